/*
 * Holds status codes shared across the app as compile-time constants: small ints for HTTP progress
 * and failure states, six-digit ints for account and request results, and one six-digit success
 * code kept as a String rather than an int, so it has to be compared as text.
 */
package com.zensatix.orangeday.unit;

public final class StateCode {
    // 全局错误
    public static final int ERROR_FAIL = -1;
    // http
    public static final int HTTP_CANCELLED = 1;
    public static final int HTTP_FINISHED = 2;
    // http状态码
    public static final int HTTP_REQUEST_SUCCESS = 10;
    public static final int HTTP_PROGRESS = 11;
    public static final int HTTP_LOAD_FAIL = 12;

    // 成功
    public static final String REQUEST_SUCCESS = "200100";
    // 账号已存在
    public static final int ACCOUNT_HAS_BEEN_EXIST = 401101;
    // 账号不存在
    public static final int ACCOUNT_NOT_EXIST = 401100;
    // 网络请求错误
    public static final int NET_REQUEST_ERROR = 400133;
    // 解析数据失败
    public static final int DECODE_DATA_FAIL = 5;
    /**
     * Every int code in this class has its own value, so any of them can share one switch; a new
     * code must avoid the values already used here, negative ones included.
     */
    public static final int HTTP_ERROR_DATA = 6;
    public static final int HTTP_NO_DATA = 7;
    public static final int HTTP_TOKEN_TIMEOUT = 8;
    public static final int INPUT_DB_FAIL = 9;
    public static final int OTHER_REQUEST = -3;
    public static final int HTTP_REQUEST_FAIL = -2;
    public static final int HTTP_TIME_OUT = -100;
    public static final int HTTP_LOGIN_OUT = 400135;
    public static final int HTTP_NO_NET = -404;
    public static final int HTTP_NO_THREE_BIND_PHONE = 20;
    public static final int PASSWORD_ERR = 13;
    public static final int SMS_CODE_EXPIRES = 14;

}
