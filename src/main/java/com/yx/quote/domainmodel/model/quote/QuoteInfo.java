package com.yx.quote.domainmodel.model.quote;

import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.BrokerQuoteData;
import com.yx.quote.domainmodel.model.quote.data.CryptosPositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.model.quote.data.SimpleQuoteData;

/**
 * The realtime quote of one security: its stock, the quote level it was served at, the decimal
 * places of its prices, the main quote, the simple (pre/after-hours) quote, order-book levels,
 * broker queues and, for crypto, their own quote and levels. The field names are those of the
 * quote service's JSON.
 */
public class QuoteInfo {

    /** Simple-quote sessions of US stocks. */
    public static final int SESSION_PRE = 1;
    public static final int SESSION_AFTER = 2;
    public static final int SESSION_OVERNIGHT = 3;

    public Stock stock;
    public int quote_level;
    public int price_base;
    public int greyMarket;
    public int simple_session;
    public QuoteData quote_data;
    public SimpleQuoteData simple_quote;
    public PositionQuoteData position_quote;
    public PositionQuoteData simple_position_quote;
    public BrokerQuoteData broker_quote;
    public QuoteData.CryptosQuoteData cryptos_quote_data;
    public CryptosPositionQuoteData cryptos_position_quote;
    public MarketStatusInfo market_status_info;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public String getStockId() {
        return stock == null ? null : stock.getId();
    }

    public int getQuote_level() {
        return quote_level;
    }

    public void setQuote_level(int quote_level) {
        this.quote_level = quote_level;
    }

    public int getPrice_base() {
        return price_base;
    }

    public int getGreyMarket() {
        return greyMarket;
    }

    public QuoteData getQuote_data() {
        return quote_data;
    }

    public SimpleQuoteData getSimple_quote() {
        return simple_quote;
    }

    public BrokerQuoteData getBroker_quote() {
        return broker_quote;
    }

    public QuoteData.CryptosQuoteData getCryptos_quote_data() {
        return cryptos_quote_data;
    }

    public CryptosPositionQuoteData getCryptos_position_quote() {
        return cryptos_position_quote;
    }

    public MarketStatusInfo getMarket_status_info() {
        return market_status_info;
    }

    /** A simple quote is present: the market is in an extended session. */
    public boolean isSimpleQuoteHours() {
        return simple_quote != null;
    }

    public boolean isSimpleHours() {
        return isSimpleQuoteHours() && simple_session != 0;
    }

    public boolean isSimplePreHours() {
        return isSimpleQuoteHours() && simple_session == SESSION_PRE;
    }

    public boolean isSimpleQuotePreHours() {
        return isSimplePreHours();
    }

    public boolean isSimpleAfterHours() {
        return isSimpleQuoteHours() && simple_session == SESSION_AFTER;
    }

    public boolean isSimpleQuoteAfterHours() {
        return isSimpleAfterHours();
    }

    /** After-hours trading is running: an after-hours simple quote with a trading status of 1. */
    public boolean isSimpleAfterHourTrading() {
        return isSimpleAfterHours() && simple_quote.trading_status == 1;
    }

    /**
     * Takes the parts a later quote of the same stock carries; a push holds only what changed.
     */
    public void merge(QuoteInfo other) {
        if (other.stock != null) stock = other.stock;
        if (other.quote_level != 0) quote_level = other.quote_level;
        if (other.price_base != 0) price_base = other.price_base;
        if (other.greyMarket != 0) greyMarket = other.greyMarket;
        if (other.simple_session != 0) simple_session = other.simple_session;
        if (other.quote_data != null) quote_data = other.quote_data;
        if (other.simple_quote != null) simple_quote = other.simple_quote;
        if (other.position_quote != null) position_quote = other.position_quote;
        if (other.simple_position_quote != null) simple_position_quote = other.simple_position_quote;
        if (other.broker_quote != null) broker_quote = other.broker_quote;
        if (other.cryptos_quote_data != null) cryptos_quote_data = other.cryptos_quote_data;
        if (other.cryptos_position_quote != null) cryptos_position_quote = other.cryptos_position_quote;
        if (other.market_status_info != null) market_status_info = other.market_status_info;
    }
}
