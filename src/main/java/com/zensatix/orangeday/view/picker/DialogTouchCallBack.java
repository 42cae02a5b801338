/*
 * Declares a single callback taking a boxed Boolean, so implementations may receive null.
 */
package com.zensatix.orangeday.view.picker;

public interface DialogTouchCallBack {
    void isTouch(Boolean isTouch);
}
