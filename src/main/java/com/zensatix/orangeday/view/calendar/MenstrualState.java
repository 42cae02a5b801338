package com.zensatix.orangeday.view.calendar;

/**
 * @Description  日历 日期的 枚举状态
 */
public enum MenstrualState {
    /**
     * 普通
     */
    NORMAL_DAY,
    /**
     * 月经期
     */
    MENSTRUAL_DAY,
    /**
     * 月经期预测
     */
    MENSTRUAL_FORECAST_DAY,
    /**
     * 排卵期
     */
    MENSTRUAL_OVULATION_DAY
}
