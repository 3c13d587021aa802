/*
 * Requests a page of ticks for one security id: how many to return, and a PageContextBean saying
 * where the page begins.
 */
package com.yx.quote.conduct.http.api.request;

/**
 * Asks for a page of ticks.
 */
public class TickProRequest {

    public String id;
    public int count;
    public PageContextBean pageContext;

    public String getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    /**
     * Where the next page starts.
     */
    public static class PageContextBean {

        public long seq;
        public long from;
        public int session;

        /**
         * The arguments come in the order from, seq, the reverse of the field order. Both are
         * long, so swapping them at a call site still compiles but mixes the two values.
         */
        public PageContextBean(long from, long seq, int session) {
            this.from = from;
            this.seq = seq;
            this.session = session;
        }

        public long getSeq() {
            return seq;
        }

        public long getFrom() {
            return from;
        }

        public int getSession() {
            return session;
        }
    }
}
