/*
 * Repeats a callback once per second on a Handler. startTimer clears any pending post and
 * schedules run after 1000 ms, and run invokes the callback and reposts itself, so the chain
 * continues until stopTimer removes it.
 */
package com.zensatix.orangeday.view.calendar;

import android.os.Handler;

public class TimerRunnableUtils implements Runnable {

    Handler timeHandler;
    ISecondCallBack mSecondCallBack;

    public TimerRunnableUtils(Handler timeHandler, ISecondCallBack secondCallBack) {
        this.timeHandler = timeHandler;
        mSecondCallBack = secondCallBack;
    }

    @Override
    public void run() {
        if (mSecondCallBack != null) {
            mSecondCallBack.onSecondDida();
            if (timeHandler != null) {
                // Reposts only while a callback is set, so a null callback ends the chain after
                // one run.
                timeHandler.postDelayed(this, 1000);
            }
        }
    }

    public void startTimer() {
        // Removing first keeps repeated starts from running parallel chains.
        this.stopTimer();
        if (this.timeHandler != null) {
            this.timeHandler.postDelayed(this, 1000);
        }
    }

    public void stopTimer() {
        if (this.timeHandler != null) {
            timeHandler.removeCallbacks(this);
        }
    }


    public interface ISecondCallBack {
        void onSecondDida();
    }

}
