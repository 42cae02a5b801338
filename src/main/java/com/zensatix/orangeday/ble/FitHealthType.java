/*
 * Lists three health test kinds. The constants carry no data or behavior.
 */
package com.zensatix.orangeday.ble;

public enum FitHealthType {
    TEST_OX,
    TEST_PRESSURE,
    TEST_BP
}
