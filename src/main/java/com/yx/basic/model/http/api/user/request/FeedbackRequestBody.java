/*
 * Write-only feedback body of text, area code, phone number and attached file paths.
 */
package com.yx.basic.model.http.api.user.request;

import java.util.List;

public class FeedbackRequestBody {
    private String areaCode;
    public void setAreaCode(String areaCode) { this.areaCode = areaCode; }
    private String content;
    public void setContent(String content) { this.content = content; }
    /**
     * Stores the caller's list reference, so edits to that list after the call still change this
     * body.
     */
    private List<String> filePath;
    public void setFilePath(List<String> filePath) { this.filePath = filePath; }
    private String phoneNumber;
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}
