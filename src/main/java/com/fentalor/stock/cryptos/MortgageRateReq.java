package com.fentalor.stock.cryptos;

/** Request body of TradeLoader.queryMortgageRate. */
public class MortgageRateReq {
}
