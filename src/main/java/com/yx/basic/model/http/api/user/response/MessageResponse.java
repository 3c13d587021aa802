/*
 * Models a message-list reply plus nested types for single messages and other payloads.
 * ResponseMessage holds its text fields, ids and types, and a MessageStrategy. AssetChange
 * declares no members, and LoginOut exposes its two fields publicly.
 */
package com.yx.basic.model.http.api.user.response;

import com.yx.basic.model.http.api.user.bean.MessageStrategy;

import java.util.List;

public class MessageResponse {
    public static class AssetChange {
    }
    public static class LoginOut {
        public String message;
        public String sessionId;
    }
    public static class ResponseMessage {
        private String content;
        public String getContent() { return content; }
        private MessageStrategy customContent;
        public MessageStrategy getCustomContent() { return customContent; }
        private String msgId;
        public String getMsgId() { return msgId; }
        private int msgType;
        public int getMsgType() { return msgType; }
        private int pushType;
        public int getPushType() { return pushType; }
        private String title;
        public String getTitle() { return title; }
        public void setContent(String content) { this.content = content; }
        public void setCustomContent(MessageStrategy customContent) { this.customContent = customContent; }
        /**
         * Delegates to setCustomContent, so getCustomContent returns whatever either setter stored
         * last.
         */
        public void setMessageStrategy(MessageStrategy messageStrategy) { setCustomContent(messageStrategy); }
    }
    /**
     * Null when the reply omits it; the getter returns this same list, not a copy.
     */
    private List<ResponseMessage> messageList;
    public List<ResponseMessage> getMessageList() { return messageList; }
}
