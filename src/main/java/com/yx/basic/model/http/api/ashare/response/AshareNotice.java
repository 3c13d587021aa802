/*
 * One A-share notice with its publish time, source, title and web URL, all strings read only
 * through getters; NoticeItem adds no members.
 */
package com.yx.basic.model.http.api.ashare.response;

public class AshareNotice extends NoticeItem {
    private String publishTime;
    public String getPublishTime() { return publishTime; }
    private String source;
    public String getSource() { return source; }
    private String title;
    public String getTitle() { return title; }
    private String webUrl;
    public String getWebUrl() { return webUrl; }
}
