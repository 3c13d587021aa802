/*
 * Holds the text content of one reminder sent by the server.
 */
package com.fentalor.stock.module.trade.api.response;

public class ReminderResponse {
    private String content;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
