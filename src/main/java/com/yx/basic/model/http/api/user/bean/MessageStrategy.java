/*
 * Bean of text content, two link strings and two int click values. content, jumpPageUrl and both
 * ints have setters, while gotoNativeUrl and pushPloy can only be read.
 */
package com.yx.basic.model.http.api.user.bean;

public class MessageStrategy {
    private int clickClose;
    public int getClickClose() { return clickClose; }
    private int clickResult;
    public int getClickResult() { return clickResult; }
    private String content;
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    private String gotoNativeUrl;
    public String getGotoNativeUrl() { return gotoNativeUrl; }
    private String jumpPageUrl;
    public String getJumpPageUrl() { return jumpPageUrl; }
    private String pushPloy;
    public String getPushPloy() { return pushPloy; }
    public void setClickClose(int clickClose) { this.clickClose = clickClose; }
    public void setClickResult(int clickResult) { this.clickResult = clickResult; }
    public void setJumpPageUrl(String jumpPageUrl) { this.jumpPageUrl = jumpPageUrl; }
    /**
     * Not started from DEFAULT_MAX_LINE, so it holds 0 until setMaxLine is called, for instance
     * with DEFAULT_MAX_LINE, which is 2.
     */
    private int maxLine;
    public void setMaxLine(int maxLine) { this.maxLine = maxLine; }
    public static final int DEFAULT_MAX_LINE = 2;
}
