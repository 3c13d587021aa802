/*
 * Response holding an app link string and a redirect method code.
 */
package com.fentalor.stock.module.quote.api.response;

import java.io.Serializable;

public class GuideSettingResponse implements Serializable {
    private String appLink;
    /**
     * Boxed Integer, so an absent value stays null instead of becoming 0; unboxing it into an int
     * would throw.
     */
    private Integer redirectMethod;

    public String getAppLink() {
        return appLink;
    }

    public Integer getRedirectMethod() {
        return redirectMethod;
    }
}
