/*
 * Static helpers taking a chart listener with values or an index; both bodies are empty.
 */
package com.fentalor.stock.cryptos;

public final class KLineChatListenerUtil {

    public static void onChatValues(KLineView.IKlineChatListener listener, double start, double max, double min) {
    }

    public static void onChatIndex(KLineView.IKlineChatListener listener, int index) {
    }
}
