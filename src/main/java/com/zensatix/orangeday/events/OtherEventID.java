package com.zensatix.orangeday.events;

/**
 * Events not tied to the watch: third-party sign-in results and forced logout.
 */
public enum OtherEventID implements EventType {
    /**
     * Each constant is a separate key in PropertyObservable's listener map, with its own
     * listeners.
     */
    LOGIN_OUT, QQ_LOGIN, WB_LOGIN, WX_LOGIN
}
