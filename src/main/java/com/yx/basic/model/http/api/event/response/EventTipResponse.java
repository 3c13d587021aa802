/*
 * A reply listing event tips, each with an eventId and its content text.
 */
package com.yx.basic.model.http.api.event.response;

import java.util.List;

public class EventTipResponse {
    public static class ListBean {
        /**
         * The same eventId field name that EventCLoseRequest sends with a stock.
         */
        private String eventId;
        public String getEventId() { return eventId; }
        private String eventContent;
        public String getEventContent() { return eventContent; }
    }
    private List<ListBean> noteList;
    public List<ListBean> getNoteList() { return noteList; }
}
