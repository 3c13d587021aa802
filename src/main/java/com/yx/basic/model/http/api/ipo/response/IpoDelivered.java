/*
 * One IPO entry read from a reply: company name, publish date and status text, all strings.
 */
package com.yx.basic.model.http.api.ipo.response;

public class IpoDelivered {
    private String companyName;
    public String getCompanyName() { return companyName; }
    private String pubDate;
    public String getPubDate() { return pubDate; }
    private String statusDesc;
    public String getStatusDesc() { return statusDesc; }
}
