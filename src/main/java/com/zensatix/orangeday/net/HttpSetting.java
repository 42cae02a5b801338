/*
 * Fetches a Base64-encoded JSON configuration from the API.fdhp001_login address, decodes it, and
 * stores per-environment service settings through SharedPreferencesNet. The top-level object may
 * hold develop, beta and release objects. Each one goes through jsonToObj, which sends account,
 * api, upgrade, punch and commonlib to jsonToAccountOrApi, and sends other to jsonToOther and then
 * jsonToOtherApi. The asynchronous and synchronous entry points share this parsing path but handle
 * errors differently: the async one prints a bad section, skips it and still reports through the
 * callback, while the sync one stops at the first JSON error and returns false. Preference writes
 * made before a failure stay stored.
 */
package com.zensatix.orangeday.net;

import android.content.Context;
import android.text.TextUtils;

import com.zensatix.orangeday.callback.HttpJsonCallBack;
import com.zensatix.orangeday.shared.SharedPreferencesNet;
import com.zensatix.orangeday.unit.Base64Utils;
import com.zensatix.utilslibrary.tools.LoggerUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpSetting {
    private static final String TAG = "HttpSetting";

    /**
     * Only the application context is kept, so passing an Activity does not tie that Activity's
     * lifetime to this object.
     */
    private Context mContext;

    public HttpSetting(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Builds a string by casting each byte to a char and stops at the first zero byte. For {65,
     * 66, 0, 67} the result is "AB"; an array with no zero byte is copied whole, and an empty
     * array gives an empty string.
     */
    private String ByteToString( byte[] byteArray ) {
        StringBuilder strDigest = new StringBuilder();
        for ( int i = 0; i < byteArray.length; ++i ) {
            if ( byteArray[ i ] == 0 ) {
                break;
            }
            strDigest.append( (char) byteArray[ i ] );
        }
        return strDigest.toString();
    }

    /**
     * 异步获取网络下发的http配置（Base64编码的JSON），按 develop/beta/release 环境解析后写入SP，再回调
     *
     * @param calback
     * @throws Exception
     */
    public void getBaseHttpSetting( final HttpJsonCallBack calback ) throws Exception {
        String url = API.fdhp001_login;
        // A new client is built on every call, so no connection pool, timeouts or interceptors are
        // shared with other requests.
        OkHttpClient client = new OkHttpClient.Builder().build();

        Request request = new Request.Builder().url( url ).get().build(); //使用String类型参数所拼接的URL进行请求
        // OkHttp runs these callbacks on its own worker thread, not the main thread, so calback
        // implementations must not touch views directly.
        client.newCall( request ).enqueue( new Callback() {
            @Override
            public void onFailure( Call call, IOException e ) {
                // A transport failure such as no network or a timeout reports onError with code
                // -1, and onSuccess is not called on this path.
                LoggerUtil.e( TAG, "getBaseHttpSetting-onFailure: " + e.getMessage(), "net/status.txt", false );
                calback.onError( -1, e );
            }

            @Override
            public void onResponse( Call call, Response response ) throws IOException {
                // string() reads the whole body into memory and closes it, so it can be read only
                // once.
                String result = response.body().string();
                // An empty body skips all decoding and parsing but still reaches onSuccess below,
                // so a success result does not mean that any setting was stored.
                if ( !TextUtils.isEmpty( result ) ) {
                    try {
                        // 返回内容为Base64编码字串，先解码
                        byte[] buff = null;
                        // If decoding fails, onError is reported and the method returns early, so
                        // onSuccess is never called for that response.
                        buff = Base64Utils.decode( result );
                        // The decoded bytes are turned into text with the platform default
                        // charset, which is UTF-8 on Android.
                        result = new String( buff );
                    } catch ( Exception e ) {
                        e.printStackTrace();
                        calback.onError( -1, e );
                        return;
                    }
                    LoggerUtil.i( TAG, "onResponse: getBaseHttpSetting----------->result length " + result.length(), "net/status.txt", false );
                    JSONObject jsonObject = null;
                    try {
                        // Text that is not a JSON object reports onError with code -1 and returns
                        // before any preference is written.
                        jsonObject = new JSONObject( result );
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                        calback.onError( -1, e );
                        return;
                    }

                    // Each environment is handled on its own. If develop holds a string instead of
                    // an object, the JSONException is only printed, and beta and release are still
                    // parsed and stored.
                    if ( jsonObject.has( "develop" ) ) {// 检查对象中是否有 develop 属性
                        try {
                            JSONObject obj = jsonObject.getJSONObject( "develop" ); //如果有就获取这个json对象
                            if ( obj != null ) {
                                jsonToObj( obj, "develop" );
                            }
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                    if ( jsonObject.has( "beta" ) ) {// 检查对象中是否有 beta 属性
                        try {
                            JSONObject obj = jsonObject.getJSONObject( "beta" ); //如果有就获取这个json对象
                            if ( obj != null ) {
                                jsonToObj( obj, "beta" );
                            }
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                    if ( jsonObject.has( "release" ) ) {// 检查对象中是否有 release 属性
                        try {
                            JSONObject obj = jsonObject.getJSONObject( "release" ); //如果有就获取这个json对象
                            if ( obj != null ) {
                                jsonToObj( obj, "release" );
                            }
                        } catch ( JSONException e ) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached after a parsed body whether or not any environment section was present
                // or valid, and also after an empty body.
                calback.onSuccess( "success" );
            }

        } );

    }

    /**
     * 同步获取网络http配置参数
     *
     * @return
     */
    public boolean getBaseHttpSettingSyn() {
        String url = API.fdhp001_login;
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url( url ).get().build(); //使用String类型参数所拼接的URL进行请求

        try {
            // execute() blocks the calling thread until the response arrives, so this method must
            // not run on the Android main thread.
            Response response = client.newCall( request ).execute();
            String result = response.body().string();
            // An empty body returns false without setting the HTTP_CONFIG_API flag.
            if ( TextUtils.isEmpty( result ) ) {
                return false;
            }
            byte[] buff = Base64Utils.decode( result );
            result = new String( buff );
            LoggerUtil.i( TAG, "onResponse: getBaseHttpSettingSyn----------->result length " + result.length(), "net/status.txt", false );
            JSONObject jsonObject = new JSONObject( result );
            if ( jsonObject.has( "develop" ) ) {// 检查对象中是否有 develop 属性
                // Unlike the async path, a JSONException from any environment section propagates
                // to the catch below and returns false. Earlier sections keep their writes: if
                // develop is stored and beta is not an object, develop's values persist but the
                // flag is not set.
                JSONObject obj = jsonObject.getJSONObject( "develop" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToObj( obj, "develop" );
                }
            }
            if ( jsonObject.has( "beta" ) ) {// 检查对象中是否有 beta 属性
                JSONObject obj = jsonObject.getJSONObject( "beta" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToObj( obj, "beta" );
                }
            }
            if ( jsonObject.has( "release" ) ) {// 检查对象中是否有 release 属性
                JSONObject obj = jsonObject.getJSONObject( "release" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToObj( obj, "release" );
                }
            }

        } catch ( IOException | JSONException e ) {
            e.printStackTrace();
            return false;
        } catch ( Exception e ) {
            e.printStackTrace();
            return false;
        }
        // The flag is set only after every present section has been processed without an exception
        // escaping.
        SharedPreferencesNet.setSharedBooleanData( mContext, SharedPreferencesNet.HTTP_CONFIG_API, true ); //标记网络配置已获取
        return true;
    }

    /**
     * Dispatches each known service key of one environment object. The second argument is the
     * environment name (develop, beta or release), not a URL; it is forwarded as the selector for
     * preference keys. Each key is optional, and a value that is not an object is printed and
     * skipped without affecting the later keys.
     */
    private void jsonToObj( JSONObject js, String url ) {

        if ( js.has( "account" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "account" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToAccountOrApi( obj, url, "account" );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "api" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "api" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToAccountOrApi( obj, url, "api" );
                    // useApiHost runs right after the api settings are handled, even when they
                    // were not stored because the host was empty. It runs once for each
                    // environment that has an api object, so up to three times per fetch.
                    API.useApiHost();
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "upgrade" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "upgrade" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToAccountOrApi( obj, url, "upgrade" );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "punch" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "punch" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToAccountOrApi( obj, url, "punch" );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "other" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "other" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    // other carries integer intervals instead of scheme and host fields, so it
                    // goes to its own handler.
                    jsonToOther( obj, url );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "commonlib" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "commonlib" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToAccountOrApi( obj, url, "commonlib" );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the optional string fields of one service into a new HttpScheme, then writes the
     * derived URL, AES key and AES IV under preference keys chosen by environment and service
     * name. A missing field leaves the HttpScheme default, and a field that cannot be read as a
     * string is printed and skipped.
     */
    private void jsonToAccountOrApi( JSONObject js, String baseUrl, String serviceName ) {
        HttpScheme httpScheme = new HttpScheme();
        if ( js.has( "ssl" ) ) {// 检查对象中是否有 某字段 属性
            try {
                // Only the exact value "enable" turns ssl on. Any other string, such as "disable"
                // or "Enable", turns it off, and an absent ssl key leaves the default.
                if ( "enable".equals( js.getString( "ssl" ) ) ) {
                    httpScheme.setSsl( true );// 是否开启https自签名证书通信
                } else {
                    httpScheme.setSsl( false );// 是否开启https自签名通信
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "ssl-scheme" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setSsl_scheme( js.getString( "ssl-scheme" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "ssl-host" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setSsl_host( js.getString( "ssl-host" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "scheme" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setScheme( js.getString( "scheme" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "host" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setHost( js.getString( "host" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "appid" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setAppid( js.getString( "appid" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "aeskey" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setAeskey( js.getString( "aeskey" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "aesiv" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setAesiv( js.getString( "aesiv" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "pkg_download_path" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpScheme.setPkg_download_path( js.getString( "pkg_download_path" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        // The log line records only the host, and it is written to the net/status.txt log file.
        LoggerUtil.i( TAG, "jsonToScheme: host--->" + httpScheme.getHost(), "net/status.txt", false );
        // When the host is missing or empty, nothing is written for this service, so values stored
        // by an earlier fetch remain in place.
        if ( !TextUtils.isEmpty( httpScheme.getHost() ) ) { //只接受host非空的配置

            // An environment or service name outside the listed ones falls through every branch
            // and stores nothing.
            if ( "develop".equals( baseUrl ) ) {
                if ( serviceName.equals( "account" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_ACCOUNT, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_ACCOUNT_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_ACCOUNT_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "api" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_API, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_API_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_API_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "upgrade" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_UPGRADE, httpScheme.getHttpUrl() );
                    // upgrade is the only service that also stores a package download URL, built
                    // by HttpScheme from pkg_download_path.
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_UPGRADE_PKG, httpScheme.getPkgDownloadPathUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_UPGRADE_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_UPGRADE_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "punch" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_PUNCH, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_PUNCH_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_PUNCH_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "commonlib" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_DEVELOP_COMMONLIB, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_COMMONLIB_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_DEVELOP_COMMONLIB_AESIV, httpScheme.getAesiv() );
                }
            } else if ( "beta".equals( baseUrl ) ) {
                if ( serviceName.equals( "account" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_ACCOUNT, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_ACCOUNT_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_ACCOUNT_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "api" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_API, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_API_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_API_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "upgrade" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_UPGRADE, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_UPGRADE_PKG, httpScheme.getPkgDownloadPathUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_UPGRADE_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_UPGRADE_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "punch" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_PUNCH, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_PUNCH_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_PUNCH_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "commonlib" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_BETA_COMMONLIB, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_COMMONLIB_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_BETA_COMMONLIB_AESIV, httpScheme.getAesiv() );
                }
            } else if ( "release".equals( baseUrl ) ) {
                if ( serviceName.equals( "account" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_ACCOUNT, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_ACCOUNT_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_ACCOUNT_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "api" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_API, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_API_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_API_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "upgrade" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_UPGRADE, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_UPGRADE_PKG, httpScheme.getPkgDownloadPathUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_UPGRADE_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_UPGRADE_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "punch" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_PUNCH, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_PUNCH_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_PUNCH_AESIV, httpScheme.getAesiv() );
                } else if ( serviceName.equals( "commonlib" ) ) {
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_URL_RELEASE_COMMONLIB, httpScheme.getHttpUrl() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_COMMONLIB_AESKEY, httpScheme.getAeskey() );
                    SharedPreferencesNet.setSharedStringData( mContext, SharedPreferencesNet.HTTP_RELEASE_COMMONLIB_AESIV, httpScheme.getAesiv() );
                }
            }
        }
    }

    /**
     * Only app_policy_cfg is read from the other object; any other key inside it is ignored.
     */
    private void jsonToOther( JSONObject js, String baseUrl ) {

        if ( js.has( "app_policy_cfg" ) ) {// 检查对象中是否有 某服务 属性
            try {
                JSONObject obj = js.getJSONObject( "app_policy_cfg" ); //如果有就获取这个json对象
                if ( obj != null ) {
                    jsonToOtherApi( obj, baseUrl, "app_policy_cfg" );
                }
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads three integer intervals into an HttpOther and stores them as int preferences under
     * keys chosen by environment.
     */
    private void jsonToOtherApi( JSONObject js, String baseUrl, String serviceName ) {
        HttpOther httpAuthorize = new HttpOther();
        if ( js.has( "sleep_detail_interval" ) ) {// 检查对象中是否有 某字段 属性
            try {
                // getInt throws JSONException for a value that cannot be read as a number. That
                // interval then stays unset, so the all-present check below stores none of the
                // three. For example, with sleep 30, sport 60 and general "abc", nothing is
                // written.
                httpAuthorize.setSleep_detail_interval( js.getInt( "sleep_detail_interval" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "sport_detail_interval" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpAuthorize.setSport_detail_interval( js.getInt( "sport_detail_interval" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        if ( js.has( "general_mode_interval" ) ) {// 检查对象中是否有 某字段 属性
            try {
                httpAuthorize.setGeneral_mode_interval( js.getInt( "general_mode_interval" ) );
            } catch ( JSONException e ) {
                e.printStackTrace();
            }
        }
        LoggerUtil.i( TAG, "jsonToAuthorize: httpAuthorize--->" + httpAuthorize.toString(), "net/status.txt", false );
        // All three intervals must be present, since each is unboxed with intValue below.
        if ( httpAuthorize.getSport_detail_interval() != null && httpAuthorize.getSleep_detail_interval() != null
                && httpAuthorize.getGeneral_mode_interval() != null ) { //只接受三个interval都非空的配置

            // An environment name other than develop, beta or release matches no branch and writes
            // nothing.
            if ( "develop".equals( baseUrl ) ) {
                if ( serviceName.equals( "app_policy_cfg" ) ) {
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_DEVELOP_SLEEP_DETAIL_INTERVAL, httpAuthorize.getSleep_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_DEVELOP_SPORT_DETAIL_INTERVAL, httpAuthorize.getSport_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_DEVELOP_GENERAL_MODE_INTERVAL, httpAuthorize.getGeneral_mode_interval().intValue() );
                }
            } else if ( "beta".equals( baseUrl ) ) {
                if ( serviceName.equals( "app_policy_cfg" ) ) {
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_BATE_SLEEP_DETAIL_INTERVAL, httpAuthorize.getSleep_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_BATE_SPORT_DETAIL_INTERVAL, httpAuthorize.getSport_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_BATE_GENERAL_MODE_INTERVAL, httpAuthorize.getGeneral_mode_interval().intValue() );
                }
            } else if ( "release".equals( baseUrl ) ) {
                if ( serviceName.equals( "app_policy_cfg" ) ) {
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_RELEASE_SLEEP_DETAIL_INTERVAL, httpAuthorize.getSleep_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_RELEASE_SPORT_DETAIL_INTERVAL, httpAuthorize.getSport_detail_interval().intValue() );
                    SharedPreferencesNet.setSharedIntData( mContext, SharedPreferencesNet.HTTP_RELEASE_GENERAL_MODE_INTERVAL, httpAuthorize.getGeneral_mode_interval().intValue() );
                }
            }
        }
    }
}
