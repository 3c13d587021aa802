package com.fentalor.stock.bean.market;

/**
 * The row of entrances (range rank, hot ETFs ...) on the market page.
 */
public class MarketEntrance extends TaggedItem {
}
