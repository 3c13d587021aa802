package com.yx.basic.model.optstock.api;

/**
 * Body of the holding queries; a null fund account asks for the current one.
 */
public class HoldingRequest {
    private String fundAccount;

    public HoldingRequest(String fundAccount) {
        this.fundAccount = fundAccount;
    }
}
