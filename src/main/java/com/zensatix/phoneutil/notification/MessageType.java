/*
 * Integer codes for the kinds of source a notification is sorted into; UNKNOWN, 127, stands for
 * any source not listed.
 */
package com.zensatix.phoneutil.notification;

public class MessageType {
    public static final int CALENDAR = 1;// 日历
    public static final int EMAIL = 2;// 邮件
    public static final int SMS = 3;// 短信
    public static final int WECHAT = 4;// 微信
    public static final int QQ = 5;// QQ
    public static final int WEIBO = 6;// 微博
    public static final int PHONE = 7;// 电话类型
    public static final int UNKNOWN = 127;
}
