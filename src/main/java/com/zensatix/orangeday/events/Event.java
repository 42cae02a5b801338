package com.zensatix.orangeday.events;

/**
 * Listener of the app-wide event bus; args are the extra values given to fireEvent.
 */
public interface Event {
    /**
     * Called on the main thread by PropertyObservable; args may be empty.
     */
    void updateView(EventType type, String mac, Object... args);
}
