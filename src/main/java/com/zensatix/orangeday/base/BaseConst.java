/*
 * Integer codes for the two device types, stored and compared by DeviceTypeManager.
 */
package com.zensatix.orangeday.base;

public class BaseConst {
    public static final int FitCloud = 1; // 双芯
    public static final int UTEPed = 2;   //优特
}
