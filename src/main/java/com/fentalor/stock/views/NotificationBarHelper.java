package com.fentalor.stock.views;

/**
 * The default behaviour of {@link NotificationBar.MarqueeListener}, for listeners that implement a
 * method only to hand it back to the default.
 */
public final class NotificationBarHelper {

    private NotificationBarHelper() {
    }

    /** Closing needs nothing beyond what the bar itself does (it removes the item). */
    public static void onClose(NotificationBar.MarqueeListener<?> listener, Object item, int position) {
    }
}
