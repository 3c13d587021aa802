/*
 * Groups the marks for a chart by day. Each ListBean holds a day's time, its company events, its
 * act events and one order event whose ContentBean lists the user's bought and sold trades.
 * ListBean tells whether a day has a dividend or a financial report by scanning only eventBeans
 * for type 1 or 2.
 */
package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * Company events and the user's trades to mark on a chart.
 */
public class QuoteEventsResponse {

    public String market;
    public List<ListBean> listBeans;

    public String getMarket() {
        return market;
    }

    public List<ListBean> getListBeans() {
        return listBeans;
    }

    /**
     * Events of one day.
     */
    public static class ListBean {

        public long latestTime;
        /**
         * Only this list is searched by hasDividend and hasFinancialReport.
         */
        public List<EventBean> eventBeans;
        public List<EventBean> actEvents;
        /**
         * A single event rather than a list; its content holds boughtBeans and soldBeans.
         */
        public EventBean orderEvent;

        public long getLatestTime() {
            return latestTime;
        }

        public List<EventBean> getEventBeans() {
            return eventBeans;
        }

        public List<EventBean> getActEvents() {
            return actEvents;
        }

        public EventBean getOrderEvent() {
            return orderEvent;
        }

        /**
         * Type 1 marks a dividend.
         */
        public boolean hasDividend() {
            return hasEvent(1);
        }

        /**
         * Type 2 marks a financial report.
         */
        public boolean hasFinancialReport() {
            return hasEvent(2);
        }

        /**
         * A linear scan that stops at the first match. A null or empty eventBeans gives false, and
         * actEvents and orderEvent are never looked at. For example, events of types [2, 5] give
         * hasEvent(1) false and hasEvent(2) true.
         */
        private boolean hasEvent(int type) {
            if (eventBeans != null) {
                for (EventBean bean : eventBeans) {
                    if (bean.type == type) return true;
                }
            }
            return false;
        }
    }

    /**
     * One event: its type (1 dividend, 2 financial report ...) and text.
     */
    public static class EventBean {

        public int type;
        public ContentBean content;

        public int getType() {
            return type;
        }

        public ContentBean getContent() {
            return content;
        }
    }

    /**
     * Text of an event and the trades of the day.
     */
    public static class ContentBean {

        /**
         * The event text, read through getContext.
         */
        public String context;
        public String quarterType;
        /**
         * Trades the user bought that day; soldBeans holds the ones sold.
         */
        public List<OrderBean> boughtBeans;
        public List<OrderBean> soldBeans;

        public String getContext() {
            return context;
        }

        public String getQuarterType() {
            return quarterType;
        }

        public List<OrderBean> getBoughtBeans() {
            return boughtBeans;
        }

        public List<OrderBean> getSoldBeans() {
            return soldBeans;
        }
    }

    /**
     * One trade of the user.
     */
    public static class OrderBean {

        public double price;
        public long volume;

        public double getPrice() {
            return price;
        }

        public long getVolume() {
            return volume;
        }
    }
}
