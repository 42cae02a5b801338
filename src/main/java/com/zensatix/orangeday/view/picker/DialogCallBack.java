/*
 * Declares a single callback method that receives an int value named as an item height.
 */
package com.zensatix.orangeday.view.picker;

public interface DialogCallBack {
    void itemHeight(int value);
}
