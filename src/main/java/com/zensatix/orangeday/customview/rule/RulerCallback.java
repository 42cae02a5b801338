package com.zensatix.orangeday.customview.rule;

/**
 * Told the value under the pointer of a BooheeRuler each time it changes.
 */
public interface RulerCallback {
    /**
     * The value is in units, a multiple of 0.1 from 0 to 250. It is called only when the rounded
     * tick changes.
     */
    void onScaleChanging(float scale);
}
