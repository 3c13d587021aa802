/*
 * Provides an attachListener hook whose body is empty, so calling it has no effect.
 */
package com.fentalor.stock.views.keyboard;

public final class KeyboardListenerUtils {

    public static void attachListener(KeyboardManager.KeyboardManagerCallback listener) {
    }

}
