/*
 * Integer codes for each upload kind, used both as Handler message codes and as the type passed to
 * the success and failure callbacks.
 */
package com.zensatix.orangeday.netserver;

public class UpLoadType {
    public static final int STEP_DETAIL = 10010;
    public static final int STEP_SUMMARY = 10011;

    public static final int HR_DETAIL = 10020;

    public static final int OX_DETAIL = 10030;
    public static final int EMOTION_DETAIL = 10040;   //情绪 （压力）
    public static final int SLEEP_DETAIL = 10050; //睡眠详情
    public static final int SLEEP_TOTAL = 10051; //睡眠概要

    public static final int BLOOD_PRESSURE_TOTAL = 10060; //血压概要
}
