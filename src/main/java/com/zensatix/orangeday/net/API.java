package com.zensatix.orangeday.net;

import android.content.Context;
import android.text.TextUtils;

import com.zensatix.orangeday.R;
import com.zensatix.utilslibrary.config.AppConfig;

import java.util.Locale;

/**
 * Backend addresses. The bootstrap address is the one setting R.string.net_bootstrap_url; the
 * absolute addresses below live on the "api" host HttpSetting stored from it (until one is stored,
 * on the bootstrap server itself). Relative paths are joined by the callers with UrlManage.
 * Vendor clouds (VITA) come from R.string.net_cloud_url.
 */
public class API {

    private static final Context CONTEXT = AppConfig.mContext;

    /** Bootstrap config (HttpSetting): a Base64 JSON of every environment's hosts. */
    public static String fdhp001_login = CONTEXT.getString(R.string.net_bootstrap_url);

    // account host (UrlManage.getAccountHost)
    public static String login_three = "/login_three";
    public static String openid_bind = "/openid_bind";
    public static String sms_code = "/sms_code";
    public static String check_code = "/check_code";
    public static String mobile_login = "/mobile_login";
    public static String token_refresh = "/token_refresh";
    public static String login_out = "/login_out";
    public static String del_account = "/del_account";

    // api host (UrlManage.getHost)
    public static String friend_list = "/friend_list";
    public static String friend_request_list = "/friend_request_list";
    public static String friend_add = "/friend_add";
    public static String friend_delete = "/friend_delete";
    public static String friend_praise = "/friend_praise";
    public static String friend_remark = "/friend_remark";
    public static String friend_apply_delete = "/friend_apply_delete";
    public static String friend_apply_examine = "/friend_apply_examine";
    public static String friend_week_data = "/friend_week_data";

    // commonlib host (UrlManage.getCommonHost)
    public static String feedback = "/feedback";

    private static String HOST;

    public static String openid_isbind, openid_unbind, HTTP_GET_USERINFO, HTTP_SET_USERINFO;
    public static String UPLOAD_SUMMARY_STEP, UPLOAD_STEP, UPLOAD_HR, UPLOAD_OX;
    public static String UPLOAD_EMOTION, UPLOAD_SLEEP_SUMMARY, UPLOAD_SLEEP_DETAIL, UPLOAD_BLOOD_PRESSURE;

    static {
        useApiHost();
    }

    /** Points the absolute addresses at apiHost(); HttpSetting calls it again once it has stored the api host. */
    static void useApiHost() {
        HOST = apiHost();
        openid_isbind = HOST + "/openid_isbind";
        openid_unbind = HOST + "/openid_unbind";
        HTTP_GET_USERINFO = HOST + "/http_get_userinfo";
        HTTP_SET_USERINFO = HOST + "/http_set_userinfo";
        UPLOAD_SUMMARY_STEP = HOST + "/upload_summary_step";
        UPLOAD_STEP = HOST + "/upload_step";
        UPLOAD_HR = HOST + "/upload_hr";
        UPLOAD_OX = HOST + "/upload_ox";
        UPLOAD_EMOTION = HOST + "/upload_emotion";
        UPLOAD_SLEEP_SUMMARY = HOST + "/upload_sleep_summary";
        UPLOAD_SLEEP_DETAIL = HOST + "/upload_sleep_detail";
        UPLOAD_BLOOD_PRESSURE = HOST + "/upload_blood_pressure";
    }

    // VITA blood-pressure cloud; VITA_CLEAR_PCO is followed by pid + "/mulit/resetmc/v2/s2"
    private static final String CLOUD = CONTEXT.getString(R.string.net_cloud_url);
    public static String VITA_LOGIN_REGISTER = CLOUD + "/vita_login_register";
    public static String VITA_ACTIVITY_CODE = CLOUD + "/vita_activity_code";
    public static String VITA_UPLOAD_PCO = CLOUD + "/vita_upload_pco";
    public static String VITA_CLEAR_PCO = CLOUD + "/vita_clear_pco/";

    public static String AGREEMENT_URL() {
        return HOST + "/legal/" + language() + "_user_agreement.html";
    }

    public static String PRIVACY_POLICY_URL() {
        return HOST + "/legal/" + language() + "_privacy_policy.html";
    }

    private static String language() {
        return Locale.getDefault().getLanguage().startsWith("zh") ? "zh" : "en";
    }

    /** The stored api host of the configured environment, else the bootstrap server's origin. */
    private static String apiHost() {
        String stored = UrlManage.getHost(CONTEXT, "");
        if (!TextUtils.isEmpty(stored) && !stored.startsWith("null")) {
            return stored;
        }
        int slash = fdhp001_login.indexOf('/', fdhp001_login.indexOf("//") + 2);
        return slash < 0 ? fdhp001_login : fdhp001_login.substring(0, slash);
    }
}
