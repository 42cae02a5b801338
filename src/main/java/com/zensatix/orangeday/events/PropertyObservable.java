package com.zensatix.orangeday.events;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide event bus: listeners register for event types and fireEvent hands
 * updateView(type, mac, args) to every listener registered for that type.
 * Delivery runs on the main thread (at once when fired there, else posted to it), because several
 * listeners touch views or show toasts directly in updateView.
 */
public class PropertyObservable {
    /**
     * Volatile, so the double-checked getInstance never hands out a half-built instance to another
     * thread.
     */
    private static volatile PropertyObservable instance;
    private final Map<EventType, List<Event>> listeners = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PropertyObservable() {
    }

    public static PropertyObservable getInstance() {
        if (instance == null) {
            synchronized (PropertyObservable.class) {
                if (instance == null) {
                    instance = new PropertyObservable();
                }
            }
        }
        return instance;
    }

    public void addListener(Event listener, EventType... types) {
        if (listener == null || types == null) {
            return;
        }
        for (EventType type : types) {
            List<Event> list = listeners.get(type);
            if (list == null) {
                // Locks so that two threads adding the first listener of a type can't each put a
                // list, which would lose one listener.
                synchronized (listeners) {
                    list = listeners.get(type);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        listeners.put(type, list);
                    }
                }
            }
            ((CopyOnWriteArrayList<Event>) list).addIfAbsent(listener);
        }
    }

    /** Removes the listener from every type. */
    public void removeListener(Event listener) {
        // Emptied lists stay in the map; deliver then loops over nothing.
        for (List<Event> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void removeListener(Event listener, EventType... types) {
        if (types == null) {
            return;
        }
        for (EventType type : types) {
            List<Event> list = listeners.get(type);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * A null type is dropped silently. mac and args pass through unchecked.
     */
    public void fireEvent(final EventType type, final String mac, final Object... args) {
        if (type == null) {
            return;
        }
        // On the main thread, listeners run before fireEvent returns. From any other thread they
        // run later, after the caller has moved on.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(type, mac, args);
        } else {
            mainHandler.post(() -> deliver(type, mac, args));
        }
    }

    // Reads the list at delivery time, so a listener removed meanwhile is skipped.
    private void deliver(EventType type, String mac, Object[] args) {
        List<Event> list = listeners.get(type);
        if (list == null) {
            return;
        }
        // Iterates a snapshot, so a listener may remove itself inside updateView without breaking
        // the loop.
        for (Event listener : list) {
            listener.updateView(type, mac, args);
        }
    }
}
