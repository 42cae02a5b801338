/*
 * Declares string constants named as preference keys for the current user. They cover identity and
 * tokens, profile and goals, third-party login details, bindings, last-upload times, units, VITA_
 * entries and consent. The class body holds only fields and adds no methods to
 * SharedPreferencesUtils. Fields marked final cannot be reassigned, while the rest are public
 * static and can be changed at runtime for the whole process.
 */
package com.zensatix.orangeday.shared;

import com.zensatix.utilslibrary.shared.SharedPreferencesUtils;

/**
 * 用户注册、登录、数据等信息
 */
public class SharedPreferencesUser extends SharedPreferencesUtils {


    //当前账号是否是测试用户
    public static String TEST_USER = "test_user";

    //应用ID
    public static String APP_ID = "app_id";

    //手机设备ID
    public static String PHONE_ID = "phone_id";

    //注册渠道号
    public static String CHANNEL_ID = "channel_id";

    //Token
    public static String USER_TOKEN = "user_token";

    //Token 的过期时间
    public static String USER_TOKEN_TIME = "user_token_time";

    //用户ID
    public static String USER_ID = "user_id";

    //用户账号
    public static String USER_ACCOUNT = "user_account";

    //用户性别
    public static String USER_MALE = "user_male";

    //用户年龄
    public static String USER_AGE = "user_age";

    //用户体重
    public static String USER_WEIGHT = "user_weight";

    //用户身高
    public static String USER_HEIGHT = "user_height";

    //手机号码
    public static String USER_PHONE = "user_phone";

    //名
    public static String FIRSTNAME = "firstname";

    //姓
    public static String LASTNAME = "lastname";

    //当前用户创建时间
    public static String USER_CREATE_TIME = "user_create_time";

    //当前用户首次登录时间
    public static String USER_LOGIN_FIRST_TIME = "user_login_first_time";

    /**
     * @deprecated 当前用户是否是新用户
     */
    @Deprecated
    public static String USER_LOGIN_NEW_USER = "user_login_new_user";

    //步数目标
    public static String USER_STEP_GOAL = "user_step_goal";

    //首次弹出用户设置信息框
    public static final String DEFAULT_SET_USER_MSG= "default_set_user_msg";

    //登陆方式
    public static String LOGIN_TYPE = "login_type";

    //分享允许授权
    public static String ALLOW_AUTHORIZATION = "allow_authorization";

    /**
     * The WX group has four entries, one more than the WEIBO and QQ groups, which store only name,
     * openid and image URL.
     */
    public static final String WX_NAME = "wx_name";
    public static final String WX_OPENID = "wx_openid";
    public static final String WX_IMG_URL = "wx_img_url";
    public static final String WX_SEX = "wx_sex";

    public static final String WEIBO_NAME = "weibo_name";
    public static final String WEIBO_OPENID = "weibo_openid";
    public static final String WEIBO_IMG_URL = "weibo_img_url";

    public static final String QQ_NAME = "qq_name";
    public static final String QQ_OPENID = "qq_openid";
    public static final String QQ_IMG_URL = "qq_img_url";

    //已经绑定的登录方式
    public static String BIND_WX = "BIND_WX";
    /**
     * These BIND_ values, like BIND_WX above, are upper case and equal their field names, unlike
     * the lower-case keys elsewhere in the class.
     */
    public static String BIND_WB = "BIND_WB";
    public static String BIND_QQ = "BIND_QQ";


    //上传的最近的时间
    public static String UPLOAD_TIME_HR_DETAIL = "upload_time_hr_detail";
    /**
     * Each UPLOAD_TIME_ field names a data kind, and its string carries the upload_time_ prefix.
     */
    public static String UPLOAD_TIME_STEP_DETAIL = "upload_time_step_detail";
    public static String UPLOAD_TIME_STEP_SUMMARY = "upload_time_step_detail";
    public static String UPLOAD_TIME_SLEEP_DETAIL = "upload_time_sleep_detail";
    public static String UPLOAD_TIME_SLEEP_TOTAL = "upload_time_sleep_total";
    public static String UPLOAD_TIME_OX_DETAIL = "upload_time_ox_detail";
    public static String UPLOAD_TIME_BP_TOTAL = "upload_time_bp_total";
    public static String UPLOAD_TIME_EMOTION_DETAIL = "upload_time_emotion_detail";

    /**
     * Four unit keys: two for weight (kg, lb) and two for height (cm, in). Each value equals its
     * lower-cased field name.
     */
    public static final String WEIGHT_KG = "weight_kg";
    public static final String WEIGHT_LB = "weight_lb";
    public static final String HEIGHT_CM = "height_cm";
    public static final String HEIGHT_IN = "height_in";

    //APP是否检测过更新
    public static String APP_CHECK_UPDATA = "app_check_updata";

    /**
     * Its string differs from those of USER_TOKEN and USER_TOKEN_TIME above, so it names a
     * separate entry.
     */
    public static final String ACCESS_TOKEN = "access_token";

    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Six VITA_ keys, all final, each holding its lower-cased field name as its value.
     */
    public static final String VITA_HEIGHT = "vita_height";
    public static final String VITA_IS_CALIBRATE = "vita_is_calibrate";
    public static final String VITA_PID = "vita_pid";
    public static final String VITA_VTOKEN = "vita_vtoken";
    public static final String VITA_SN = "vita_sn";
    public static final String VITA_LOW = "vita_low";

    public static String AGREE_PRIVACY_PROTOCOL = "agree_privacy_protocol";

    public static String ITEM_CARD_LIST = "item_card_list";

}
