package com.zensatix.utilslibrary.events;

/**
 * The library's name for the app-wide event bus: getInstance returns the one
 * com.zensatix.orangeday.events.PropertyObservable.
 */
public class PropertyObservable {
    /**
     * No instances; the class only forwards to the app's single bus.
     */
    private PropertyObservable() {
    }

    public static com.zensatix.orangeday.events.PropertyObservable getInstance() {
        return com.zensatix.orangeday.events.PropertyObservable.getInstance();
    }
}
