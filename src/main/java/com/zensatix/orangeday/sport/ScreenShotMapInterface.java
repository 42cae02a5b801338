/*
 * Callback contract with one method that reports success along with a motion flag.
 */
package com.zensatix.orangeday.sport;

public interface ScreenShotMapInterface {
    public void success(boolean isMotion);
}
