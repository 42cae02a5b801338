/*
 * Default values shared by presenters: a start date and a placeholder MAC.
 */
package com.zensatix.orangeday.base;

public class BasePresenter {
    //蓝牙参数区
    protected String DEFAULT_START_DATE = "2022-01-01";
    protected String DEFAULT_MAC = "00:00:00:00:00:00";
}
