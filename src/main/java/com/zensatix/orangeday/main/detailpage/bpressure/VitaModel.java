/*
 * Wraps a set of POST calls to a remote service and reports each outcome to the IVitaModel
 * listener given to the constructor. Each request fills Parameter objects, sends them with
 * HttpRequest.POST, and parses the response text as JSON in a callback. A non-empty "data" field
 * leads to a success callback for that request. Otherwise the response's "code" and "msg" go to
 * vitaError. Any exception while parsing is reported as vitaError with code 808.
 */
package com.zensatix.orangeday.main.detailpage.bpressure;

import android.content.Context;
import android.util.Log;

import com.zensatix.orangeday.entity.UserInfo;
import com.zensatix.orangeday.interfaces.IVitaModel;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.HttpRequest;
import com.zensatix.orangeday.main.detailpage.bpressure.zensatixHttp.util.Parameter;
import com.zensatix.orangeday.net.API;
import com.zensatix.utilslibrary.tools.CommonUtils;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VitaModel {

    private Context mContext;

    /**
     * Receives every success and error result; all calls to it happen inside HttpRequest response
     * callbacks.
     */
    private IVitaModel iVitaModel ;

    private static String TAG = "VitaModel";

    public VitaModel(Context mContext,IVitaModel iVitaModel) {
        this.mContext = mContext;
        this.iVitaModel = iVitaModel;
    }

    /**
     * Logs in or registers from the user's profile. On success it passes the "pid" from the data
     * object, the current token and the raw data string to the listener. isCloudPage is passed
     * through unchanged so the listener can tell which caller made the request.
     */
    public void vitaLogin(UserInfo mUserInfo, boolean isCloudPage) {
        Parameter parameter = new Parameter();
        parameter.add("thridloginname", mUserInfo.getUserId());
        parameter.add("appkey", "YOUR_VITA_APP_KEY");
        parameter.add("password", mUserInfo.getUserId());
        parameter.add("age", mUserInfo.getBirth());
        // A gender of 1 sends 107; every other value, 0 included, sends 108.
        parameter.add("agent", mUserInfo.getGender()==1?107:108);
        parameter.add("height", mUserInfo.getHeight());
        parameter.add("weight", mUserInfo.getWeight());
        LoggerUtil.i(TAG,"uploadCalibration--->"+parameter.toParameterJson(),"net/status.txt",false);
        HttpRequest.POST(mContext, API.VITA_LOGIN_REGISTER, parameter, (key, error) -> {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(key.toString());
                        LoggerUtil.i(TAG,"uploadCalibration-- callback -->"+parameter.toParameterJson(),"net/status.txt",false);

                        // optString gives an empty value for a missing key, so a response without
                        // "data" takes the else branch. There getInt or getString throw if "code"
                        // or "msg" is absent, and that is caught below as 808.
                        if (!CommonUtils.isEmtype(jsonObject.optString("data"))) {
                            String data = jsonObject.optString("data");
                            JSONObject dataJson = new JSONObject(data);
                            long pid = dataJson.optLong("pid");
                            // The token comes from HttpRequest's static getter, not from this
                            // response body.
                            String vitaToken = HttpRequest.getVtoken();
                            Log.e(TAG, "vitaLogin: "+pid);
                            iVitaModel.vitaLoginSuccess(pid,vitaToken,data,isCloudPage);
                        }else {
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            iVitaModel.vitaError(msg,code,isCloudPage);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // This path uses the two-argument vitaError, so isCloudPage is not passed
                        // to the listener here.
                        iVitaModel.vitaError(e.getMessage(),808);
                    }
                }

        );
    }

    /**
     * Requests an activation code for a known pid. The vtoken goes in a separate Parameter from
     * the body fields. The whole "data" string is handed to vitaGetCodeSuccess without further
     * parsing.
     */
    public void getActivateCode(String vToken,long vPid,String appKey,int dataSource,String encryptionUuid,String createTime) {
        Parameter parameter = new Parameter();
        parameter.add("pid", vPid);
        parameter.add("appkey", appKey);
        parameter.add("data_source", dataSource);
        parameter.add("encryption_uuid", encryptionUuid);
        // The vtoken goes in its own Parameter, passed before the body fields.
        HttpRequest.POST(mContext, API.VITA_ACTIVITY_CODE, new Parameter().add("vtoken", vToken), parameter, (key, error) -> {
                    try {
                        JSONObject jsonObject = new JSONObject(key.toString());
                        if (!CommonUtils.isEmtype(jsonObject.optString("data"))) {
                            String data = jsonObject.optString("data");
                            iVitaModel.vitaGetCodeSuccess(data);
                        }else {
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            iVitaModel.vitaError(msg,code);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        iVitaModel.vitaError(e.getMessage(),808);
                    }
                }
        );
    }

    public void uploadCheckValue() {

    }

    public void getServerCalibration(Parameter pcoCommonParam, Parameter pcoParameter) {
        //下载校准值
        HttpRequest.POST(mContext, API.VITA_UPLOAD_PCO, pcoCommonParam, pcoParameter, (jsonObject, error) -> {
            try {
                JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                if (!CommonUtils.isEmtype(jsonObject1.optString("data"))) {
                    String data = jsonObject1.optString("data");
                    JSONObject pcoData = new JSONObject(data);

                    // If "pco" is missing, the success callback is still called.
                    String pcoStr = pcoData.optString("pco");
                    iVitaModel.vitaGetServerPcoSuccess(pcoStr);
                }else {
                    int code = jsonObject1.getInt("code");
                    String msg = jsonObject1.getString("msg");
                    LoggerUtil.e(TAG,msg);
                    iVitaModel.vitaError(msg,code);
                }

            } catch (Exception e) {
                e.printStackTrace();
                iVitaModel.vitaError(e.getMessage(),808);
            }
        });
    }

    /**
     * Asks the server to reset calibration for one pid. The response is only logged; the listener
     * hears about this call only when parsing fails.
     */
    public void clearPco(Parameter commonParameter,Parameter parameter,long pid) {
        // The pid is placed in the path, e.g. pid 42 gives VITA_CLEAR_PCO +
        // "42/mulit/resetmc/v2/s2".
        String api = API.VITA_CLEAR_PCO +pid+"/mulit/resetmc/v2/s2";

        HttpRequest.POST(mContext, api, commonParameter,parameter, (response, error) -> {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // The response's "code" is not checked, so a failure reply is logged like any
                // other reply.
                Log.e(TAG, "clearPco: "+jsonObject.optString("msg") );
            } catch (Exception e) {
                e.printStackTrace();
                iVitaModel.vitaError(e.getMessage(),808);
            }
        });
    }
}
