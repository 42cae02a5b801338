/*
 * Packs stored health records into JSON batches and posts each batch to its own server endpoint.
 * Each upload method wraps platformid, appid and userid around a "data" array built from its input
 * list. It then AES-encrypts the JSON text with the service key and IV and posts it as the form
 * field "params" beside the token. While building the array, it keeps the largest bt_time among
 * the records it sends, starting from a fixed floor, and passes that value to uploadSuccess.
 * Results reach the IServerModel listener asynchronously on OkHttp's callback thread, and the
 * methods share no other state or call order.
 */
package com.zensatix.orangeday.netserver;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zensatix.orangeday.ble.BleManager;
import com.zensatix.orangeday.entity.BloodPressureDbInfo;
import com.zensatix.orangeday.entity.HrDetailInfo;
import com.zensatix.orangeday.entity.MoodDbInfo;
import com.zensatix.orangeday.entity.OxDetailDbInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBDetailInfo;
import com.zensatix.orangeday.entity.sleep.SleepDBTotalInfo;
import com.zensatix.orangeday.entity.sleep.UploadSleepDetailDayInfo;
import com.zensatix.orangeday.entity.stepentity.StepPreviewAllInfo;
import com.zensatix.orangeday.entity.stepentity.StepRunInfo;
import com.zensatix.orangeday.entity.stepentity.StepWalkInfo;
import com.zensatix.orangeday.net.API;
import com.zensatix.orangeday.unit.AESUtils;
import com.zensatix.orangeday.unit.GsonUtil;
import com.zensatix.utilslibrary.config.AppConfig;
import com.zensatix.utilslibrary.tools.FDTimeUtil;
import com.zensatix.utilslibrary.tools.LoggerUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the context and listener from the constructor. Every public method starts an
 * independent upload, so several requests can be in flight at once and their callbacks may arrive
 * in any order relative to each other and to the caller.
 */
public class ServerModel {

    /**
     * Tag for both logcat lines and the LoggerUtil entries; every LoggerUtil call in this class
     * writes to net/status.txt with its last flag false.
     */
    private static String TAG = "ServerModel";

    private Context mContext;
    /**
     * Receives every upload outcome through uploadSuccess or uploadFail. It is invoked from
     * OkHttp's background callback thread, so work that touches views has to be posted to the main
     * thread by the implementation.
     */
    private IServerModel iServerModel;

    /**
     * The listener is dereferenced without a check in every callback below, so it has to be
     * non-null before any upload is started, or the first result will throw on the callback
     * thread.
     */
    public ServerModel(Context mContext, IServerModel iServerModel) {
        this.mContext = mContext;
        this.iServerModel = iServerModel;
    }

    /**
     * @param userId
     * @param token
     * @param collectDetail 上传 数据到服务器
     */

    public void uploadStepServer(String userId, String token, List<StepPreviewAllInfo> collectDetail) {
        // A new client with OkHttp defaults is built for each upload, so no connection pool,
        // timeouts or interceptors are shared between calls of this class.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // Top-level envelope; only its "data" array differs between the upload methods, and the
        // whole envelope is what gets encrypted.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            // appid is this fixed literal in every upload here except blood pressure, which reads
            // AppConfig.PID instead.
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            // The whole input list is serialized with Gson just for this log line, so a large
            // batch costs a second full serialization before any request is built.
            Log.e(TAG, "====>开始上传 步数<==== :" + collectDetail.size() + "  ===>" + new Gson().toJson(collectDetail));
            // Lower bound for the reported sync time: if no included record carries a larger
            // bt_time, including when the list is empty, this value itself is what uploadSuccess
            // receives.
            long sync_time = 1640966400;
            // A null or empty list still builds and sends a request, just with an empty data
            // array.
            if (collectDetail != null && collectDetail.size() > 0) {
                for (int m = 0; m < collectDetail.size(); m++) {
                    StepPreviewAllInfo stepPreviewAll = collectDetail.get(m);
                    if (stepPreviewAll != null) {
                        // Run segments are kept on each daily preview as a JSON string and parsed
                        // into StepRunInfo objects here; a null string or an empty parse result
                        // adds no run rows.
                        if (stepPreviewAll.getStepRunHourArrayInfo() != null) {
                            List<StepRunInfo> stepRunInfoList = GsonUtil.jsonToList(stepPreviewAll.getStepRunHourArrayInfo(), StepRunInfo.class);
                            if (stepRunInfoList != null && stepRunInfoList.size() > 0) {
                                for (StepRunInfo stepRunInfo : stepRunInfoList) {
                                    // Segments with zero run steps are dropped, so only active
                                    // intervals are sent and an all-zero day contributes no run
                                    // rows.
                                    if (stepRunInfo.getRunSteps() == 0) {
                                        continue;
                                    } else {
                                        JSONObject jsonData = new JSONObject();
                                        jsonData.put("mac", stepPreviewAll.getBt_mac());
                                        // Run rows carry type 2 and walk rows type 1; the same
                                        // split sets the second argument of switchKcal and
                                        // switchDistance, 1 for run and 0 for walk, so calories
                                        // and distance are derived from the step count rather than
                                        // read from storage.
                                        jsonData.put("type", 2);
                                        jsonData.put("steps", stepRunInfo.getRunSteps());
                                        jsonData.put("calories", BleManager.getInstance().switchKcal(stepRunInfo.getRunSteps(), 1));
                                        jsonData.put("distance", BleManager.getInstance().switchDistance(stepRunInfo.getRunSteps(), 1));
                                        // Start and end are minute offsets added to the day base
                                        // returned by FDTimeUtil.getSwitchTimeStamp for the
                                        // record's calendar: an offset of 480 adds 480 * 60 =
                                        // 28800 seconds. The 60L literal makes the product a long.
                                        jsonData.put("start_time", FDTimeUtil.getSwitchTimeStamp(stepPreviewAll.getCalendar()) + stepRunInfo.getStartRunTime() * 60L);
                                        jsonData.put("end_time", FDTimeUtil.getSwitchTimeStamp(stepPreviewAll.getCalendar()) + stepRunInfo.getEndRunTime() * 60L);
                                        jsonArray.put(jsonData);
                                    }
                                }
                            }
                        }

                        // Walk segments are parsed the same way from their own JSON string, after
                        // the run rows of the same day, so each day's run rows come before its
                        // walk rows in the array.
                        if (stepPreviewAll.getStepWalkHourArrayInfo() != null) {
                            List<StepWalkInfo> stepWalkInfoList = GsonUtil.jsonToList(stepPreviewAll.getStepWalkHourArrayInfo(), StepWalkInfo.class);
                            if (stepWalkInfoList != null && stepWalkInfoList.size() > 0) {
                                for (StepWalkInfo stepWalkInfo : stepWalkInfoList) {
                                    // Zero-step walk segments are skipped just like zero-step run
                                    // segments.
                                    if (stepWalkInfo.getWalkSteps() == 0) {
                                        continue;
                                    } else {
                                        JSONObject jsonData = new JSONObject();
                                        jsonData.put("mac", stepPreviewAll.getBt_mac());
                                        jsonData.put("type", 1);
                                        jsonData.put("steps", stepWalkInfo.getWalkSteps());
                                        jsonData.put("calories", BleManager.getInstance().switchKcal(stepWalkInfo.getWalkSteps(), 0));
                                        jsonData.put("distance", BleManager.getInstance().switchDistance(stepWalkInfo.getWalkSteps(), 0));
                                        // Walk rows use the same minute-to-second conversion as
                                        // run rows, against the same day base.
                                        jsonData.put("start_time", FDTimeUtil.getSwitchTimeStamp(stepPreviewAll.getCalendar()) + stepWalkInfo.getStartWalkTime() * 60L);
                                        jsonData.put("end_time", FDTimeUtil.getSwitchTimeStamp(stepPreviewAll.getCalendar()) + stepWalkInfo.getEndWalkTime() * 60L);
                                        jsonArray.put(jsonData);
                                    }
                                }
                            }
                        }

                        // The sync time advances for every non-null preview, even one whose
                        // segments were all zero and sent nothing. Example: with floor F and
                        // previews at F + 60 and F + 3600, F + 3600 is reported on success.
                        if (sync_time < stepPreviewAll.getBt_time()) {
                            sync_time = stepPreviewAll.getBt_time();
                        }
                    }
                }
            }

            Log.e(TAG, "运动详情长度：" + jsonArray.length());

            // The array is attached only after the loops finish, so a JSONException thrown
            // mid-loop aborts the whole batch through the outer catch.
            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "StepDetail: json--->" + json, "net/status.txt", false);


            // The complete JSON text is encrypted with the fixed service key and IV from AESUtils;
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());

            // The server receives exactly two form fields: the encrypted payload as params and the
            // token as given, unencrypted.
            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            String url = API.UPLOAD_STEP;
            LoggerUtil.i(TAG, "StepDetail: url--->" + url, "net/status.txt", false);
            // Builds a POST to the step detail endpoint; the call is only enqueued below, so this
            // method returns before any network work is done.
            Call call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            // Copied into an effectively final local so the anonymous callback can capture it; the
            // value is fixed when the request is built and not recomputed when the reply arrives.
            long finalSync_time = sync_time;
            // enqueue runs the request on OkHttp's dispatcher thread; exactly one of onFailure or
            // onResponse follows for this call.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "StepDetail: " + e.getMessage(), "net/status.txt", false);
                    // Connection, timeout and similar transport errors report code 10010 with the
                    // exception message, which can be null.
                    iServerModel.uploadFail(10010, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Any HTTP status, error statuses included, reaches this point; the body is
                    // read fully into memory and only its retcode field decides the outcome.
                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "StepDetail: resp--->" + strRep, "net/status.txt", false);
                    // An empty body ends the callback without calling either listener method.
                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            // Only retcode 200100 reports success, passing the newest bt_time;
                            // only 400100 reports failure with the server's info text. Any other
                            // retcode ends silently.
                            if (retcode != null && retcode.equals("200100")) {//成功
                                iServerModel.uploadSuccess(10010, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10010, info);
                            }

                        } catch (JSONException e) {
                            // A body that is not a JSON object is printed and swallowed, leaving
                            // the listener uncalled.
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building, encrypting or enqueuing is only printed; no request is
            // sent and the listener hears nothing.
            e.printStackTrace();
        }
    }


    /**
     * @param userId
     * @param token
     * @param collectSummary 上传 数据到服务器
     */
    public void uploadSummaryStepServer(String userId, String token, int goalValue, List<StepPreviewAllInfo> collectSummary) {

        // Same per-call client as the detail upload.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 步数  概要<==== :" + collectSummary.size());
            // Same fixed floor for the reported sync time as every other upload here.
            long sync_time = 1640966400;
            if (collectSummary != null && collectSummary.size() > 0) {
                for (int m = 0; m < collectSummary.size(); m++) {
                    StepPreviewAllInfo stepPreviewAll = collectSummary.get(m);
                    if (stepPreviewAll != null) {
                        JSONObject jsonData = new JSONObject();
                        // One row per stored day: the calendar value and the step, calorie and
                        // distance totals are sent as stored, with no recomputation.
                        jsonData.put("date", stepPreviewAll.getCalendar());
                        jsonData.put("steps", stepPreviewAll.getStep());
                        // goal is sent as a string made from goalValue, so every day in the batch
                        // carries the same goal.
                        jsonData.put("goal", "" + goalValue);
                        // reached is always the string "1" whatever the step total, and
                        // sportduration is always an empty string.
                        jsonData.put("reached", "1");
                        jsonData.put("calories", stepPreviewAll.getCalories());
                        jsonData.put("distance", stepPreviewAll.getDistance());
                        jsonData.put("sportduration", "");

                        // Every non-null day advances the sync time, so the reported value is the
                        // newest bt_time in the batch, or the floor if all are older.
                        if (sync_time < stepPreviewAll.getBt_time()) {
                            sync_time = stepPreviewAll.getBt_time();
                        }
                        jsonArray.put(jsonData);
                    }
                }
            }

            Log.e(TAG, "步数概要：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "post 步数概要: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());

            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            // Posts to the summary endpoint; transport failure, success and server failure all use
            // code 10010, the same code the step detail upload reports.
            String url = API.UPLOAD_SUMMARY_STEP;
            LoggerUtil.i(TAG, "uploadStep: url--->" + url, "net/status.txt", false);
            Call call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "uploadStep: " + e.getMessage(), "net/status.txt", false);
                    iServerModel.uploadFail(10010, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // Reply handling matches the step detail upload: an empty body, an unparsable
                    // body or an unknown retcode produce no callback.
                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "uploadStep: resp--->" + strRep, "net/status.txt", false);

                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            // 200100 reports success with the newest day's bt_time.
                            if (retcode != null && retcode.equals("200100")) {//成功
                                iServerModel.uploadSuccess(10010, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10010, info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions while building or encrypting are printed and the upload is dropped
            // without notifying the listener.
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param token
     * @param collectDetail 上传 数据到服务器
     */
    public void uploadHrServer(String userId, String token, List<HrDetailInfo> collectDetail) {

        // A fresh client with OkHttp defaults, as in the other uploads.
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 心率<==== :" + collectDetail.size());
            // Reported as the sync time if no reading is newer.
            long sync_time = 1640966400;//初始时间
            if (collectDetail != null && collectDetail.size() > 0) {
                for (int m = 0; m < collectDetail.size(); m++) {
                    HrDetailInfo hrDetailInfo = collectDetail.get(m);
                    if (hrDetailInfo != null) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("mac", hrDetailInfo.getBt_mac());
                        // time carries the reading's raw bt_time, and type is the string "1" on
                        // every heart-rate row.
                        jsonData.put("time", hrDetailInfo.getBt_time());
                        jsonData.put("rate", hrDetailInfo.getHeartRate());
                        // source_id is passed through as stored so the server receives the same
                        // identifier as the local record.
                        jsonData.put("source_id", hrDetailInfo.getSource_id());
                        jsonData.put("type", "1");

                        //获取最后同步时间
                        if (sync_time < hrDetailInfo.getBt_time()) {
                            sync_time = hrDetailInfo.getBt_time();
                        }
                        // Every non-null reading is sent; unlike the oxygen and blood-pressure
                        // uploads, no value filter is applied, so a zero heart rate is uploaded
                        // too.
                        jsonArray.put(jsonData);
                    }
                }
            }
            Log.e(TAG, "心率详情长度：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "uploadHr: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());
            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            String url = API.UPLOAD_HR;
            LoggerUtil.i(TAG, "uploadHr: url--->" + url, "net/status.txt", false);
            // Posts to the heart-rate endpoint with the same params and token form as the other
            // uploads.
            Call call = client.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "uploadHr: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures here report code 10030, while server replies below report
                    // 10020.
                    iServerModel.uploadFail(10030, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "uploadHr: resp--->" + strRep, "net/status.txt", false);
                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // 200100 passes 10020 and the newest reading time to
                                // uploadSuccess.
                                iServerModel.uploadSuccess(10020, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                // 400100 passes 10020 and the server's info text to uploadFail.
                                iServerModel.uploadFail(10020, info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param userId
     * @param token
     * @param ox_info 上传血氧 数据到服务器
     */
    public void uploadOxServer(String userId, String token, List<OxDetailDbInfo> ox_info) {

        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);
            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 血氧<==== :" + ox_info.size());
            // Floor for the sync time; an empty batch reports this value if the server answers
            // 200100.
            long sync_time = 1640966400;//初始时间

            if (ox_info != null && ox_info.size() > 0) {
                for (int m = 0; m < ox_info.size(); m++) {
                    OxDetailDbInfo oxDetailDbInfo = ox_info.get(m);
                    // Readings with oxygen of zero or below are skipped and do not advance the
                    // sync time; a batch of only such readings still posts an empty array and, on
                    // success, reports the floor.
                    if (oxDetailDbInfo != null && oxDetailDbInfo.getOxygen() > 0) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("mac", oxDetailDbInfo.getBt_mac());
                        // The reading time goes under "timestamp" here, while heart rate and blood
                        // pressure use "time".
                        jsonData.put("timestamp", oxDetailDbInfo.getBt_time());
                        // The oxygen value goes under the key "stauration", exactly as the
                        // endpoint receives it; changing the key changes the payload the server
                        // sees.
                        jsonData.put("stauration", oxDetailDbInfo.getOxygen());
                        jsonData.put("source_id", oxDetailDbInfo.getSource_id());

                        //获取最后同步时间
                        if (sync_time < oxDetailDbInfo.getBt_time()) {
                            sync_time = oxDetailDbInfo.getBt_time();
                        }
                        jsonArray.put(jsonData);
                    }
                }
            }

            Log.e(TAG, "血氧详情长度：" + jsonArray.length());
            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "uploadOx: json--->" + json, "net/status.txt", false);


            // Encrypted with the same service key and IV as every other upload in this class.
            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());
            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            String url = API.UPLOAD_OX;
            LoggerUtil.i(TAG, "getStepSummary: url--->" + url, "net/status.txt", false);
            Call call = client.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "uploadOx: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures and both server outcomes in this method all use code
                    // 10030.
                    iServerModel.uploadFail(10030, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "uploadOx: resp--->" + strRep, "net/status.txt", false);
                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // On 200100 the newest oxygen reading time is reported as the sync
                                // time.
                                iServerModel.uploadSuccess(10030, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10030, info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param userId
     * @param token
     * @param moodDBlist 上传情绪压力 数据到服务器
     */
    public void uploadEmotionServer(String userId, String token, List<MoodDbInfo> moodDBlist) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 情绪压力<==== :" + moodDBlist.size());
            // Floor for the sync time, as in the other uploads.
            long sync_time = 1640966400;//初始时间
            if (moodDBlist != null && moodDBlist.size() > 0) {
                for (int m = 0; m < moodDBlist.size(); m++) {
                    MoodDbInfo moodDBInfo = moodDBlist.get(m);
                    if (moodDBInfo != null) {
                        JSONObject jsonData = new JSONObject();
                        // Keys mirror the MoodDbInfo getters one to one, so this payload uses
                        // bt_mac and bt_time rather than the mac and time keys of the other
                        // uploads.
                        jsonData.put("bt_mac", moodDBInfo.getBt_mac());
                        jsonData.put("bt_time", moodDBInfo.getBt_time());
                        jsonData.put("moodValue", moodDBInfo.getMoodValue());
                        jsonData.put("pressureValue", moodDBInfo.getPressureValue());
                        jsonData.put("startDate", moodDBInfo.getStartDate());
                        jsonData.put("fatigueDes", moodDBInfo.getFatigueDes());
                        jsonData.put("fatigueValue", moodDBInfo.getFatigueValue());
                        jsonData.put("moodDes", moodDBInfo.getMoodDes());
                        jsonData.put("pressureDes", moodDBInfo.getPressureDes());
                        // time and startDate are sent as stored, alongside bt_time; only bt_time
                        // feeds the sync time.
                        jsonData.put("time", moodDBInfo.getTime());
                        jsonData.put("testResultStatus", moodDBInfo.getTestResultStatus());

                        //获取最后同步时间
                        if (sync_time < moodDBInfo.getBt_time()) {
                            sync_time = moodDBInfo.getBt_time();
                        }
                        // Every non-null record is sent and advances the sync time; no value
                        // filter is applied.
                        jsonArray.put(jsonData);
                    }
                }
            }
            Log.e(TAG, "情绪压力详情长度：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "uploadEmotion: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());
            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            // Posts to the emotion endpoint with the usual params and token form.
            String url = API.UPLOAD_EMOTION;
            LoggerUtil.i(TAG, "uploadEmotion: url--->" + url, "net/status.txt", false);
            Call call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "uploadEmotion: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures and both server outcomes in this method all use code
                    // 10040.
                    iServerModel.uploadFail(10040, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "uploadEmotion: resp--->" + strRep, "net/status.txt", false);
                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // On 200100 the newest bt_time is reported with code 10040.
                                iServerModel.uploadSuccess(10040, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10040, info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * @param userId
     * @param token
     * @param collectDetail 上传 睡眠数据到服务器
     */
    public void uploadSleepDetailServer(String userId, String token, List<SleepDBDetailInfo> collectDetail) {
        OkHttpClient client = new OkHttpClient.Builder()
                .build();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 睡眠数据<==== :" + collectDetail.size());
            // Floor for the sync time of the sleep detail batch.
            long sync_time = 1640966400;//初始时间
            if (collectDetail != null && collectDetail.size() > 0) {
                for (int m = 0; m < collectDetail.size(); m++) {
                    SleepDBDetailInfo sleepDetailInfo = collectDetail.get(m);
                    if (sleepDetailInfo != null) {
                        JSONObject jsonData = new JSONObject();
                        // Each stored sleep segment becomes one row whose status, calendar, start,
                        // end and duration are passed as stored; unlike the sleep summary upload,
                        // no minute offsets are converted to timestamps here.
                        jsonData.put("bt_mac", sleepDetailInfo.getBt_mac());
                        jsonData.put("bt_time", sleepDetailInfo.getBt_time());
                        jsonData.put("sleepStatus", sleepDetailInfo.getSleepStatus());
                        jsonData.put("calendar", sleepDetailInfo.getCalendar());
                        jsonData.put("startTime", sleepDetailInfo.getStartTime());
                        jsonData.put("endTime", sleepDetailInfo.getEndTime());
                        jsonData.put("durationTime", sleepDetailInfo.getDurationTime());
                        // source_id is passed through unchanged, as in the other detail uploads.
                        jsonData.put("source_id", sleepDetailInfo.getSource_id());
                        //获取最后同步时间
                        if (sync_time < sleepDetailInfo.getBt_time()) {
                            sync_time = sleepDetailInfo.getBt_time();
                        }
                        // Every non-null segment is sent and advances the sync time.
                        jsonArray.put(jsonData);
                    }
                }
            }

            Log.e(TAG, "睡眠数据详情长度：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "uploadSleepDetail: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());
            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            // Posts to the sleep detail endpoint.
            String url = API.UPLOAD_SLEEP_DETAIL;
            LoggerUtil.i(TAG, "uploadSleepDetail: url--->" + url, "net/status.txt", false);
            Call call = client.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "uploadSleepDetail: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures here report 10040, the code the emotion upload uses,
                    // while server replies below report 10050.
                    iServerModel.uploadFail(10040, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "uploadSleepDetail: resp--->" + strRep, "net/status.txt", false);
                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // 200100 reports 10050 with the newest segment time.
                                iServerModel.uploadSuccess(10050, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10050, info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param token
     * @param collectSummary 上传 数据到服务器
     */
    public void uploadSleepSummaryServer(String userId, String token, List<SleepDBTotalInfo> collectSummary) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            jsonObject.put("appid", "23685");
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 睡眠  概要<==== :" + collectSummary.size());
            // Floor for the sync time of the sleep summary batch.
            long sync_time = 1640966400;
            if (collectSummary != null && collectSummary.size() > 0) {
                for (int m = 0; m < collectSummary.size(); m++) {
                    SleepDBTotalInfo sleepDBTotalInfo = collectSummary.get(m);
                    if (sleepDBTotalInfo != null) {
                        JSONObject jsonData = new JSONObject();
                        // One row per night: mac, calendar and the totals for all, deep, light and
                        // awake sleep come straight from the stored record.
                        jsonData.put("mac", sleepDBTotalInfo.getBt_mac());
                        jsonData.put("date", sleepDBTotalInfo.getCalendar());
                        jsonData.put("duration", sleepDBTotalInfo.getTotalsleeptime());
                        jsonData.put("deep_duration", sleepDBTotalInfo.getTotaldeepsleeptime());
                        jsonData.put("light_duration", sleepDBTotalInfo.getTotallightsleeptime());
                        jsonData.put("awake_duration", sleepDBTotalInfo.getTotalawakesleeptime());

                        // Rebuilt for each night so stage entries never leak from one night into
                        // the next.
                        JSONArray sleepStateArray = new JSONArray();


                        // The per-stage list is stored as a JSON string; a null or empty string
                        // skips parsing and leaves sleep_data as an empty array.
                        if (sleepDBTotalInfo.getSleepStateInfoList() != null && !sleepDBTotalInfo.getSleepStateInfoList().equals("")) {
                            List<UploadSleepDetailDayInfo> sleepData = GsonUtil.jsonToList(sleepDBTotalInfo.getSleepStateInfoList(), UploadSleepDetailDayInfo.class);

                            if (sleepData != null && sleepData.size() > 0) {
                                for (UploadSleepDetailDayInfo sleepDetailJson : sleepData) {
                                    JSONObject jsonState = new JSONObject();
                                    // Each stage keeps its sleepStatus as type.
                                    jsonState.put("type", sleepDetailJson.getSleepStatus());
                                    // 10-digit values are already timestamps, otherwise minutes of the day
                                    if (sleepDetailJson.getStartTime().toString().length() == 10) {
                                        // Only the start value's length is tested, so a ten-digit
                                        // start sends both start and end unchanged, whatever the
                                        // end value looks like.
                                        jsonState.put("start_time", sleepDetailJson.getStartTime());
                                        jsonState.put("end_time", sleepDetailJson.getEndTime());
                                    } else {
                                        // A shorter start means minute offsets from the day base
                                        // parsed from the calendar with pattern yyyyMMdd: start 90
                                        // gives base + 90 * 60 = base + 5400 seconds, and end is
                                        // converted the same way.
                                        jsonState.put("start_time", FDTimeUtil.getSwitchTimeStamp(sleepDBTotalInfo.getCalendar(), "yyyyMMdd") + sleepDetailJson.getStartTime().intValue() * 60);
                                        jsonState.put("end_time", FDTimeUtil.getSwitchTimeStamp(sleepDBTotalInfo.getCalendar(), "yyyyMMdd") + sleepDetailJson.getEndTime().intValue() * 60);
                                    }
                                    // Stages keep the order in which they appear in the stored
                                    // JSON.
                                    sleepStateArray.put(jsonState);
                                }
                            }
                        }
                        // The stage array goes under sleep_data, empty when no stage list was
                        // parsed.
                        jsonData.put("sleep_data", sleepStateArray.equals("") ? "" : sleepStateArray);
                        // The night's overall start and end use the same minute-offset rule
                        // without the ten-digit test: a startsleeptime of 1380 gives base + 1380 *
                        // 60 = base + 82800 seconds.
                        jsonData.put("start_time", (FDTimeUtil.getSwitchTimeStamp(sleepDBTotalInfo.getCalendar(), "yyyyMMdd") + sleepDBTotalInfo.getStartsleeptime() * 60));
                        jsonData.put("end_time", (FDTimeUtil.getSwitchTimeStamp(sleepDBTotalInfo.getCalendar(), "yyyyMMdd") + sleepDBTotalInfo.getEndsleeptime() * 60));
                        // source_id is passed through as stored.
                        jsonData.put("source_id", sleepDBTotalInfo.getSource_id());
                        // Every non-null night advances the sync time, even one with no stage
                        // data.
                        if (sync_time < sleepDBTotalInfo.getBt_time()) {
                            sync_time = sleepDBTotalInfo.getBt_time();
                        }
                        jsonArray.put(jsonData);
                    }
                }
            }

            Log.e(TAG, "睡眠概要：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "post 睡眠概要: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());

            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            // Posts to the sleep summary endpoint.
            String url = API.UPLOAD_SLEEP_SUMMARY;
            LoggerUtil.i(TAG, "睡眠  概要: url--->" + url, "net/status.txt", false);
            Call call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "睡眠  概要: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures and both server outcomes in this method all use code
                    // 10051.
                    iServerModel.uploadFail(10051, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "睡眠  概要: resp--->" + strRep, "net/status.txt", false);

                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // 200100 reports 10051 with the newest night's bt_time.
                                iServerModel.uploadSuccess(10051, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10051, info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId
     * @param token
     * @param bpInfo 上传血压数据到服务器
     */
    public void uploadBpServer(String userId, String token, List<BloodPressureDbInfo> bpInfo) {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platformid", AppConfig.platformid);
            // appid here comes from AppConfig.PID instead of the literal used by the other
            // uploads.
            jsonObject.put("appid", AppConfig.PID);
            jsonObject.put("userid", userId);

            JSONArray jsonArray = new JSONArray();

            Log.e(TAG, "====>开始上传 血压  概要<==== :" + bpInfo.size());
            // Floor for the sync time of the blood-pressure batch.
            long sync_time = 1640966400;
            if (bpInfo != null && bpInfo.size() > 0) {
                for (int m = 0; m < bpInfo.size(); m++) {
                    BloodPressureDbInfo bloodPressureDbInfo = bpInfo.get(m);
                    if (bloodPressureDbInfo != null) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("mac", bloodPressureDbInfo.getBt_mac());
                        jsonData.put("time", bloodPressureDbInfo.getBt_time());
                        // A reading with either pressure at zero is skipped: its partly filled row
                        // is discarded, and its time does not advance the sync time. Example:
                        // 120/0 is dropped, 120/80 is sent.
                        if (bloodPressureDbInfo.getSystolicPressure() == 0 || bloodPressureDbInfo.getDiastolicPressure() == 0) {
                            continue;
                        } else {
                            // sbp and dbp carry the systolic and diastolic values as stored, with
                            // no unit conversion.
                            jsonData.put("sbp", bloodPressureDbInfo.getSystolicPressure());
                            jsonData.put("dbp", bloodPressureDbInfo.getDiastolicPressure());
                            jsonData.put("source_id", bloodPressureDbInfo.getSource_id());
                            if (sync_time < bloodPressureDbInfo.getBt_time()) {
                                sync_time = bloodPressureDbInfo.getBt_time();
                            }
                            // Only readings with both pressures non-zero reach the array.
                            jsonArray.put(jsonData);
                        }
                    }
                }
            }

            Log.e(TAG, "血压：" + jsonArray.length());

            jsonObject.put("data", jsonArray);
            String json = jsonObject.toString();
            LoggerUtil.i(TAG, "post 血压: json--->" + json, "net/status.txt", false);


            String entry = AESUtils.encrypt(AESUtils.AES_SERVICE_KEY, AESUtils.AES_SERVICE_IV, json.getBytes());

            FormBody formBody = new FormBody.Builder().add("params", entry).add("token", token).build();
            // Posts to the blood-pressure endpoint.
            String url = API.UPLOAD_BLOOD_PRESSURE;
            LoggerUtil.i(TAG, "血压: url--->" + url, "net/status.txt", false);
            Call call = okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "application/json").addHeader("Accept", "application/json").post(formBody).build());

            long finalSync_time = sync_time;
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LoggerUtil.i(TAG, "血压: " + e.getMessage(), "net/status.txt", false);
                    // Transport failures and server failures report 10051, the code the sleep
                    // summary upload uses, while success reports 10060.
                    iServerModel.uploadFail(10051, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String strRep = response.body().string();
                    LoggerUtil.i(TAG, "血压: resp--->" + strRep, "net/status.txt", false);

                    if (!TextUtils.isEmpty(strRep)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(strRep);
                            String retcode = jsonObject.optString("retcode");
                            if (retcode != null && retcode.equals("200100")) {//成功
                                // 200100 passes 10060 and the newest accepted reading time to
                                // uploadSuccess.
                                iServerModel.uploadSuccess(10060, finalSync_time);
                            }
                            if (retcode != null && retcode.equals("400100")) {//失败

                                String info = jsonObject.optString("info");
                                iServerModel.uploadFail(10051, info);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Build or encryption errors are printed and the batch is dropped; the listener is not
            // notified.
            e.printStackTrace();
        }
    }
}
