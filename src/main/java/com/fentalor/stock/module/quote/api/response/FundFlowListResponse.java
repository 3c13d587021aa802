/*
 * Subclass of FundFlowResponse that adds nothing and reuses the parent's list of net-inflow rows.
 */
package com.fentalor.stock.module.quote.api.response;

public class FundFlowListResponse extends FundFlowResponse {
}
