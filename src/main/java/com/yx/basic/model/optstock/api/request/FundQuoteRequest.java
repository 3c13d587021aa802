/*
 * Wraps a list of fund ids in a public field, storing the list passed in.
 */
package com.yx.basic.model.optstock.api.request;

import java.util.List;

public class FundQuoteRequest {
    public List<String> fundIds;

    public FundQuoteRequest(List<String> fundIds) {
        this.fundIds = fundIds;
    }
}
