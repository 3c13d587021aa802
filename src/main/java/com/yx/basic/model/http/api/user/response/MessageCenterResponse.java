/*
 * Holds an unread count; hasNewMessage is true only when that count exceeds zero.
 */
package com.yx.basic.model.http.api.user.response;

public class MessageCenterResponse {
    private int unreadCount;
    public boolean hasNewMessage() { return unreadCount > 0; }
}
