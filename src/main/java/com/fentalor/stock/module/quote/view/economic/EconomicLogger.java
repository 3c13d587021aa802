package com.fentalor.stock.module.quote.view.economic;

import com.yx.basic.utils.log.Logger;

/** Debug log of the economic charts' data flow. */
public final class EconomicLogger {

    private EconomicLogger() {
    }

    public static void log(String tag, String message) {
        Logger.debug(tag, message);
    }
}
