package com.fentalor.stock.cryptos;

/** Response data of TradeLoader.getStockMarkBit (queryStockMarkBit). */
public class GetStockMarkBitResp {
}
