package com.fentalor.stock.module.quote.stockquote.api.response;

import com.yx.basic.model.http.api.ashare.response.AShareFinanceIncomeListResponse;

/** The HK and US statement of one report: the same figures as the A-share brief. */
public class FinanceIncomeTextResponse extends AShareFinanceIncomeListResponse {
}
