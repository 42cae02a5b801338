package com.zensatix.orangeday.events;

/**
 * Marker for the ids carried by the app-wide event bus (BleEventType, OtherEventID).
 */
public interface EventType {
}
