/*
 * Pairs a list of isins with an integer type in public fields; the constructor stores both as
 * given.
 */
package com.yx.basic.model.optstock.api.request;

import java.util.List;

public class FundTimeSharingRequest {
    public List<String> isins;
    public int type;

    public FundTimeSharingRequest(List<String> isins, int type) {
        this.isins = isins;
        this.type = type;
    }
}
