/*
 * Holds the preference key strings, grouped by feature, that callers pass to the static helpers
 * this class inherits from SharedPreferencesUtils. Stored data is keyed by each string value, not
 * by the field name, so renaming a field is harmless but editing its string leaves data saved
 * under the old text unreachable. Two fields with the same string would overwrite each other in
 * the same file. Because the fields are static but not final, assigning one at runtime changes the
 * key for every later caller.
 */
package com.zensatix.utilslibrary.shared;

public class SharedPreferencesBles extends SharedPreferencesUtils {


    /**
     * 当前搜索到的设备sn
     */
    public static String BLE_MAC = "ble_mac";
    //存入当前绑定的的蓝牙设备名称
    public static String BLE_NAME = "ble_name";

    /**
     * Most keys store the field name in lower case. The only exceptions here are DEVICE_SOURCE_ID,
     * SPORT_GOAL_DISTANCE, DISTURB_MESSAGE_SWITCH and REJECT_CALL_SWITCH, whose strings differ and
     * must be kept as written.
     */
    public static String IS_NEED_RECONNECT = "is_need_reconnect";
    //记录当前绑定的手环版本
    public static String BLE_VERSION = "ble_version";
    public static String BLE_UI_VERSION = "ble_ui_version";
    public static String BLE_POWER = "ble_power";
    //服务器版本升级信息
    public static String SERVICE_APP_URL = "service_app_url";
    /**
     * A key carries no type of its own. Whatever typed setter writes it fixes the type, and
     * reading it back with a different typed getter makes SharedPreferences throw
     * ClassCastException.
     */
    public static String SERVICE_BAND_URL = "service_band_url";
    public static String APP_SERVICE_VERSION = "app_service_version";
    public static String APP_UPDATE_NOTE = "app_update_note";
    public static String APP_UPDATE_SIZE = "app_update_size";

    /**
     * These are separate entries from APP_UPDATE_SIZE and APP_UPDATE_NOTE, so app and OTA update
     * details do not overwrite each other.
     */
    public static String BLE_OTA_MD5 = "ble_ota_md5";
    public static String BLE_OTA_SIZE = "ble_ota_size";
    public static String BLE_OTA_NOTE = "ble_ota_note";
    //设备类型 0：x3 1：消光 2：twins
    public static String DEVICE_TYPE = "device_type";
    //设备资源类型 0：资源全 1：资源少
    public static String DEVICE_SOURCE_ID = "DEVICE_SOURCE_ID";
    //vitax app获取用户打开和关闭设备的开关 连接设备时候发送给设备
    public static String FEEL_SWITCH = "feel_switch";
    public static String HR_SWITCH = "hr_switch";
    public static String FEEL_TIME_SWITCH = "feel_time_switch";
    /**
     * FEEL, SPO, DRINK, SIT and DISTURB each have START_TIME and END_TIME keys, and all except
     * DISTURB add an INTERVAL. Each is an independent entry, so nothing here ties a start to its
     * end.
     */
    public static String FEEL_START_TIME = "feel_start_time";
    public static String FEEL_END_TIME = "feel_end_time";
    public static String FEEL_INTERVAL = "feel_interval";

    public static String SPO_SWITCH = "spo_switch";
    public static String SPO_TIME_SWITCH = "spo_time_switch";
    public static String SPO_START_TIME = "spo_start_time";
    public static String SPO_END_TIME = "spo_end_time";
    public static String SPO_INTERVAL = "spo_interval";

    public static String DRINK_SWITCH = "drink_switch";
    public static String DRINK_START_TIME = "drink_start_time";
    public static String DRINK_END_TIME = "drink_end_time";
    public static String DRINK_INTERVAL = "drink_interval";

    public static String SIT_SWITCH = "sit_switch";
    public static String SIT_START_TIME = "sit_start_time";
    public static String SIT_END_TIME = "sit_end_time";
    public static String SIT_INTERVAL = "sit_interval";

    public static String WRIST_BRIGHT_SWITCH = "wrist_bright_switch";
    public static String TURN_BRIGHT_SWITCH = "turn_bright_switch";
    public static String IS_24_HOUR_FORMAT = "is_24_hour_format";    //24小时格式
    public static String IS_METRIC_SYSTEM = "is_metric_system";//是否公制系统
    /**
     * The three metric keys are separate entries, so writing one leaves the other two unchanged.
     */
    public static String IS_METRIC_LENGTH_SYSTEM = "is_metric_length_system";//是否公制系统
    public static String IS_METRIC_WEIGHT_SYSTEM = "is_metric_weight_system";//是否公制系统
    public static String TEMP_UNIT = "temp_unit";//温度单位


    /**
     * There is one switch key per message source, each read and written on its own.
     */
    public static String SMS_SWITCH = "sms_switch";
    public static String WECHAT_SWITCH = "wechat_switch";
    public static String QQ_SWITCH = "qq_switch";
    public static String OTHER_SWITCH = "other_switch";

    public static String DISTURB_SWITCH = "disturb_switch";
    public static String DISTURB_START_TIME = "disturb_start_time";
    public static String DISTURB_END_TIME = "disturb_end_time";

    public static String SPORT_GOAL_TYPE = "sport_goal_type";
    public static String SPORT_GOAL_CALORIES = "sport_goal_calories";
    public static String SPORT_GOAL_DURATION = "sport_goal_duration";
    /**
     * The stored string ends in distances while the field name does not. It must stay that way so
     * goals saved earlier are still found.
     */
    public static String SPORT_GOAL_DISTANCE = "sport_goal_distances";

    public static String SPORT_VOICE = "sport_voice";
    public static String SPORT_VOICE_DISTANCE = "sport_voice_distance";
    public static String SPORT_VOICE_DURATION = "sport_voice_duration";
    public static String SPORT_VOICE_HR = "sport_voice_hr";
    public static String SPORT_VOICE_HR_VALUE = "sport_voice_hr_value";
    public static String SPORT_VOICE_HR_WARM = "sport_voice_hr_warm";
    public static String SPORT_VOICE_PACE = "sport_voice_pace";
    /**
     * The RATE keys are separate from SPORT_VOICE_DISTANCE and SPORT_VOICE_DURATION, since their
     * strings differ.
     */
    public static String SPORT_VOICE_RATE_STATUS = "sport_voice_rate_status";
    public static String SPORT_VOICE_RATE_DISTANCE = "sport_voice_rate_distance";
    public static String SPORT_VOICE_RATE_DURATION = "sport_voice_rate_duration";
    //app给设备指令 via app给设备user数据 设备连接时候发送给设备
    public static String VITA_SN = "vita_sn";
    //x3 save
    public static String IS_HIGHTBP = "is_hightbp";
    public static String WEAR_LEFT_HAND = "wear_left_hand";
    public static String IS_TAKEMEDICATION = "is_takemedication";
    /**
     * DISTURB_SWITCH, DISTURB_VIBRATION_SWITCH, SLEEP_DISTURB_SWITCH and DISTURB_MESSAGE_SWITCH
     * are four distinct entries despite their similar names.
     */
    public static String DISTURB_VIBRATION_SWITCH = "disturb_vibration_switch";
    /**
     * These are plain stored values, one per permission, and do not read the system's permission
     * state.
     */
    public static String BACKGROUND_LOCATION_PERMISSION = "background_location_permission";
    public static String LOCATION_PERMISSION = "location_permission";
    public static String READ_CONTACTS_PERMISSION = "read_contacts_permission";
    public static String READ_PHONE_STATE_PERMISSION = "read_phone_state_permission";
    public static String CAMERA_PERMISSION = "camera_permission";
    public static String STORAGE_PERMISSION = "storage_permission";

    public static String TRAIN_REMIND_START_TIME = "train_remind_start_time";  //上次运动提醒的时间
    /**
     * The last notification date is split across three keys, and a reader must combine year, month
     * and day itself.
     */
    public static String MENSTRUAL_START_YEAR = "menstrual_start_year";  //记录上次月经通知时间，年
    public static String MENSTRUAL_START_DAY = "menstrual_start_day";  //记录上次月经通知时间，日
    public static String MENSTRUAL_START_MONTH = "menstrual_start_month";  //记录上次月经通知时间 月

    public static String FIT_HR_SWITCH = "fit_hr_switch";                        //适配手环自动hr开关(非duo设备)
    public static String FIND_PHONE = "find_phone";                              //寻找手机
    public static String FIT_WEATHER_SWITCH = "fit_weather_switch";              //适配手环 发送天气
    public static String MENSTRUAL_START_TIME = "menstrual_start_time";          //月经启始时间
    public static String MENSTRUAL_LENGTH = "menstrual_length";                  //月经句护期
    public static String MENSTRUAL_PERIOD = "menstrual_period";                  //月经周期
    public static String MENSTRUAL_SWITCH = "menstrual_switch";
    /**
     * Alarms use slots 1 to 3, each with SWITCH, TIME, INTERVAL and VIBRATION keys. Another slot
     * would need four new keys with unique strings.
     */
    public static String ALARM_SWITCH_1 = "alarm_switch_1";                  //闹钟开关1
    public static String ALARM_TIME_1 = "alarm_time_1";
    public static String ALARM_INTERVAL_1 = "alarm_interval_1";
    public static String ALARM_VIBRATION_1 = "alarm_vibration_1";            //闹钟震动1
    public static String ALARM_SWITCH_2 = "alarm_switch_2";                  //闹钟开关2
    public static String ALARM_TIME_2 = "alarm_time_2";
    public static String ALARM_INTERVAL_2 = "alarm_interval_2";
    public static String ALARM_VIBRATION_2 = "alarm_vibration_2";
    public static String ALARM_SWITCH_3 = "alarm_switch_3";                  //闹钟开关3
    public static String ALARM_TIME_3 = "alarm_time_3";
    public static String ALARM_INTERVAL_3 = "alarm_interval_3";
    public static String ALARM_VIBRATION_3 = "alarm_vibration_3";
    public static String TRAIN_SET_SWITCH = "train_set_switch";                  //锻炼设置开关
    public static String TRAIN_SET_STEP_GOAL = "train_set_step_goal";         //步数目标
    public static String TRAIN_SET_PERIOD_DAY = "train_set_period_day";
    /**
     * This is distinct from TRAIN_REMIND_START_TIME above, and the two never share a value.
     */
    public static String TRAIN_START_TIME = "train_start_time";
    public static String TRAIN_SET_TIME = "train_set_time";                   //锻炼时间
    public static String TRAIN_SET_PERIOD = "train_set_period";               //锻炼周期
    public static String SLEEP_DISTURB_SWITCH = "sleep_disturb_switch";          //休眠免打扰开关
    public static String CHECK_START_TIME = "check_start_time";                  //查岗开始时间
    public static String CHECK_END_TIME = "check_end_time";
    public static String CHECK_SWITCH = "check_switch";                        //查岗开关
    public static String BRIGHT_START_TIME = "bright_start_time";                //屏幕亮屏时间
    public static String BRIGHT_END_TIME = "bright_end_time";
    public static String LIGHT_SCREEN_TIME = "light_screen_time";                //亮屏时间
    public static String BLE_SERVICE_VERSION_FIT = "ble_service_version_fit";
    public static String CALL_SWITCH = "call_switch";                                //来电开关
    /**
     * The stored string is upper case, unlike the neighbouring keys, and case matters in lookups.
     */
    public static String DISTURB_MESSAGE_SWITCH = "DISTURB_MESSAGE_SWITCH";          //勿扰开关
    /**
     * The stored string is spelled rejecct. Changing it would orphan any values saved under it.
     */
    public static String REJECT_CALL_SWITCH = "rejecct_call_switch";

}
