/*
 * Holds a single static hook, handleEvent, whose empty body makes every call a no-op.
 */
package com.fentalor.stock.utils;

public final class EventHelper {

    public static void handleEvent(EventCallbacks.KeepToken callback, int requestId, String tag) {
    }
}
