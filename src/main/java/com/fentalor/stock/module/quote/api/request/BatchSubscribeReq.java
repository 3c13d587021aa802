/*
 * A request body holding Strategy entries, each a code with its version.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchSubscribeReq implements Serializable {
    /** The strategies subscribed in one batch. */
    public List<Strategy> strategy_list = new ArrayList<>();

    public static class Strategy implements Serializable {
        public String code;
        public int version;

        /**
         * Stores both values as given; the list accepts duplicates and nulls without filtering.
         */
        public Strategy(String code, int version) {
            this.code = code;
            this.version = version;
        }
    }
}
