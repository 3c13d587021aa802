/*
 * Read-only holder of a stock's diagnosis: a numeric score, two text fields and a nested
 * name-and-rankings pair. No code here assigns any field, so each reads as its Java default (0.0
 * or null) until it is set from outside, as serialization or reflection can do.
 */
package com.fentalor.stock.module.quote.stockquote.api.response;

import java.io.Serializable;

public class DiagnoseScoreResponse implements Serializable {
    private double score;
    private String industryPercentage;
    private String tagList;
    private DiagnoseScore diagnoseScore;

    public double getScore() {
        return score;
    }

    public String getIndustryPercentage() {
        return industryPercentage;
    }

    public String getTagList() {
        return tagList;
    }

    public DiagnoseScore getDiagnoseScore() {
        return diagnoseScore;
    }

    /**
     * A name and a rankings string, both plain text with getters only; nothing here parses or
     * checks rankings.
     */
    public static class DiagnoseScore implements Serializable {
        private String name;
        private String rankings;

        public String getName() {
            return name;
        }

        public String getRankings() {
            return rankings;
        }
    }
}
