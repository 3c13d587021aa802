/*
 * Builds request objects for order, asset, currency-exchange, cash-transfer, statement and
 * configuration calls and sends them through the nested Retrofit interface TradeApi, returning
 * RxJava Observables of BaseResponse (or a raw ResponseBody for statement downloads). A lazily
 * created singleton reached through get() owns the calls; each public method turns caller input
 * into a request body, picks an endpoint, and passes the call through the inherited observe
 * method. Several methods send a market through MarketUtils.normalizeMarket on the way out, and
 * many rewrite the markets in the reply with MarketUtils.displayMarket on the way back. Where
 * MarketUtils.isCryptoMarket matches, a parallel crypto endpoint is used instead of the stock one.
 * The two smart-order list queries add a second, blocking condition-info lookup that writes
 * highest prices into the returned beans.
 */
package com.fentalor.stock.module.trade.api;

import app.util.CommonUtils;
import app.util.DateUtil;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.ResponseBody;

import com.fentalor.stock.cryptos.GetStockMarkBitReq;
import com.fentalor.stock.cryptos.GetStockMarkBitResp;
import com.fentalor.stock.cryptos.MortgageRateReq;
import com.fentalor.stock.cryptos.MortgageRateResp;
import com.fentalor.stock.module.trade.api.request.AssetsRequest;
import com.fentalor.stock.module.trade.api.request.BatchCancelRequest;
import com.fentalor.stock.module.trade.api.request.CancelOrderReq;
import com.fentalor.stock.module.trade.api.request.CheckRiskTipsReq;
import com.fentalor.stock.module.trade.api.request.ConditionTradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.CurrentExchangeRequest;
import com.fentalor.stock.module.trade.api.request.EndOrderModifyLanguRequest;
import com.fentalor.stock.module.trade.api.request.EndOrderRecordRequest;
import com.fentalor.stock.module.trade.api.request.EntrustConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.FundAllocateInfoRequest;
import com.fentalor.stock.module.trade.api.request.HoldRequest;
import com.fentalor.stock.module.trade.api.request.InEffectConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.InitCurrencyExchangeRequest;
import com.fentalor.stock.module.trade.api.request.MarginRatioReq;
import com.fentalor.stock.module.trade.api.request.ModifiedRangeRequest;
import com.fentalor.stock.module.trade.api.request.ModifyConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.api.request.OrderDetailRequest;
import com.fentalor.stock.module.trade.api.request.PaymentRequest;
import com.fentalor.stock.module.trade.api.request.QueryConditionInfoReq;
import com.fentalor.stock.module.trade.api.request.SmartTradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.SystemConfigRequest;
import com.fentalor.stock.module.trade.api.request.TodayOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeQuantityRequest;
import com.fentalor.stock.module.trade.api.request.UpdateTradeFundPwdRequest;
import com.fentalor.stock.module.trade.api.response.AccountAssetsResponse;
import com.fentalor.stock.module.trade.api.response.ApplyAllocateResponse;
import com.fentalor.stock.module.trade.api.response.AssetsResponse;
import com.fentalor.stock.module.trade.api.response.ConditionOrderResponse;
import com.fentalor.stock.module.trade.api.response.CurrencyEnumResp;
import com.fentalor.stock.module.trade.api.response.DailyMarginStockResp;
import com.fentalor.stock.module.trade.api.response.EndOrderLanguageResp;
import com.fentalor.stock.module.trade.api.response.EndOrderRecordResp;
import com.fentalor.stock.module.trade.api.response.ExchangeRateResp;
import com.fentalor.stock.module.trade.api.response.FundAllocateInfoResponse;
import com.fentalor.stock.module.trade.api.response.HoldInfo;
import com.fentalor.stock.module.trade.api.response.HoldResponse;
import com.fentalor.stock.module.trade.api.response.InitCurrencyExchangeResponse;
import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.MarginRatioResp;
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.fentalor.stock.module.trade.api.response.OrderDetailResponse;
import com.fentalor.stock.module.trade.api.response.PaymentResponse;
import com.fentalor.stock.module.trade.api.response.PriceGapTableResponse;
import com.fentalor.stock.module.trade.api.response.QueryConditionInfoResp;
import com.fentalor.stock.module.trade.api.response.QueryNeedShowTipsResp;
import com.fentalor.stock.module.trade.api.response.ReminderResponse;
import com.fentalor.stock.module.trade.api.response.RiskLevelResponse;
import com.fentalor.stock.module.trade.api.response.SmartOrderResponse;
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse;
import com.fentalor.stock.module.trade.api.response.SystemConfigResponse;
import com.fentalor.stock.module.trade.api.response.TodayOrderDealResp;
import com.fentalor.stock.module.trade.api.response.TodayOrderListBean;
import com.fentalor.stock.module.trade.api.response.TradeOrderResponse;
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse;
import com.fentalor.stock.utils.MarketUtils;
import com.yx.basic.model.http.api.user.request.ApplyAllocateRequest;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import trade.order.dialog.DoubleFormatter;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Each public method reads the inherited mBaseServices field, whose calls here all match TradeApi
 * methods, and wraps the resulting Observable with the inherited observe. Several methods write a
 * normalized market back into the request object the caller passed in, so callers should not
 * expect their request objects to stay unchanged.
 */
public class TradeLoader extends BaseLoader<TradeLoader.TradeApi> {

    /**
     * Marked volatile so that, under the double-checked locking in get(), another thread cannot
     * see a reference to an instance whose construction has not finished.
     */
    private static volatile TradeLoader mInstance = null;

    /**
     * Private so that get() is the only way to obtain an instance.
     */
    private TradeLoader() {
    }

    public static TradeLoader get() {
        // The unsynchronized check lets every call after the first skip the lock entirely.
        if (mInstance == null) {
            synchronized (TradeLoader.class) {
                // Second check inside the lock: two threads that both passed the first check would
                // otherwise each create an instance, and one caller would keep a different object.
                if (mInstance == null) {
                    mInstance = new TradeLoader();
                }
            }
        }

        return mInstance;
    }

    /**
     * Packs the four arguments into a CurrentExchangeRequest and posts it to the exchange-apply
     * endpoint. The source amount goes through CommonUtils.scale with a scale of 2 before it is
     * set, so the request carries that scaled value instead of the raw double.
     */
    public Observable<BaseResponse<Object>> applyCurrencyExchange(double sourceAmount, String sourceMoneyType, String targetMoneyType, String fundAccount) {
        CurrentExchangeRequest currentExchangeRequest = new CurrentExchangeRequest();
        currentExchangeRequest.setSourceAmount(CommonUtils.scale(2, sourceAmount));
        currentExchangeRequest.setSourceMoneyType(sourceMoneyType);
        currentExchangeRequest.setTargetMoneyType(targetMoneyType);
        currentExchangeRequest.setFundAccount(fundAccount);
        return this.observe(mBaseServices.applyCurrencyExchange(currentExchangeRequest));
    }

    /**
     * Turns the request's currencyLocal code into a numeric money type, stores it on the request,
     * blanks currencyLocal, and posts the request to the cash-transfer endpoint. The request
     * object passed in is changed in place. currencyLocal must be non-null, because a switch on a
     * null String throws NullPointerException before any request is made.
     */
    public Observable<BaseResponse<ApplyAllocateResponse>> applyFundAllocate(ApplyAllocateRequest applyAllocateRequest) {
        String currencyLocal = applyAllocateRequest.getCurrencyLocal();
        // -1 is what stays when no case matches. For example "EUR" leaves -1, which the second
        // switch sends to its default branch.
        int moneyType = -1;
        // Mapping: "USD" gives 1, "HKD" gives 2, "CNY" gives 0. The match is case-sensitive, so
        // "usd" matches nothing.
        switch (currencyLocal) {
            case "USD":
                moneyType = 1;
                break;
            case "HKD":
                moneyType = 2;
                break;
            case "CNY":
                moneyType = 0;
                break;
        }
        // Only 0 and 1 are set explicitly. Every other value, whether HKD's 2 or the unmatched -1,
        // lands in the default branch and becomes 2. For example, "CNY" gives 0 and sends 0; "JPY"
        // gives -1 and sends 2.
        switch (moneyType) {
            case 0:
                applyAllocateRequest.setMoneyType(0);
                break;
            case 1:
                applyAllocateRequest.setMoneyType(1);
                break;
            default:
                applyAllocateRequest.setMoneyType(2);
        }
        // Runs after currencyLocal has been read into moneyType. Moving it above the first switch
        // would make every request fall through to money type 2.
        applyAllocateRequest.setCurrencyLocal("");
        return this.observe(mBaseServices.applyFundAllocate(applyAllocateRequest));
    }

    /**
     * Wraps the id in a CancelOrderReq and posts it to the smart-order cancel endpoint. The market
     * is not considered, so there is no crypto variant for this call.
     */
    public Observable<BaseResponse<Object>> cancelConditionOrder(String orderId) {
        CancelOrderReq request = new CancelOrderReq(orderId);
        return this.observe(mBaseServices.cancelConditionOrder(request));
    }

    /**
     * The market decides between the crypto and stock cancel endpoints. It is checked as given and
     * is not normalized first, and it is not added to the request body, which carries only the
     * order id.
     */
    public Observable<BaseResponse<Object>> cancelOrder(String market, String orderId) {
        if (MarketUtils.isCryptoMarket(market)) {
            return this.observe(mBaseServices.cancelCryptoOrder(new CancelOrderReq(orderId)));
        } else {
            return this.observe(mBaseServices.cancelOrder(new CancelOrderReq(orderId)));
        }
    }

    /**
     * The body is a one-entry map serialized as JSON with the key "id". A null id is still put
     * into the map, because HashMap accepts null values.
     */
    public Observable<BaseResponse<Object>> cancelSmartOrder(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return this.observe(mBaseServices.cancelSmartOrder(params));
    }

    /**
     * Returns a raw BaseResponse because the matching TradeApi method declares no data type.
     */
    public Observable<BaseResponse> checkRiskTips(boolean confirm) {
        return this.observe(mBaseServices.checkRiskTips(new CheckRiskTipsReq(confirm)));
    }

    /**
     * Issues a GET with statementId as a query parameter and hands back the undecoded
     * ResponseBody, so the caller reads the file bytes and must close the body itself.
     */
    public Observable<ResponseBody> downloadEndOrderByFtp(String statementId) {
        return this.observe(mBaseServices.exportUserStatement(statementId));
    }

    /**
     * Copies fields from an EntrustOrderRequest into the positional EntrustConditionOrderRequest
     * constructor and posts it to the smart-order create endpoint, using timeStamp as the
     * X-Request-Id header. Zero prices and a zero amount are sent as null instead of 0.
     */
    public Observable<BaseResponse<Object>> entrustConditionOrder(long timeStamp, EntrustOrderRequest request) {
        double conditionPrice = request.getConditionPrice();
        String conditionType = request.getConditionType();
        double entrustPrice = request.getEntrustPrice();
        String entrustProp = request.getEntrustProp();
        // Defaults to 0 when the quantity string cannot be read as a long. Long.parseLong throws
        // on null, "", or "12.5", and the catch keeps 0; "100" gives 100.
        long entrustQty = 0;
        try {
            entrustQty = Long.parseLong(request.getEntrustQty());
        } catch (Exception ignored) {
        }
        String entrustSide = request.getEntrustSide();
        // Only this local copy is normalized; unlike entrustOrder, the caller's request keeps its
        // original market.
        String market = MarketUtils.normalizeMarket(request.getMarket());
        String symbol = request.getSymbol();
        String orderExpiryDate = request.getOrderExpiryDate();
        String orderValidity = request.getOrderValidity();
        // Stays 0, and is sent as null, unless the condition type is "33" or "43".
        double entrustAmount = 0;

        // For these two condition types the prices move between fields. The stop-surplus price
        // becomes entrustPrice, the stop-loss price becomes conditionPrice, and the original
        // entrust price moves into entrustAmount. For example, entrust 10, surplus 12 and loss 8
        // are sent as entrustPrice 12, conditionPrice 8 and entrustAmount 10.
        if ("33".equals(conditionType) || "43".equals(conditionType)) {
            entrustPrice = request.getStopSurplusPrice();
            conditionPrice = request.getStopLossPrice();
            entrustAmount = request.getEntrustPrice();
        }

        // The arguments are positional, so their order must match the constructor. Each double is
        // boxed, or replaced by null when it is exactly 0, so a conditionPrice of 0.0 goes out as
        // null while 12.5 goes out as 12.5. The literal null slots are fields this order kind does
        // not fill.
        EntrustConditionOrderRequest orderRequest = new EntrustConditionOrderRequest(
                conditionPrice == 0 ? null : conditionPrice,
                conditionType,
                null,
                null,
                entrustPrice == 0 ? null : entrustPrice,
                entrustProp,
                entrustQty,
                entrustSide,
                null,
                market,
                null,
                orderExpiryDate,
                orderValidity,
                null,
                entrustAmount == 0 ? null : entrustAmount,
                symbol,
                null,
                null
        );

        return this.observe(mBaseServices.createConditionOrder(timeStamp, orderRequest));
    }

    /**
     * Normalizes the market and writes it back into the caller's request before sending, so the
     * request body carries the normalized value. Crypto markets go to the crypto create endpoint
     * and all others to the stock one. timeStamp becomes the X-Request-Id header.
     */
    public Observable<BaseResponse<Object>> entrustOrder(long timeStamp, EntrustOrderRequest request) {
        String market = MarketUtils.normalizeMarket(request.getMarket());
        request.setMarket(market);
        if (MarketUtils.isCryptoMarket(market)) {
            return this.observe(mBaseServices.createCryptoOrder(timeStamp, request));
        } else {
            return this.observe(mBaseServices.createOrder(timeStamp, request));
        }
    }

    /**
     * conditionPrice is turned into a String, passed through DoubleFormatter.formatDoubleStr with
     * arguments 3 and 4, and parsed back to a double. Any exception from that formatting or
     * parsing is not caught here, so it propagates to the caller before an Observable exists.
     */
    public Observable<BaseResponse<Object>> entrustSmartOrder(long tId, EntrustOrderRequest request) {
        //最多3位小数
        double conditionPrice = Double.parseDouble(DoubleFormatter.formatDoubleStr(String.valueOf(request.getConditionPrice()), 3,4));

        String entrustProp = request.getEntrustProp();
        String smartTriggerPrice = request.getSmartTriggerPrice();
        int smartTriggerPriceType = request.getSmartTriggerPriceType();
        double entrustPrice = request.getEntrustPrice();
        // Same fallback as in entrustConditionOrder: a null or non-integer quantity string leaves
        // 0.
        long entrustQty = 0L;
        try {
            entrustQty = Long.parseLong(request.getEntrustQty());
        } catch (Exception ignored) {
        }
        String entrustSide = request.getEntrustSide();
        String orderValidity = request.getOrderValidity();
        // Only this local copy is normalized, and the caller's request keeps its original market.
        String market = MarketUtils.normalizeMarket(request.getMarket());
        String symbol = request.getSymbol();
        String smartEntrustPriceType = request.getSmartEntrustPriceType();
        String marketPrice = request.getMarketPrice();
        String smartOrderId = request.getSmartOrderId();
        String tradePeriod = request.getTradePeriod();


        // Unlike entrustConditionOrder, conditionPrice is passed even when it is 0, and only a
        // zero entrustPrice becomes null. The argument order differs from that method's call as
        // well, so the two calls cannot be compared slot by slot without the constructor.
        EntrustConditionOrderRequest orderRequest = new EntrustConditionOrderRequest(
                conditionPrice,
                entrustProp,
                smartTriggerPrice,
                smartTriggerPriceType,
                entrustPrice == 0 ? null : entrustPrice,
                null,
                entrustQty,
                entrustSide,
                orderValidity,
                market,
                marketPrice,
                null,
                null,
                smartEntrustPriceType,
                null,
                symbol,
                smartOrderId,
                tradePeriod
        );

        // TextUtils.isEmpty is true for both null and "", so an order with no smart order id is
        // created as new. Any non-empty id sends the same body to the replace endpoint instead. In
        // both cases tId is the X-Request-Id header.
        if(TextUtils.isEmpty(smartOrderId)){
            return this.observe(mBaseServices.createSmartOrder(tId, orderRequest));
        }else{
            return this.observe(mBaseServices.replaceSmartOrder(tId, orderRequest));
        }
    }

    /**
     * Pass-through: the caller's request goes unchanged to the system-config endpoint on the
     * trade_center_inner domain.
     */
    public Observable<BaseResponse<SystemConfigResponse>> getAppSystemConfig(SystemConfigRequest request) {
        return this.observe(mBaseServices.queryAppSystemConfig(request));
    }

    public Observable<BaseResponse<CurrencyEnumResp>> getCurrencyEnum() {
        return this.observe(mBaseServices.queryCurrencyEnum());
    }

    /**
     * Builds a paged statement query that asks for a total count. It then fills either an explicit
     * date range or a time-scope filter, sets the statement type, and posts the query.
     */
    public Observable<BaseResponse<EndOrderRecordResp>> getEndOrderRecord(int condition,
                                                                     int type,
                                                                     int filterType,
                                                                     int pageNum,
                                                                     int pageSize,
                                                                     long startTime,
                                                                     long endTime) {

        EndOrderRecordRequest endOrderRecordRequest = new EndOrderRecordRequest();
        EndOrderRecordRequest.Query query = new EndOrderRecordRequest.Query();
        endOrderRecordRequest.setContainsTotalCount(true);
        endOrderRecordRequest.setPageNum(pageNum);
        endOrderRecordRequest.setPageSize(pageSize);
        endOrderRecordRequest.setQuery(query);
        // A date range is used only when both bounds are non-zero. For example, startTime 0 with
        // any endTime falls back to timeScope = filterType. The epoch-millisecond values are
        // wrapped in java.sql.Date, a java.util.Date subclass, and formatted as yyyy-MM-dd.
        if (startTime != 0L && endTime != 0L) {
            query.setStartDate(DateUtil.formatDateWithPattern(new Date(startTime), "yyyy-MM-dd"));
            query.setEndDate(DateUtil.formatDateWithPattern(new Date(endTime), "yyyy-MM-dd"));
        } else {
            query.setTimeScope(filterType);
        }
        // Set after the branch, so the statement type applies whichever kind of time filter was
        // chosen.
        query.setStatementType(type);
        return this.observe(mBaseServices.queryEndOrderRecord(endOrderRecordRequest));
    }

    /**
     * Sends sceneType as a query parameter on a GET to the trade_center_inner domain.
     */
    public Observable<BaseResponse<ReminderResponse>> getKindlyReminder(int sceneType) {
        return this.observe(mBaseServices.queryKindlyReminder(sceneType));
    }

    public Observable<BaseResponse<GetStockMarkBitResp>> getStockMarkBit(GetStockMarkBitReq request) {
        return this.observe(mBaseServices.queryStockMarkBit(request));
    }

    /**
     * Writes the normalized market back into the caller's request, then routes crypto markets to
     * the crypto max-quantity endpoint and all others to the stock one.
     */
    public Observable<BaseResponse<TradeQuantityResponse>> getTradeQuantity(TradeQuantityRequest tradeQuantityRequest) {
        String market = MarketUtils.normalizeMarket(tradeQuantityRequest.getMarket());
        tradeQuantityRequest.setMarket(market);
        if (MarketUtils.isCryptoMarket(market)) {
            return this.observe(mBaseServices.queryCryptoMaxQuantity(tradeQuantityRequest));
        } else {
            return this.observe(mBaseServices.queryMaxQuantity(tradeQuantityRequest));
        }
    }

    /**
     * Packs the two currencies and the fund account into an InitCurrencyExchangeRequest for the
     * exchange page-init endpoint.
     */
    public Observable<BaseResponse<InitCurrencyExchangeResponse>> initCurrencyExchange(String sourceCurrency, String targetCurrency, String fundAccount) {
        InitCurrencyExchangeRequest initCurrencyExchangeRequest = new InitCurrencyExchangeRequest();
        initCurrencyExchangeRequest.setSourceCurrency(sourceCurrency);
        initCurrencyExchangeRequest.setTargetCurrency(targetCurrency);
        initCurrencyExchangeRequest.setFundAccount(fundAccount);
        return this.observe(mBaseServices.initCurrencyExchangePage(initCurrencyExchangeRequest));
    }

    /**
     * Sends the caller's request as it is; there is no market normalization or crypto routing
     * here. timeStamp becomes X-Request-Id.
     */
    public Observable<BaseResponse<Object>> modifyConditionOrder(long timeStamp, ModifyConditionOrderRequest request) {
        return this.observe(mBaseServices.replaceConditionOrder(timeStamp, request));
    }

    /**
     * Wraps the language value in an EndOrderModifyLanguRequest and posts it to the
     * statement-config endpoint; queryEndOrderLangu reads the setting back.
     */
    public Observable<BaseResponse<Object>> modifyEndOrderLangu(int languageType) {
        EndOrderModifyLanguRequest request = new EndOrderModifyLanguRequest();
        request.setLanguage(languageType);
        return this.observe(mBaseServices.modifyStatementConfig(request));
    }

    /**
     * The market is used only to choose between the crypto and stock replace endpoints; it is
     * neither normalized nor placed in the request.
     */
    public Observable<BaseResponse<Object>> modifyOrder(long timeStamp, String market, ModifyOrderRequest request) {
        if (MarketUtils.isCryptoMarket(market)) {
            return this.observe(mBaseServices.replaceCryptoOrder(timeStamp, request));
        } else {
            return this.observe(mBaseServices.replaceOrder(timeStamp, request));
        }
    }

    /**
     * Posts every id in one BatchCancelRequest to the stock batch-cancel endpoint. There is no
     * crypto branch, so the ids are not split by market.
     */
    public Observable<BaseResponse<Object>> orderBatchCancel(List<String> rIdList) {
        return this.observe(mBaseServices.batchCancelOrder(new BatchCancelRequest(rIdList)));
    }

    public Observable<BaseResponse<PaymentResponse>> paymentrderBySupplement(PaymentRequest request) {
        return this.observe(mBaseServices.paymentOrderBySupplement(request));
    }

    /**
     * The market is normalized for the request body, but "hs" in any letter case is sent as "CN"
     * instead. The crypto check runs on the raw market string. AssetsRequest gets null in the
     * first slot, which queryAssets fills with a fund account.
     */
    public Observable<BaseResponse<AccountAssetsResponse>> queryAccountAssets(String market) {
        String assetsMarket = MarketUtils.normalizeMarket(market);
        if ("hs".equalsIgnoreCase(market)) {
            assetsMarket = "CN";
        }
        return this.observe(
                MarketUtils.isCryptoMarket(market) ?
                        mBaseServices.queryAccountAssetsAndHoldings(new AssetsRequest(null, assetsMarket))
                        :
                        mBaseServices.queryAccountAssetsStock(new AssetsRequest(null, assetsMarket))
        ).map(accountAssetsResponseBaseResponse -> {
            // Rewrites the reply only when both data and its hold list are present. In that case
            // it stores the caller's original, un-normalized market string as marketLocal and
            // converts each holding's market to display form. A reply without a hold list keeps
            // whatever marketLocal the server sent.
            if (accountAssetsResponseBaseResponse.getData() != null && accountAssetsResponseBaseResponse.getData().getHoldInfos() != null) {
                accountAssetsResponseBaseResponse.getData().setMarketLocal(market);
                for (HoldInfo hold : accountAssetsResponseBaseResponse.getData().getHoldInfos()) {
                    hold.setMarket(MarketUtils.displayMarket(hold.getMarket()));
                }
            }

            return accountAssetsResponseBaseResponse;
        });
    }

    /**
     * Normalizes the market inside the request's query object in place, so getQuery() must be
     * non-null. Condition-order markets in the reply are converted to display form when both data
     * and list are present.
     */
    public Observable<BaseResponse<ConditionOrderResponse>> queryAllConditionOrderRecord(ConditionTradeOrderRequest request) {
        String market = request.getQuery().getMarket();
        market = MarketUtils.normalizeMarket(market);
        request.getQuery().setMarket(market);

        return this.observe(mBaseServices.queryConditionOrderList(request)).map(conditionOrderResponseBaseResponse -> {
            if (conditionOrderResponseBaseResponse.getData() != null && conditionOrderResponseBaseResponse.getData().getList() != null) {
                for (ConditionOrderResponse.ConditionOrderBean bean : conditionOrderResponseBaseResponse.getData().getList()) {
                    bean.setMarket(MarketUtils.displayMarket(bean.getMarket()));
                }
            }

            return conditionOrderResponseBaseResponse;
        });
    }

    /**
     * Normalizes the query market in place through the public field. Unlike queryAccountAssets, it
     * then runs the crypto check on the normalized value to choose between the crypto and stock
     * all-order endpoints.
     */
    public Observable<BaseResponse<TradeOrderResponse>> queryAllOrderRecord(TradeOrderRequest tradeOrderRequest) {
        tradeOrderRequest.query.market = MarketUtils.normalizeMarket(tradeOrderRequest.query.market);
        return this.observe(
                MarketUtils.isCryptoMarket(tradeOrderRequest.query.market) ?
                        mBaseServices.queryCryptoAllOrder(tradeOrderRequest)
                        :
                        mBaseServices.queryAllOrder(tradeOrderRequest)
        ).map(tradeOrderResponseBaseResponse -> {
            if (tradeOrderResponseBaseResponse.getData() != null && tradeOrderResponseBaseResponse.getData().list != null) {
                for (TradeOrderResponse.ListBean item : tradeOrderResponseBaseResponse.getData().list) {
                    item.market = MarketUtils.displayMarket(item.market);
                }
            }

            return tradeOrderResponseBaseResponse;
        });
    }

    /**
     * Makes two passes over the smart-order list. The first converts markets to display form. The
     * second collects quote condition ids, looks up their highest prices in one blocking call, and
     * writes them into the matching beans.
     */
    public Observable<BaseResponse<SmartOrderResponse>> queryAllSmartOrderRecord(SmartTradeOrderRequest request) {
        List<String> marketList = new ArrayList<>();
        // getMarketList() must be non-null for the loop. The normalized copies go into a new list
        // that replaces the caller's list on the request.
        for (String item : request.getMarketList()) {
            item = MarketUtils.normalizeMarket(item);
            marketList.add(item);
        }
        request.setMarketList(marketList);

        return this.observe(mBaseServices.querySmartOrderList(request)).map(smartOrderResponseBaseResponse -> {
            if (smartOrderResponseBaseResponse.getData() != null &&
                    smartOrderResponseBaseResponse.getData().getList() != null) {
                for (SmartOrderResponse.SmartOrderBean bean : smartOrderResponseBaseResponse.getData().getList()) {
                    bean.setMarket(MarketUtils.displayMarket(bean.getMarket()));
                }
            }
            return smartOrderResponseBaseResponse;
        }).map(response ->{
            // A null data object is treated like a missing list, so the enrichment step is
            // skipped.
            List<SmartOrderResponse.SmartOrderBean> list = response.getData() == null ? null : response.getData().getList();
            // Enrichment runs only for a successful reply; a failed reply is returned as the first
            // map left it.
            if(list != null && response.isSuccess()){
                ArrayList<String> syncIdList = new ArrayList<>();
                for (SmartOrderResponse.SmartOrderBean item : list) {
                    // Only beans whose condition type is the string "13" are looked up. equals is
                    // called on each bean's condition type, so each type in the list must be
                    // non-null here.
                    if(item.getConditionType().equals("13")){
                        syncIdList.add(item.getQuoteCondId());
                    }
                }
                // With no matching beans, the second request is not made at all.
                if (syncIdList.isEmpty()) return response;

                // 同步查询条件单的最高价，失败时按 code -1 处理
                QueryConditionInfoReq req = new QueryConditionInfoReq();
                req.setSyncIdList(syncIdList);
                // Calls mBaseServices directly, without observe, and blockingFirst holds the
                // thread running this map until the lookup emits. onErrorReturn turns any error
                // into a response whose code is -1, so a failed lookup does not fail the order
                // list. That response then meets the same isSuccess and null-data checks as a real
                // reply.
                BaseResponse<QueryConditionInfoResp> conditionInfo = mBaseServices.queryConditionInfo(req)
                        .onErrorReturn(throwable -> {
                            BaseResponse<QueryConditionInfoResp> resp =  new BaseResponse<QueryConditionInfoResp>();
                            resp.setCode(-1);
                            return resp;
                        })
                        .blockingFirst();

                QueryConditionInfoResp detailListData = conditionInfo.getData();
                if(conditionInfo.isSuccess() && detailListData != null){
                    List<QueryConditionInfoResp.CondInfoListDTO> dtoList = detailListData.getCondInfoList();
                    if(dtoList != null) {
                        // Compares every returned entry with every bean using Objects.equals,
                        // which is null-safe. Every bean sharing a sync id gets the price. For
                        // example, beans with ids A, A and B and an entry A with price 10.5 give
                        // both A beans 10.5 and leave B unchanged.
                        for (QueryConditionInfoResp.CondInfoListDTO dto : dtoList) {
                            for (SmartOrderResponse.SmartOrderBean item : list) {
                                if(Objects.equals(item.getQuoteCondId(),dto.getSyncId())){
                                    item.setHighestPrice(dto.getHighestPrice());
                                }
                            }
                        }
                    }
                }
            }
            return response;
        });
    }

    /**
     * Requests stock holdings by fund account, with the market slot empty. When the holdings list
     * is present, it first passes the reply's exchange-rate map to AssetsResponse's companion
     * ensureExchangeRates and then converts every holding's market to display form.
     */
    public Observable<BaseResponse<AssetsResponse>> queryAssets(String fundAccount) {
        return this.observe(mBaseServices.queryStockHoldAsset(new AssetsRequest(fundAccount, null))).map(assetsResponseBaseResponse -> {
            if (assetsResponseBaseResponse.getData() != null && assetsResponseBaseResponse.getData().getHoldAssetRespVOS() != null) {
                AssetsResponse.Companion.ensureExchangeRates(assetsResponseBaseResponse.getData().getExchangeRateMap());
                for (AssetsResponse.HoldAssetItem item : assetsResponseBaseResponse.getData().getHoldAssetRespVOS()) {
                    // Each group's holdings list is checked separately, so a group with no
                    // holdings is skipped without affecting the others.
                    if (item.getHoldInfos() != null) {
                        for (HoldInfo hold : item.getHoldInfos()) {
                            hold.setMarket(MarketUtils.displayMarket(hold.getMarket()));
                        }
                    }
                }
            }
            return assetsResponseBaseResponse;
        });
    }

    /**
     * Same reshaping as queryAssets, but against the crypto holdings endpoint.
     */
    public Observable<BaseResponse<AssetsResponse>> queryAssetsCrypto(String fundAccount) {
        return this.observe(mBaseServices.queryCryptoHoldAsset(new AssetsRequest(fundAccount, null))).map(assetsResponseBaseResponse -> {
            if (assetsResponseBaseResponse.getData() != null && assetsResponseBaseResponse.getData().getHoldAssetRespVOS() != null) {
                AssetsResponse.Companion.ensureExchangeRates(assetsResponseBaseResponse.getData().getExchangeRateMap());
                for (AssetsResponse.HoldAssetItem item : assetsResponseBaseResponse.getData().getHoldAssetRespVOS()) {
                    if (item.getHoldInfos() != null) {
                        for (HoldInfo hold : item.getHoldInfos()) {
                            hold.setMarket(MarketUtils.displayMarket(hold.getMarket()));
                        }
                    }
                }
            }
            return assetsResponseBaseResponse;
        });
    }

    /**
     * Runs the same condition-info lookup as the smart-order enrichment, but asynchronously
     * through observe, and leaves any error for the subscriber to handle.
     */
    public Observable<BaseResponse<QueryConditionInfoResp>> queryConditionInfo(List<String> syncIdList) {
        QueryConditionInfoReq req = new QueryConditionInfoReq();
        req.setSyncIdList(syncIdList);
        return this.observe(mBaseServices.queryConditionInfo(req));
    }

    /**
     * The body is an empty Object, so the POST carries an empty JSON object.
     */
    public Observable<BaseResponse<List<ExchangeRateResp>>> queryCurrencyExchangeRate() {
        return this.observe(mBaseServices.queryExchangeRate(new Object()));
    }

    public Observable<BaseResponse<List<DailyMarginStockResp>>> queryDailyMarginStockList() {
        return this.observe(mBaseServices.queryDailyMarginStockList());
    }

    /**
     * Returns the close-time endpoint's reply as a plain String in BaseResponse.
     */
    public Observable<BaseResponse<String>> queryDailyMarginTradeTime() {
        return this.observe(mBaseServices.queryDailyMarginCloseTime());
    }

    /**
     * Reads the user config; its response type is the one that holds the statement language set by
     * modifyEndOrderLangu.
     */
    public Observable<BaseResponse<EndOrderLanguageResp>> queryEndOrderLangu() {
        return this.observe(mBaseServices.queryUserConfig());
    }

    /**
     * Pass-through of the caller's HoldRequest to the single-holding endpoint.
     */
    public Observable<BaseResponse<HoldResponse>> queryHoldRecordSingle(HoldRequest holdRequest) {
        return this.observe(mBaseServices.queryHoldingSingle(holdRequest));
    }

    /**
     * Routes on the raw marketType, without normalizing it, to the crypto or stock modify-range
     * endpoint; the request is sent unchanged.
     */
    public Observable<BaseResponse<ModifyRangeResponse>> queryModifiedRange(String marketType, ModifiedRangeRequest modifiedRangeRequest) {
        if (MarketUtils.isCryptoMarket(marketType)) {
            return this.observe(mBaseServices.queryCryptoModifiedRange(modifiedRangeRequest));
        } else {
            return this.observe(mBaseServices.queryModifiedRange(modifiedRangeRequest));
        }
    }

    public Observable<BaseResponse<MortgageRateResp>> queryMortgageRate(MortgageRateReq req) {
        return this.observe(mBaseServices.queryMortgageRate(req));
    }

    public Observable<BaseResponse<QueryNeedShowTipsResp>> queryNeedShowTips() {
        return this.observe(mBaseServices.queryNeedShowTips());
    }

    /**
     * After the crypto or stock detail call, converts the top-level market to display form and
     * then copies market, cryptoSymBol and currency onto every row of detailList. This order means
     * rows receive the display-form market. When data is present, detailList must be non-null for
     * the loop.
     */
    public Observable<BaseResponse<OrderDetailResponse>> queryOrderDetail(String market, String orderId) {
        return this.observe(MarketUtils.isCryptoMarket(market) ?
                mBaseServices.queryCryptoOrderDetail(new OrderDetailRequest(orderId))
                :
                mBaseServices.queryOrderDetail(new OrderDetailRequest(orderId))
        ).map(resp -> {
            // A reply without data is returned untouched, with no rewriting.
            if (resp.getData() == null) return resp;

            resp.getData().market = MarketUtils.displayMarket(resp.getData().market);

            for (OrderDetailResponse.ListBean listBean : resp.getData().detailList) {
                listBean.market = resp.getData().market;
                listBean.cryptoSymBol = resp.getData().cryptoSymBol;
                listBean.currency = resp.getData().currency;
            }
            return resp;
        });
    }

    /**
     * Calls the v2 spreadtable path; queryPriceGapTableV2 calls the v2-1 path and returns a
     * different response type.
     */
    @Deprecated
    public Observable<BaseResponse<PriceGapTableResponse>> queryPriceGapTable(String market) {
        return this.observe(mBaseServices.queryPriceGapTable(market));
    }

    public Observable<BaseResponse<SpreadTableResponse>> queryPriceGapTableV2(String market) {
        return this.observe(mBaseServices.querySpreadTable(market));
    }

    /**
     * Posts an empty JSON object to the risk-info endpoint.
     */
    public Observable<BaseResponse<RiskLevelResponse>> queryRiskLevel() {
        return this.observe(mBaseServices.queryUserRiskInfo(new Object()));
    }

    /**
     * Sends the symbol list with the market upper-cased, for example "hk" becomes "HK". Here map
     * is applied to the raw call before observe wraps it, the reverse of most methods. On success
     * the reply must carry data and a list, because both are dereferenced without null checks.
     */
    public Observable<BaseResponse<MarginRatioResp>> queryStockMarginRatio(@NonNull List<String> symbolList, @NonNull String market) {
        MarginRatioReq request = new MarginRatioReq(symbolList, market.toUpperCase());
        return this.observe(mBaseServices.queryStockListBasicInfo(request).map(respBaseResponse -> {
            if (respBaseResponse.isSuccess()) {
                for (MarginRatio hold : respBaseResponse.getData().getList()) {
                    hold.setMarket(MarketUtils.displayMarket(hold.getMarket()));
                }
            }
            return respBaseResponse;
        }));
    }

    /**
     * Normalizes the market and uses only the stock endpoint. The trailing map returns each
     * response unchanged, so unlike queryTodayOrderRecord, markets stay in server form.
     */
    public Observable<BaseResponse<List<TodayOrderDealResp>>> queryTodayOrderDeal(String market) {
        String marketParam = MarketUtils.normalizeMarket(market);
        return this.observe(mBaseServices.queryTodayOrderDeal(new TodayOrderRequest(marketParam)))
                .map(resp -> resp);
    }

    /**
     * The request carries the normalized market, but the crypto check runs on the raw one. When
     * data is present, every row's market is converted to display form.
     */
    public Observable<BaseResponse<List<TodayOrderListBean>>> queryTodayOrderRecord(String market) {
        String marketParam = MarketUtils.normalizeMarket(market);

        return this.observe(
                MarketUtils.isCryptoMarket(market) ?
                        mBaseServices.queryCryptoTodayOrderList(new TodayOrderRequest(marketParam))
                        :
                        mBaseServices.queryTodayOrderList(new TodayOrderRequest(marketParam))
        ).map(resp -> {
            if (resp.getData() == null) return resp;

            for (TodayOrderListBean dto : resp.getData()) {
                dto.market = MarketUtils.displayMarket(dto.market);
            }
            return resp;
        });
    }

    /**
     * Same currency-to-money-type mapping as applyFundAllocate, but the type goes into a new
     * FundAllocateInfoRequest. For example "USD" sends 1 and "EUR" sends 2. The currency must be
     * non-null, because a null String switch throws.
     */
    public Observable<BaseResponse<FundAllocateInfoResponse>> requestFundAllocateInfo(String currency) {
        FundAllocateInfoRequest infoRequest;
        int moneyType = -1;
        switch (currency) {
            case "USD":
                moneyType = 1;
                break;
            case "HKD":
                moneyType = 2;
                break;
            case "CNY":
                moneyType = 0;
                break;
        }
        switch (moneyType) {
            case 0:
                infoRequest = new FundAllocateInfoRequest(0);
                break;
            case 1:
                infoRequest = new FundAllocateInfoRequest(1);
                break;
            default:
                infoRequest = new FundAllocateInfoRequest(2);
        }
        return this.observe(mBaseServices.initFundAllocatePage(infoRequest));
    }

    /**
     * The market, which may be null, is passed as it is without normalizing. Each returned bean's
     * market is converted to display form when data is present.
     */
    public Observable<BaseResponse<List<ConditionOrderResponse.ConditionOrderBean>>> requestInEffectConditionOrder(@Nullable String market) {
        return this.observe(mBaseServices.queryInEffectConditionOrderList(new InEffectConditionOrderRequest(market))).map(listBaseResponse -> {
            if (listBaseResponse.getData() == null) return listBaseResponse;
            for (ConditionOrderResponse.ConditionOrderBean bean : listBaseResponse.getData()) {
                bean.setMarket(MarketUtils.displayMarket(bean.getMarket()));
            }
            return listBaseResponse;
        });
    }

    /**
     * Sends a fixed query as a JSON map: page 1, page size 200, a total count, create_time
     * descending, dateFlag "7" and status "0". Only the first 200 orders are requested. A null
     * market stays null in the map, while any other market is normalized.
     */
    public Observable<BaseResponse<List<SmartOrderResponse.SmartOrderBean>>> requestInEffectSmartOrder(@Nullable String market) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", "1");
        params.put("pageSize", "200");
        params.put("containsTotalCount", true);
        params.put("orderBy", "create_time desc");
        params.put("market", market == null ? null : MarketUtils.normalizeMarket(market));
        params.put("dateFlag", "7");
        params.put("status", "0");

        return this.observe(mBaseServices.querySmartOrderListByParams(params).map(smartOrderBeanBaseResponse -> {
            // Repackages the paged reply as a bare list, copying code and msg. Data is set only
            // for a successful reply with a non-null list, so a failure still reaches the
            // subscriber with its code and message but without data.
            BaseResponse<List<SmartOrderResponse.SmartOrderBean>> response = new BaseResponse<>();
            response.setCode(smartOrderBeanBaseResponse.getCode());
            response.setMsg(smartOrderBeanBaseResponse.getMsg());

            if (smartOrderBeanBaseResponse.getData() != null &&
                    smartOrderBeanBaseResponse.getData().getList() != null &&
                    smartOrderBeanBaseResponse.isSuccess()) {

                for (SmartOrderResponse.SmartOrderBean item : smartOrderBeanBaseResponse.getData().getList()) {
                    item.setMarket(MarketUtils.displayMarket(item.getMarket()));
                }
                response.setData(smartOrderBeanBaseResponse.getData().getList());
            }

            return response;
        }).map(response ->{
            List<SmartOrderResponse.SmartOrderBean> list = response.getData();
            if(list != null && response.isSuccess()){
                ArrayList<String> syncIdList = new ArrayList<>();
                for (SmartOrderResponse.SmartOrderBean item : list) {
                    if(item.getConditionType().equals("13")){
                        syncIdList.add(item.getQuoteCondId());
                    }
                }
                if (syncIdList.isEmpty()) return response;

                // 同步查询条件单的最高价，失败时按 code -1 处理
                QueryConditionInfoReq req = new QueryConditionInfoReq();
                req.setSyncIdList(syncIdList);
                BaseResponse<QueryConditionInfoResp> conditionInfo = mBaseServices.queryConditionInfo(req)
                        .onErrorReturn(throwable -> {
                            BaseResponse<QueryConditionInfoResp> resp =  new BaseResponse<QueryConditionInfoResp>();
                            resp.setCode(-1);
                            return resp;
                        })
                        .blockingFirst();

                QueryConditionInfoResp detailListData = conditionInfo.getData();
                // The three checks are combined here, whereas queryAllSmartOrderRecord nests the
                // list check; either way a missing list writes nothing.
                if(conditionInfo.isSuccess() && detailListData != null && detailListData.getCondInfoList() != null){
                    for (QueryConditionInfoResp.CondInfoListDTO dto : detailListData.getCondInfoList()) {
                        for (SmartOrderResponse.SmartOrderBean item : list) {
                            if(Objects.equals(item.getQuoteCondId(),dto.getSyncId())){
                                item.setHighestPrice(dto.getHighestPrice());
                            }
                        }
                    }
                }
            }
            return response;
        }));
    }

    /**
     * Sends the request to the update-trade-password-direct path; updateTradeFundPwd sends the
     * same request type to the plain update path. Both calls use PUT.
     */
    public Observable<BaseResponse<Object>> updateFundAccountPwd(UpdateTradeFundPwdRequest request) {
        return this.observe(mBaseServices.updateTradePasswordDirect(request));
    }

    public Observable<BaseResponse<Object>> updateTradeFundPwd(UpdateTradeFundPwdRequest request) {
        return this.observe(mBaseServices.updateTradePassword(request));
    }

    /**
     * Overload without a market: sends an empty TodayOrderRequest to the stock today-list endpoint
     * only, then converts row markets to display form as the one-argument version does.
     */
    public Observable<BaseResponse<List<TodayOrderListBean>>> queryTodayOrderRecord() {
        return this.observe(
                mBaseServices.queryTodayOrderList(new TodayOrderRequest())
        ).map(resp -> {
            if (resp.getData() == null) return resp;

            for (TodayOrderListBean dto : resp.getData()) {
                dto.market = MarketUtils.displayMarket(dto.market);
            }
            return resp;
        });
    }

    /**
     * Retrofit declarations, package-private and used only through mBaseServices. Each method's
     * annotations give the HTTP verb, path and headers, including a Domain-Name header of
     * trade_center, trade_center_inner or quote_info_center. Methods taking a long send it as the
     * X-Request-Id header. Most calls send a JSON body; three GETs declare a form-urlencoded
     * content type and pass query parameters.
     */
    interface TradeApi {

        /**
         * 获取组合单列表
         */
        @POST("/intel-trade/api/order/smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ConditionOrderResponse>> queryConditionOrderList(@Body ConditionTradeOrderRequest request);

        /**
         * 在效的组合单列表接口
         */
        @POST("/intel-trade/api/order/in-effect-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<ConditionOrderResponse.ConditionOrderBean>>> queryInEffectConditionOrderList(@Body InEffectConditionOrderRequest request);

        /**
         * 取消组合单
         */
        @POST("/intel-trade/api/order/smart-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelConditionOrder(@Body CancelOrderReq request);

        /**
         * 下条件单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/smart-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createConditionOrder(@Header("X-Request-Id") long sourceCode, @Body EntrustConditionOrderRequest orderRequest);

        /**
         * 改条件单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/smart-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceConditionOrder(@Header("X-Request-Id") long sourceCode, @Body ModifyConditionOrderRequest orderRequest);


        /**
         * Stock today-order list. Both queryTodayOrderRecord overloads use it, one with a market
         * and one without.
         */
        @POST("/intel-trade/api/order/stock-order-today-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderListBean>>> queryTodayOrderList(@Body TodayOrderRequest request);

        /**
         * 获取最大买入卖出数量
         */
        @POST("/intel-trade/api/order/stock-order-max-qty/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeQuantityResponse>> queryMaxQuantity(@Body TradeQuantityRequest request);

        /**
         * 下单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/stock-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createOrder(@Header("X-Request-Id") long sourceCode, @Body EntrustOrderRequest orderRequest);

        /**
         * 查询最大可改范围
         **/
        @POST("/intel-trade/api/order/stock-order-replace-max/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ModifyRangeResponse>> queryModifiedRange(@Body ModifiedRangeRequest modifiedRangeRequest);

        /**
         * 改单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/stock-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceOrder(@Header("X-Request-Id") long sourceCode, @Body ModifyOrderRequest orderRequest);

        /**
         * 撤单
         */
        @POST("/intel-trade/api/order/stock-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelOrder(@Body CancelOrderReq orderRequest);

        /**
         * Stock today-deal list, used by queryTodayOrderDeal; it has no crypto counterpart in this
         * interface.
         */
        @POST("/intel-trade/api/order/stock-order-today-business/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderDealResp>>> queryTodayOrderDeal(@Body TodayOrderRequest todayOrderRequest);


        /**
         * Crypto counterpart of queryTodayOrderList, chosen by queryTodayOrderRecord(String) for
         * crypto markets.
         */
        @POST("/intel-trade/api/crypto/crypto-order-today-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<TodayOrderListBean>>> queryCryptoTodayOrderList(@Body TodayOrderRequest todayOrderRequest);

        /**
         * 下单
         */
        @POST("/intel-trade/api/crypto/crypto-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createCryptoOrder(@Header("X-Request-Id") long sourceCode, @Body EntrustOrderRequest orderRequest);

        /**
         * 撤单
         */
        @POST("/intel-trade/api/crypto/crypto-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelCryptoOrder(@Body CancelOrderReq orderRequest);

        /**
         * 改单的时候需要查询可最大可改范围
         */
        @POST("/intel-trade/api/crypto/crypto-order-replace-max/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ModifyRangeResponse>> queryCryptoModifiedRange(@Body ModifiedRangeRequest modifiedRangeRequest);

        /**
         * 改单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/crypto/crypto-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceCryptoOrder(@Header("X-Request-Id") long sourceCode, @Body ModifyOrderRequest orderRequest);

        /**
         * 获取最大买入卖出数量
         */
        @POST("/intel-trade/api/crypto/crypto-order-max-qty/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeQuantityResponse>> queryCryptoMaxQuantity(@Body TradeQuantityRequest tradeQuantityRequest);

        /**
         * Crypto counterpart of queryOrderDetail, with the same request and response types.
         */
        @POST("/intel-trade/api/crypto/crypto-query-order-detail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<OrderDetailResponse>> queryCryptoOrderDetail(@Body OrderDetailRequest orderDetailRequest);

        /**
         * 批量撤单
         */
        @POST("/intel-trade/api/order/stock-order-batchCancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> batchCancelOrder(@Body BatchCancelRequest batchCancelRequest);

        /**
         * 获取汇率
         */
        @POST("/intel-trade/api/exchangeRate/query-exchange-rate/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<ExchangeRateResp>>> queryExchangeRate(@Body Object object);

        /**
         * 提交转汇
         */
        @POST("/intel-trade/api/exchange-apply/apply/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> applyCurrencyExchange(@Body CurrentExchangeRequest currentExchangeRequest);

        /**
         * Cash-transfer submit; applyFundAllocate fills the money type before calling it.
         */
        @POST("/intel-trade/api/cash-transfer/apply/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<ApplyAllocateResponse>> applyFundAllocate(@Body ApplyAllocateRequest applyAllocateRequest);

        /**
         * Cash-transfer page init, keyed only by the numeric money type from
         * requestFundAllocateInfo.
         */
        @POST("/intel-trade/api/cash-transfer/init-cash-transfer-page/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<FundAllocateInfoResponse>> initFundAllocatePage(@Body FundAllocateInfoRequest fundAllocateInfoRequest);

        /**
         * Currency-exchange page init, the v2 path matching the v2 apply endpoint above.
         */
        @POST("/intel-trade/api/exchange-apply/init-currency-exchange-page/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<InitCurrencyExchangeResponse>> initCurrencyExchangePage(@Body InitCurrencyExchangeRequest initCurrencyExchangeRequest);


        // 第二版本自持资产
        @POST("/intel-trade/api/app-stockHoldAsset/v2")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AssetsResponse>> queryStockHoldAsset(@Body AssetsRequest assetsRequest);

        // 数字货币自持资产
        @POST("/intel-trade/api/crypto/app-cryptoHoldAsset/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AssetsResponse>> queryCryptoHoldAsset(@Body AssetsRequest assetsRequest);


        /**
         * Stock asset-and-holding endpoint, the non-crypto branch of queryAccountAssets.
         */
        @POST("/intel-trade/api/app-bizAssetAndHolInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AccountAssetsResponse>> queryAccountAssetsStock(@Body AssetsRequest assetsRequest);

        /**
         * 数字货币
         */
        @POST("/intel-trade/api/crypto/app-bizAssetAndHolInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<AccountAssetsResponse>> queryAccountAssetsAndHoldings(@Body AssetsRequest assetsRequest);

        /**
         * Uses the quote_info_center domain, unlike the order calls. It is called both
         * asynchronously from queryConditionInfo and with blockingFirst inside the smart-order
         * list chains.
         */
        @POST("/quotes-smart-order-front/api/v1/querycondinfo")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<QueryConditionInfoResp>> queryConditionInfo(@Body QueryConditionInfoReq req);

        /**
         * Paged statement list built by getEndOrderRecord.
         */
        @POST("/intel-trade/api/statement/list-user-statement")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EndOrderRecordResp>> queryEndOrderRecord(@Body EndOrderRecordRequest req);

        /**
         * POST without a body; the user config it returns holds the statement language.
         */
        @POST("/intel-trade/api/user/get-user-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<EndOrderLanguageResp>> queryUserConfig();

        /**
         * Statement config update, taking the language value from modifyEndOrderLangu.
         */
        @POST("/intel-trade/api/user/modify-statement-config/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> modifyStatementConfig(@Body EndOrderModifyLanguRequest req);

        /**
         * Parameterless GET under the statement-server path.
         */
        @GET("/statement-server/api/query-need-show-tips/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<QueryNeedShowTipsResp>> queryNeedShowTips();

        /**
         * Used by queryStockMarginRatio; the reply lists per-symbol margin data whose markets are
         * rewritten there.
         */
        @POST("/intel-trade/api/stock-listBasicInfo/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<MarginRatioResp>> queryStockListBasicInfo(@Body MarginRatioReq req);

        /**
         * 风险评测
         */
        @POST("/stock-order-server/api/user-risk-info/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<RiskLevelResponse>> queryUserRiskInfo(@Body Object object);

        /**
         * 每日保证金名单
         */
        @POST("/intel-trade/api/intraday/get_intraday-stock-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<List<DailyMarginStockResp>>> queryDailyMarginStockList();

        /**
         * 每日保证金交易截止时间
         */
        @POST("/intel-trade/api/intraday/get_intraday-close-time/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<String>> queryDailyMarginCloseTime();

        /**
         * Single-holding query; queryHoldRecordSingle passes its request through unchanged.
         */
        @POST("/stock-order-server/api/stock-holding-single/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<HoldResponse>> queryHoldingSingle(@Body HoldRequest holdRequest);

        /**
         * 结单文件下载
         */
        @GET("/intel-trade/api/statement/export-user-statement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<ResponseBody> exportUserStatement(@Query("statementId") String statementId);

        /**
         * 改密
         */
        @PUT("/intel-trade/api/account/update-trade-password/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateTradePassword(@Body UpdateTradeFundPwdRequest request);


        /**
         * 改密
         */
        @PUT("/intel-trade/api/account/update-trade-password-direct/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> updateTradePasswordDirect(@Body UpdateTradeFundPwdRequest request);

        /**
         * GET with sceneType as a query parameter on the trade_center_inner domain.
         */
        @GET("/config-manager/api/kindly-reminder-select/v1")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<ReminderResponse>> queryKindlyReminder(@Query("sceneType") int sceneType);

        /**
         * 获取系统配置
         */
        @POST("/config-manager/api/get-app-system-jy/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center_inner"})
        Observable<BaseResponse<SystemConfigResponse>> queryAppSystemConfig(@Body SystemConfigRequest request);

        /**
         * Declared with a raw BaseResponse, so callers get no typed data.
         */
        @POST("/statement-server/api/check-risk-tips/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse> checkRiskTips(@Body CheckRiskTipsReq checkRiskTipsReq);

        /**
         * Supplementary payment; the request goes through unchanged from paymentrderBySupplement.
         */
        @POST("/payment-server/api/payment-order-by-supplement/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<PaymentResponse>> paymentOrderBySupplement(@Body PaymentRequest query);

        /**
         * v2 spreadtable path, reached only through the deprecated queryPriceGapTable.
         */
        @GET("/quotes-dataservice-app/api/v2/spreadtable")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<PriceGapTableResponse>> queryPriceGapTable(@Query("market") String market);

        /**
         * v2-1 spreadtable path, reached through queryPriceGapTableV2, with market as a query
         * parameter.
         */
        @GET("/quotes-dataservice-app/api/v2-1/spreadtable")
        @Headers({"Content-Type: application/x-www-form-urlencoded", "Domain-Name: quote_info_center"})
        Observable<BaseResponse<SpreadTableResponse>> querySpreadTable(@Query("market") String market);


        /**
         * Mortgage-rate configuration; the request and response types come from the cryptos
         * package.
         */
        @POST("/asset-center-sg/api/app-config-configMortgageRate/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<MortgageRateResp>> queryMortgageRate(@Body MortgageRateReq mortgageRateReq);

        /**
         * 货币枚举
         */
        @POST("/intel-trade/api/config/get-enum-currency/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<CurrencyEnumResp>> queryCurrencyEnum();

        /**
         * 条件单
         *
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/custom-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SmartOrderResponse>> querySmartOrderListByParams(@Body Map<String, Object> orderRequest);

        /**
         * 条件单
         */
        @POST("/intel-trade/api/order/custom-smart-order-list/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<SmartOrderResponse>> querySmartOrderList(@Body SmartTradeOrderRequest request);

        /**
         * 条件单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/custom-smart-order-create/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> createSmartOrder(@Header("X-Request-Id") long sourceCode, @Body EntrustConditionOrderRequest orderRequest);

        /**
         * 条件单
         *
         * @param sourceCode   source code
         * @param orderRequest request body
         */
        @POST("/intel-trade/api/order/custom-smart-order-replace/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> replaceSmartOrder(@Header("X-Request-Id") long sourceCode, @Body EntrustConditionOrderRequest orderRequest);


        /**
         * 条件单
         */
        @POST("/intel-trade/api/order/custom-smart-order-cancel/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<Object>> cancelSmartOrder(@Body Map<String, String> params);

        /**
         * Stock order detail; the crypto variant is queryCryptoOrderDetail.
         */
        @POST("/intel-trade/api/order/query-order-detail/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<OrderDetailResponse>> queryOrderDetail(@Body OrderDetailRequest orderDetailRequest);

        /**
         * Stock all-order list used by queryAllOrderRecord for non-crypto markets.
         */
        @POST("/intel-trade/api/order/query-all-order")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeOrderResponse>> queryAllOrder(@Body TradeOrderRequest request);

        /**
         * Crypto all-order list, chosen when the normalized query market is crypto.
         */
        @POST("/intel-trade/api/crypto/crypto-query-all-order")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<TradeOrderResponse>> queryCryptoAllOrder(@Body TradeOrderRequest request);

        /**
         * Stock mark-bit lookup, served under the order-center-sg path on the trade_center domain.
         */
        @POST("/order-center-sg/api/order/get-stock-mark-bit/v1")
        @Headers({"Content-Type: application/json; charset=utf-8", "Domain-Name: trade_center"})
        Observable<BaseResponse<GetStockMarkBitResp>> queryStockMarkBit(@Body GetStockMarkBitReq request);

    }
}
