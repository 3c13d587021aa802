package com.fentalor.stock.utils;

/**
 * Callback types handed to {@link EventHelper}.
 */
public final class EventCallbacks {

    private EventCallbacks() {
    }

    /**
     * A callback that keeps its request token while an event is handled.
     */
    public interface KeepToken {
    }
}
