/*
 * Carries one summary string, never assigned within this class.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;

public class AnalyseItem implements Serializable {
    private String summary;

    public String getSummary() {
        return summary;
    }
}
