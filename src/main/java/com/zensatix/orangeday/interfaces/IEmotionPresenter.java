/*
 * Declares the emotion page's callbacks, all void, through which the presenter hands chart points,
 * test progress and results to the view; todayEmotion passes its three float values together in
 * one call.
 */
package com.zensatix.orangeday.interfaces;

import com.zensatix.orangeday.entity.ChartInfo;

import java.util.List;

/**
 * View side of the emotion detail page, called by EmotionPresenter.
 */
public interface IEmotionPresenter {
    void todayEmotion(List<ChartInfo> lists, long timeStamp, String[] sleepTime, float positive, float gentle, float passive);

    void selectPosition(String str);

    void selectTime(boolean isVisible);

    void isNoEmotionSuppory();

    void testEmotionStart();

    void testEmotionError(String msg);

    void testStopEmotion();

    void testEmotionSuccess(int state, int value, String str, String stateDetail);

    void testTimer(long value);
}
