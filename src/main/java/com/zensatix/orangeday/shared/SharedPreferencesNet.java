/*
 * Holds string constants named as preference keys for HTTP setup. They are grouped by environment
 * (develop, beta, release) and by kind: configuration, service URLs, AES key and IV entries, and
 * other request parameters. The class body declares only these fields and adds no methods to
 * SharedPreferencesUtils. Each field is public static but not final, so any code may reassign one
 * at runtime and the change is seen process-wide. Only the string value ever reaches a store or
 * lookup, so a field can be renamed freely, but changing a value loses track of anything written
 * under the old string.
 */
package com.zensatix.orangeday.shared;

import com.zensatix.utilslibrary.shared.SharedPreferencesUtils;

public class SharedPreferencesNet extends SharedPreferencesUtils {

    //1.设置HTTP请求-配置信息
    public static String    HTTP_CONFIG_API = "http_config_api";
    /**
     * Sits beside the config key and, unlike the groups below, is not split by environment.
     */
    public static String HTTP_NET_APP_KEY = "http_net_app_key";

    //2.设置HTTP请求-接口链接
    //开发环境
    public static String HTTP_URL_DEVELOP_ACCOUNT = "http_url_develop_account";
    /**
     * Each environment has six URL keys: account, api, commonlib, punch, upgrade and upgrade_pkg.
     * The api value does not follow the http_url_ pattern of its neighbours, so trace its use by
     * value, not by name.
     */
    public static String HTTP_URL_DEVELOP_API = "dev_env_api_response_url";
    public static String HTTP_URL_DEVELOP_COMMONLIB = "http_url_develop_commonlib";
    public static String HTTP_URL_DEVELOP_PUNCH = "http_url_develop_punch";
    public static String HTTP_URL_DEVELOP_UPGRADE = "http_url_develop_upgrade";
    public static String HTTP_URL_DEVELOP_UPGRADE_PKG = "http_url_develop_upgrade_pkg";
    //测试环境
    public static String HTTP_URL_BETA_ACCOUNT = "http_url_beta_account";
    public static String HTTP_URL_BETA_API = "http_url_beta_api";
    public static String HTTP_URL_BETA_COMMONLIB = "http_url_beta_commonlib";
    public static String HTTP_URL_BETA_PUNCH = "http_url_beta_punch";
    public static String HTTP_URL_BETA_UPGRADE = "http_url_beta_upgrade";
    public static String HTTP_URL_BETA_UPGRADE_PKG = "http_url_beta_upgrade_pkg";
    //正式环境
    public static String HTTP_URL_RELEASE_ACCOUNT = "http_url_release_account";
    /**
     * Like its develop counterpart, the release api entry uses a value outside the
     * http_url_release_ pattern.
     */
    public static String HTTP_URL_RELEASE_API = "prod_env_api_response_url";
    public static String HTTP_URL_RELEASE_COMMONLIB = "http_url_release_commonlib";
    public static String HTTP_URL_RELEASE_PUNCH = "http_url_release_punch";
    public static String HTTP_URL_RELEASE_UPGRADE = "http_url_release_upgrade";
    public static String HTTP_URL_RELEASE_UPGRADE_PKG = "http_url_release_upgrade_pkg";

    //3.设置HTTP加解密-AES密钥
    //开发环境
    public static String HTTP_DEVELOP_ACCOUNT_AESKEY = "http_develop_account_aeskey";
    /**
     * Each environment pairs a key entry with an IV entry for five services. upgrade_pkg has a URL
     * entry above but no AES pair.
     */
    public static String HTTP_DEVELOP_ACCOUNT_AESIV = "http_develop_account_aesiv";
    public static String HTTP_DEVELOP_API_AESKEY = "http_develop_api_aeskey";
    public static String HTTP_DEVELOP_API_AESIV = "http_develop_api_aesiv";
    public static String HTTP_DEVELOP_COMMONLIB_AESKEY = "http_develop_commonlib_aeskey";
    public static String HTTP_DEVELOP_COMMONLIB_AESIV = "http_develop_commonlib_aesiv";
    public static String HTTP_DEVELOP_PUNCH_AESKEY = "http_develop_punch_aeskey";
    public static String HTTP_DEVELOP_PUNCH_AESIV = "http_develop_punch_aesiv";
    public static String HTTP_DEVELOP_UPGRADE_AESKEY = "http_develop_upgrade_aeskey";
    public static String HTTP_DEVELOP_UPGRADE_AESIV = "http_develop_upgrade_aesiv";
    //测试环境
    public static String HTTP_BETA_ACCOUNT_AESKEY = "http_beta_account_aeskey";
    public static String HTTP_BETA_ACCOUNT_AESIV = "http_beta_account_aesiv";
    public static String HTTP_BETA_API_AESKEY = "http_beta_api_aeskey";
    public static String HTTP_BETA_API_AESIV = "http_beta_api_aesiv";
    public static String HTTP_BETA_COMMONLIB_AESKEY = "http_beta_commonlib_aeskey";
    public static String HTTP_BETA_COMMONLIB_AESIV = "http_beta_commonlib_saesiv";
    public static String HTTP_BETA_PUNCH_AESKEY = "http_beta_punch_aeskey";
    public static String HTTP_BETA_PUNCH_AESIV = "http_beta_punch_aesiv";
    public static String HTTP_BETA_UPGRADE_AESKEY = "http_beta_upgrade_aeskey";
    public static String HTTP_BETA_UPGRADE_AESIV = "http_beta_upgrade_aesiv";
    //正式环境
    public static String HTTP_RELEASE_ACCOUNT_AESKEY = "http_release_account_aeskey";
    public static String HTTP_RELEASE_ACCOUNT_AESIV = "http_release_account_aesiv";
    public static String HTTP_RELEASE_API_AESKEY = "http_release_api_aeskey";
    public static String HTTP_RELEASE_API_AESIV = "http_release_api_saesiv";
    public static String HTTP_RELEASE_COMMONLIB_AESKEY = "http_release_commonlib_aeskey";
    public static String HTTP_RELEASE_COMMONLIB_AESIV = "http_release_commonlib_saesiv";
    public static String HTTP_RELEASE_PUNCH_AESKEY = "http_release_punch_aeskey";
    public static String HTTP_RELEASE_PUNCH_AESIV = "http_release_punch_saesiv";
    public static String HTTP_RELEASE_UPGRADE_AESKEY = "http_release_upgrade_aeskey";
    public static String HTTP_RELEASE_UPGRADE_AESIV = "http_release_upgrade_aesiv";

    //4.设置HTTP接口中用到的其他参数
    //开发环境
    public static String HTTP_DEVELOP_GENERAL_MODE_INTERVAL = "general_mode_interval";
    /**
     * Each environment has five parameter keys: three intervals plus a host and a bucket. This
     * first value lacks the http_develop_ prefix that the other develop keys carry.
     */
    public static String HTTP_DEVELOP_SPORT_DETAIL_INTERVAL = "http_develop_sport_detail_interval";
    public static String HTTP_DEVELOP_SLEEP_DETAIL_INTERVAL = "http_develop_sleep_detail_interval";
    public static String HTTP_DEVELOP_OTHER_HOST = "http_develop_other_host";
    public static String HTTP_DEVELOP_OTHER_BUCKET = "http_develop_other_bucket";
    //测试环境
    public static String HTTP_BATE_GENERAL_MODE_INTERVAL = "http_beta_general_mode_interval";
    /**
     * The three BATE-named fields hold http_beta_ values. Code that matches on field names must
     * use the BATE spelling, while the stored strings say beta.
     */
    public static String HTTP_BATE_SPORT_DETAIL_INTERVAL = "http_beta_sport_detail_interval";
    public static String HTTP_BATE_SLEEP_DETAIL_INTERVAL = "http_beta_sleep_detail_interval";
    public static String HTTP_BETA_OTHER_HOST = "http_beta_other_host";
    public static String HTTP_BETA_OTHER_BUCKET = "http_beta_other_bucket";
    //正式环境
    public static String HTTP_RELEASE_GENERAL_MODE_INTERVAL = "http_release_general_mode_interval";
    /**
     * Release parameters mirror the develop and beta sets name for name.
     */
    public static String HTTP_RELEASE_SPORT_DETAIL_INTERVAL = "http_release_sport_detail_interval";
    public static String HTTP_RELEASE_SLEEP_DETAIL_INTERVAL = "http_release_sleep_detail_interval";
    public static String HTTP_RELEASE_OTHER_HOST = "http_release_other_host";
    public static String HTTP_RELEASE_OTHER_BUCKET = "http_release_other_bucket";

}
