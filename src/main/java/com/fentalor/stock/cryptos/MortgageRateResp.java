package com.fentalor.stock.cryptos;

/** Response data of TradeLoader.queryMortgageRate. */
public class MortgageRateResp {
}
