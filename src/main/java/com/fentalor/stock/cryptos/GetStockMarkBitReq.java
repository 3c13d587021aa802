package com.fentalor.stock.cryptos;

/** Request body of TradeLoader.getStockMarkBit (queryStockMarkBit). */
public class GetStockMarkBitReq {
}
