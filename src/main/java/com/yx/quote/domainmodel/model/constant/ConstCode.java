/*
 * Each method builds a rank-list code by prefixing a fixed tag to its argument, e.g.
 * getConceptStocksCode("A1") gives "CONCEPT_A1"; a null argument yields "CONCEPT_null".
 */
package com.yx.quote.domainmodel.model.constant;

/**
 * Codes of the rank lists behind plates and ETF categories.
 */
public class ConstCode {

    public static String getConceptStocksCode(String conceptCode) {
        return "CONCEPT_" + conceptCode;
    }

    public static String getEtfFirstConsCode(String category) {
        return "ETFFIRST_" + category;
    }

    public static String getEtfSecondConsCode(String category) {
        return "ETFSECOND_" + category;
    }

    public static String getEtfSecondCode(String category) {
        return "ETFSECONDLIST_" + category;
    }
}
