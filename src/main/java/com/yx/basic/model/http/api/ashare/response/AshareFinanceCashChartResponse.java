/*
 * Declares no members at all, so an instance carries nothing.
 */
package com.yx.basic.model.http.api.ashare.response;

public class AshareFinanceCashChartResponse {
}
