/*
 * Holds the text of one tag; IPO lists these in tagList.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class IpoTag implements Serializable {
    private String tagText;

    public String getTagText() {
        return tagText;
    }
}
