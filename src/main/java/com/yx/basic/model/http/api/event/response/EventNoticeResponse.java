/*
 * A reply listing event notes, each with a detail URL, content, date and title, all held as
 * strings.
 */
package com.yx.basic.model.http.api.event.response;

import java.util.List;

public class EventNoticeResponse {
    public static class ListBean {
        private String detailUrl;
        public String getDetailUrl() { return detailUrl; }
        private String eventContent;
        public String getEventContent() { return eventContent; }
        /**
         * The date stays a string here, so any parsing or formatting is up to the caller.
         */
        private String eventDate;
        public String getEventDate() { return eventDate; }
        private String eventTitle;
        public String getEventTitle() { return eventTitle; }
    }
    private List<ListBean> noteList;
    public List<ListBean> getNoteList() { return noteList; }
}
