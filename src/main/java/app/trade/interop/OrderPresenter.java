/*
 * Drives a trading form. It fetches quotes, tradable quantities, margin ratios, modification
 * ranges and tick-size tables and pushes the results into the TradeView. It also submits new,
 * condition and modified orders. Network calls are bound to the hosting BaseActivity's lifecycle.
 * Each repeatable query keeps its Disposable in a field so that a newer call or disposeAll can
 * cancel it. The tick tables in spreadTables are built at construction from cached JSON or
 * built-in defaults, replaced by loadPriceGapTable, and read by calculateRange. Order replies go
 * to EntrustCallback and ModifyOrderCallback, which resend by calling entrustOrder2 and
 * modifyOrder2 again.
 */
package app.trade.interop;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cni.sec.hk.R;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.response.IpoGreyResponse;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifiedRangeRequest;
import com.fentalor.stock.module.trade.api.request.ModifyConditionOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeQuantityRequest;
import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.MarginRatioResp;
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse;
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse;
import com.fentalor.stock.module.trade.bean.PriceGap;
import com.fentalor.stock.module.trade.views.OrderTypePopup;
import com.fentalor.stock.utils.MarketUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.StockTradeUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeStatusResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.base.SubscribableStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.fentalor.stock.module.quote.stockquote.api.bean.CurrencyHelper;

import app.quote.dialog.CommonDialog;

import feature.FeatureStrategy;

import app.net.StockBaseObserver;

import io.reactivex.rxjava3.core.Observable;

import app.settings.GlobalSettingManager;

import currency.CurrencySymbolProvider;

import dialogs.DialogHelper;

import io.reactivex.rxjava3.disposables.Disposable;

public class OrderPresenter implements TradeOrderApi {

    /**
     * Pending confirmOrder quantity query. A newer call disposes it and delays its own request by
     * 500 ms.
     */
    private Disposable tradeQuantityDisposable;

    /**
     * Package-private so that EntrustCallback and ModifyOrderCallback can drive the view directly.
     */
    TradeView view;


    /**
     * Stays null unless the view is itself a BaseActivity. Every method that binds to the
     * lifecycle or reads strings through it needs it set.
     */
    BaseActivity activity;

    private Disposable positionPushDisposable;
    private Disposable stockDisposable;
    private Disposable marginRatioDisposable;
    private Disposable conditionOrderDisposable;

    private Disposable pricePushDisposable;
    private Disposable tradeStatusDisposable;
    private Disposable ipoGreyDisposable;
    private Disposable accountPushDisposable;
    private Disposable watchStreamDisposable;

    /**
     * Pending loadModifiedRange query. clearInput and disposeAll cancel it, and a newer
     * loadModifiedRange call does too.
     */
    private Disposable modifyRangeDisposable;

    private String defaultTradeMode = "1";

    private boolean quoteLoaded = false;
    private boolean hkQuoteRestricted = true;//港股无实时行情权限时为 true



    /**
     * Tick tables matched by their stc code. Each PriceGap is a price band from inclusive to
     * exclusive with its tick value. loadPriceGapTable replaces the whole list.
     */
    private List<SpreadTableResponse.SpreadTabe> spreadTables = new ArrayList<>();

    private FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
    /**
     * Ids from the last IPO grey load, each marked with setGreyMarket(1). watchGreyStocks
     * subscribes to these.
     */
    private List<StockID> greyStockIds = new ArrayList<>();
    private IPOLoader ipoLoader = new IPOLoader();
    private boolean useAltFlow = false;

    public OrderPresenter(TradeView view) {
        this(view, false);
    }

    /**
     * The tick tables are built synchronously here, so calculateRange has data before any network
     * load.
     */
    public OrderPresenter(TradeView view, boolean useAltFlow) {
        this.useAltFlow = useAltFlow;
        this.view = view;
        if (view instanceof BaseActivity)
            this.activity = (BaseActivity) view;
        initPriceTable();
    }

    /**
     * Server tables store integers scaled by 10 to the power base. Dividing from, to and value by
     * that factor turns them into prices, so with base 3 a stored value of 5 becomes 0.005. The
     * lists are changed in place.
     */
    private void scalePriceGaps(List<SpreadTableResponse.SpreadTabe> spreadTabes, int base) {
        double pow = Math.pow(10, base);
        for (SpreadTableResponse.SpreadTabe spreadTabe : spreadTabes) {
            for (PriceGap priceGap : spreadTabe.getData()) {
                priceGap.setFrom(priceGap.getFrom() / pow);
                priceGap.setTo(priceGap.getTo() / pow);
                priceGap.setValue(priceGap.getValue() / pow);

            }
        }
    }

    /**
     * Used as the last filter in subscribeRealtime, after handleStreamUpdate.
     */
    private static boolean isSuccessStream(RealtimeStream rs) throws Throwable {
        return rs.isSuccessed();
    }

    /**
     * An error is logged and shows the empty view, and error code 806109 also tears down all three
     * push slots. An error does not stop the item by itself: only isDataSource decides what passes
     * here, and isSuccessStream checks success next.
     */
    private boolean handleStreamUpdate(RealtimeStream rs) throws Throwable {
        if (rs.getError() != null) {
            Logger.log("OrderPresenter", "receive TimeSharingStream error:" + rs.getError().toString());
            if (806109 == rs.getError().getErrorCode()) {
                disposeStreams();
            }
            view.showEmpty();
        }

        if (rs.isSubscribeSource()) {
            Logger.log("OrderPresenter", "RealtimeStream subscribe response");
        }
        return rs.isDataSource();
    }

    /**
     * Rebuilds greyStockIds from the response, mapping each numeric exchange type to a market name
     * through StockTradeUtils. It then shows the list at once, before any quotes arrive, and
     * starts watching it.
     */
    private void onIpoGreyLoaded(BaseResponse res) throws Throwable {
        greyStockIds.clear();
        for (IpoGreyResponse.GreyIpoInfo info : ((IpoGreyResponse) res.getData()).getGreyIpoInfoDTOS()) {
            StockID where = new StockID(StockTradeUtils.getMarketNameByCode(Integer.valueOf(info.getExchangeType())), info.getStockCode());
            where.setGreyMarket(1);
            greyStockIds.add(where);
        }
        view.showStockList(greyStockIds);
        watchGreyStocks();
    }

    /**
     * Prefers the table that loadPriceGapTable cached under key_trade_price_table_v2. That cache
     * holds unscaled server values, so it is scaled here the same way a fresh response is.
     */
    private void initPriceTable() {
        String key_price_table = AppSettings.getSettings().getStringOrEmpty("key_trade_price_table_v2");
        if (!TextUtils.isEmpty(key_price_table)) {
            SpreadTableResponse response = SingleManager.getGson().fromJson(key_price_table, SpreadTableResponse.class);
            spreadTables = response.getSpreadTabe();
            scalePriceGaps(spreadTables, response.getPriceBase());
        } else {
            // Without a cache, four default tables are built. Bands within each table are
            // contiguous: every to equals the next band's from, which calculateRange relies on at
            // boundaries.
            SpreadTableResponse.SpreadTabe st1 = new SpreadTableResponse.SpreadTabe();
            st1.setStc(1);
            List<PriceGap> priceGaps = new ArrayList<>();
            priceGaps.add(new PriceGap(0.01d, 0.25d, 0.001d));
            priceGaps.add(new PriceGap(0.25d, 0.5d, 0.005d));
            priceGaps.add(new PriceGap(0.5d, 10d, 0.01d));
            priceGaps.add(new PriceGap(10d, 20d, 0.02d));
            priceGaps.add(new PriceGap(20d, 100d, 0.05d));
            priceGaps.add(new PriceGap(100d, 200d, 0.1d));
            priceGaps.add(new PriceGap(200d, 500d, 0.2d));
            priceGaps.add(new PriceGap(500d, 1000d, 0.5d));
            priceGaps.add(new PriceGap(1000d, 2000d, 1d));
            priceGaps.add(new PriceGap(2000d, 5000d, 2d));
            priceGaps.add(new PriceGap(5000d, 9995d, 5d));
            st1.setData(priceGaps);

            SpreadTableResponse.SpreadTabe st2 = new SpreadTableResponse.SpreadTabe();
            st2.setStc(3);
            List<PriceGap> priceGaps1 = new ArrayList<>();
            priceGaps1.add(new PriceGap(0.5d, 9999.95d, 0.05d));
            st2.setData(priceGaps1);

            SpreadTableResponse.SpreadTabe st3 = new SpreadTableResponse.SpreadTabe();
            st3.setStc(4);
            // stc 4 reuses the same list object as stc 1, so a change to one of them changes both.
            st3.setData(priceGaps);

            SpreadTableResponse.SpreadTabe st4 = new SpreadTableResponse.SpreadTabe();
            st4.setStc(5);
            List<PriceGap> priceGaps2 = new ArrayList<>();
            priceGaps2.add(new PriceGap(0.01d, 1d, 0.001d));
            priceGaps2.add(new PriceGap(1d, 5d, 0.002d));
            priceGaps2.add(new PriceGap(5d, 10d, 0.005d));
            priceGaps2.add(new PriceGap(10d, 20d, 0.01d));
            priceGaps2.add(new PriceGap(20d, 100d, 0.02d));
            priceGaps2.add(new PriceGap(100d, 200d, 0.05d));
            priceGaps2.add(new PriceGap(200d, 500d, 0.1d));
            priceGaps2.add(new PriceGap(500d, 1000d, 0.2d));
            priceGaps2.add(new PriceGap(1000d, 2000d, 0.5d));
            priceGaps2.add(new PriceGap(2000d, 9999d, 1d));
            st4.setData(priceGaps2);

            spreadTables.add(st1);
            spreadTables.add(st2);
            spreadTables.add(st3);
            spreadTables.add(st4);
        }
    }

    /**
     * At most one grey watch is active, because any earlier one is disposed first. An empty id
     * list just stops watching.
     */
    private void watchGreyStocks() {
        if (watchStreamDisposable != null && !watchStreamDisposable.isDisposed()) {
            watchStreamDisposable.dispose();
        }
        if (greyStockIds.size() == 0) {
            return;
        }
        RealtimeStream realtimeStream = QuoteManager.buildRealtimeStream(greyStockIds, 1, 3);
        realtimeStream.setSubscribeEnable(true);
        int resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, resendFreq)
                .filter(DomainModelStream::isDataSource)
                .filter(DomainModelStream::isSuccessed)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<RealtimeStream>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        watchStreamDisposable = disposable;
                    }

                    @Override
                    public void onNext(RealtimeStream rs) {
                        super.onNext(rs);
                        // Quotes are cached by stock id for getQuoteInfo before the list is
                        // redrawn, so the view can read the latest values during the redraw.
                        if (rs.getInfos() != null) {
                            for (QuoteInfo info : rs.getInfos()) {
                                quoteInfoCache.put(info.getStockId(), info);
                            }
                        }
                        view.showStockList(greyStockIds);
                    }
                });

    }

    /**
     * Debounced: if an earlier query is still pending it is cancelled, and this one waits 500 ms,
     * so quick price edits produce one request. The requestId and setCount arguments are not used
     * here.
     */
    @Override
    public void loadModifiedRange(Stock stock, String orderId, long requestId, double price, boolean setCount) {
        long delay = 0;
        if (modifyRangeDisposable != null && !modifyRangeDisposable.isDisposed()) {
            modifyRangeDisposable.dispose();
            delay = 500;//防抖
        }
        ModifiedRangeRequest request = new ModifiedRangeRequest();
        request.setOrderId(orderId);
        request.setEntrustPrice(price);

        TradeLoader.get().queryModifiedRange(stock.getMarket(), request)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StockBaseObserver<BaseResponse<ModifyRangeResponse>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // On an error, as on a failed or empty response, the view receives -1 for
                        // the entrust, upper and lower quantities instead of real limits.
                        ModifyRangeResponse rangeResponse = new ModifyRangeResponse();
                        rangeResponse.setEntrustQty(-1);
                        rangeResponse.setModifiedUpperQty(-1);
                        rangeResponse.setModifiedLowerQty(-1);
                        view.showModifyRange(rangeResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        modifyRangeDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<ModifyRangeResponse> response) {
                        ModifyRangeResponse data = response.getData();

                        if (response.isSuccess() && data != null) {
                            view.showModifyRange(data);
                        } else {
                            ModifyRangeResponse modifyRangeResponse = new ModifyRangeResponse();
                            modifyRangeResponse.setEntrustQty(-1);
                            modifyRangeResponse.setModifiedLowerQty(-1);
                            modifyRangeResponse.setModifiedUpperQty(-1);
                            view.showModifyRange(modifyRangeResponse);
                        }

                    }
                });

    }

    /**
     * Condition-order edits are handled inline, not by ModifyOrderCallback. The confirm dialog is
     * always closed, success finishes the activity with RESULT_OK, and a failure only shows the
     * server message, with no login retry or forced resend.
     */
    @Override
    public void modifyConditionOrder2(long requestId, Stock stock, ModifyConditionOrderRequest updateRequest, final CommonDialog confirmDialog) {
        TradeLoader.get().modifyConditionOrder(requestId, updateRequest)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> res) {
                        super.onNext(res);
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                        if (res.isSuccess()) {
                            DialogHelper.showStringToast(R.string.pat);
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            DialogHelper.showConfirmWithAlt(activity, activity.getString(R.string.v6j), res.getMsg(),
                                    null, activity.getString(R.string.l5i));
                        }
                    }
                });
    }


    /**
     * Only asks the server for tradable quantities at the given price and submits nothing. A
     * missing stock, market or code returns without touching the view.
     */
    @Override
    public void confirmOrder(String price, String orderProp, Stock stock, QuoteInfo quoteInfo) {
        if (stock == null || TextUtils.isEmpty(stock.getMarket()) || TextUtils.isEmpty(stock.getCode()))
            return;
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        // The price must be numeric text, or an empty string, which was turned into 0 just above.
        // parseDouble throws on anything else.
        double dPrice = Double.parseDouble(price);
        long delay = 0;
        if (tradeQuantityDisposable != null && !tradeQuantityDisposable.isDisposed()) {
            tradeQuantityDisposable.dispose();
            delay = 500;
        }

        TradeQuantityRequest request = new TradeQuantityRequest();
        request.setEntrustPrice(dPrice);
        request.setMarket(stock.getMarket().toUpperCase());
        request.setSymbol(stock.getCode());
        request.setEntrustProp(orderProp);
        // The trade period is G for grey-market stocks and AB for US stocks during hours that
        // quoteInfo flags with isSimpleHours. Everything else, including a US stock with a null
        // quoteInfo, gets N.
        if (stock.isGrey_flag()) {//如果是积压的话，需要设置此字段
            request.setTradePeriod("G");
        } else if (stock.isUSStock() && quoteInfo != null && quoteInfo.isSimpleHours()) {
            request.setTradePeriod("AB");
        } else {
            request.setTradePeriod("N");
        }
        TradeLoader.get().getTradeQuantity(request)
                .delay(delay, TimeUnit.MILLISECONDS)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StockBaseObserver<BaseResponse<TradeQuantityResponse>>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showQuantity(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        tradeQuantityDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<TradeQuantityResponse> response) {
                        super.onNext(response);

                        if (response.isSuccess()) {
                            TradeQuantityResponse responseData = response.getData();
                            // Tags the answer with the price it was computed for, since a newer
                            // call may already be pending.
                            responseData.requestPrice = dPrice;
                            view.showQuantity(responseData);
                        } else {
                            // A null quantity means unknown to the view, and the error path sends
                            // the same.
                            DialogHelper.showToast(response.getMsg());
                            view.showQuantity(null);
                        }
                    }
                });

    }

    /**
     * A currency code from CurrencyHelper wins. Otherwise the market picks the text, ignoring
     * case: us and usoption give R.string.vth, crypto markets give the literal USD, hk gives
     * R.string.xq, and any other market gives R.string.ptv.
     */
    @Override
    public String formatPriceText(int code, String market) {

        // 获取货币代码
        String currencyCode = CurrencyHelper.toCurrencyCode(code);

        // 使用货币代码查询货币
        if (!TextUtils.isEmpty(currencyCode)) {
            return CurrencySymbolProvider.INSTANCE.getSymbol(currencyCode);
        }

        if ("us".equalsIgnoreCase(market) || "usoption".equalsIgnoreCase(market)) {
            return activity.getString(R.string.vth);
        } else if (MarketUtils.isCryptoMarket(market)) {
            return "USD";
        } else if ("hk".equalsIgnoreCase(market)) {
            return ResourceUtils.getString(R.string.xq);
        }
        return activity.getString(R.string.ptv);
    }

    /**
     * The old ratio is cleared before anything else, so switching stocks never leaves a stale
     * figure. Only HK and US stocks that are neither plates nor indexes are queried. Failed
     * responses are filtered out and leave the cleared state.
     */
    @Override
    public void loadDailyMarginRatio(Stock stock) {
        if (stock == null) {
            return;
        }

        //清除已有保证金数据
        view.showMarginRatio(null);

        if (!(stock.isHKStock() || stock.isUSStock()))
            return;
        if (stock.isPlate() || stock.isIndexStock()) {
            return;
        }
        List<String> symbols = new ArrayList<>();
        symbols.add(stock.getCode());
        TradeLoader.get().queryStockMarginRatio(symbols, stock.getMarket())
                .compose(activity.bindToLifecycle())
                .filter(BaseResponse::isSuccess)
                .subscribe(new StockBaseObserver<BaseResponse<MarginRatioResp>>() {
                    @Override
                    public void onNext(BaseResponse<MarginRatioResp> res) {
                        super.onNext(res);
                        // Only the first entry is used, and only when its mortgage ratio is
                        // non-null.
                        List<MarginRatio> list = res.getData().getList();
                        if (list.size() > 0) {
                            MarginRatio marginRatio = list.get(0);
                            if (marginRatio.getMortgageRatio() != null) {
                                view.showMarginRatio(marginRatio);
                            }
                        }
                    }
                });
    }

    @Override
    public void refreshAccount() {
        if (ipoGreyDisposable != null && !ipoGreyDisposable.isDisposed()) {
            ipoGreyDisposable.dispose();
        }
    }

    /**
     * Binds to the activity passed in, not the field. Failed responses are filtered out, so
     * greyStockIds keeps its previous contents.
     */
    public void loadIpoGrey(BaseActivity activity) {
        ipoLoader.queryIpoGrey()
                .compose(activity.bindToLifecycle())
                .filter(BaseResponse::isSuccess)
                .subscribe(res -> onIpoGreyLoaded(res));
    }

    /**
     * Returns the tick on each side of a price: index 0 is the tick just below attrValue, index 1
     * the tick just above. The two differ only when the price sits on a band boundary.
     * currencyCode is compared with market names: us, usoption, sh and sz follow fixed rules. Any
     * other value uses the spreadTables entry whose stc equals spreadTableCode.
     */
    @Override
    public double[] calculateRange(double attrValue, int spreadTableCode, String currencyCode, Stock stock) {

        // 如果是美国股票，检查attrValue并返回正确的区间范围
        if ("us".equals(currencyCode)) {
            // The US boundary is 1. For example, 1 gives {0.0001, 0.01}, 0.5 gives {0.0001,
            // 0.0001} and 2 gives {0.01, 0.01}. Options use 3 as the boundary in the same way.
            if (attrValue == 1) {
                return new double[]{0.0001, 0.01};
            } else if (attrValue < 1) {
                return new double[]{0.0001, 0.0001};
            } else {
                return new double[]{0.01, 0.01};
            }
        }
        // 如果是美国期权，检查attrValue并返回正确的区间范围
        else if ("usoption".equals(currencyCode)) {
            if (attrValue == 3) {
                return new double[]{0.01, 0.05};
            } else if (attrValue < 3) {
                return new double[]{0.01, 0.01};
            } else {
                return new double[]{0.05, 0.05};
            }
        } else if (isAShareMarket(currencyCode)) {
            // Within sh and sz, stocks whose getType3 is 20102 tick at 0.001 and all others at
            // 0.01.
            if (stock != null && stock.getType3() == 20102) {
                return new double[]{0.001, 0.001};
            }
            return new double[]{0.01, 0.01};
        } else {
            for (SpreadTableResponse.SpreadTabe spreadTabe : spreadTables) {
                if (spreadTableCode == spreadTabe.getStc()) {
                    List<PriceGap> data = spreadTabe.getData();

                    // Bands are checked in order, and a price equal to a band's to is caught
                    // before the next band's from. In the default stc 1 table, 10 fails the 0.5 to
                    // 10 band's range test but equals its to, giving {0.01, 0.02}. A price of 15
                    // falls inside the 10 to 20 band, giving {0.02, 0.02}.
                    for (int i = 0; i < data.size(); i++) {
                        if (attrValue >= data.get(i).getFrom() && attrValue < data.get(i).getTo()) {
                            return new double[]{data.get(i).getValue(), data.get(i).getValue()};
                        } else if (attrValue == data.get(i).getTo()) {
                            double currentValue = data.get(i).getValue();
                            // On the last band there is no next band, so both sides use its own
                            // tick. In stc 1, 9995 gives {5, 5}.
                            double nextValue = (i + 1 < data.size()) ? data.get(i + 1).getValue() : currentValue;
                            return new double[]{data.get(i).getValue(), nextValue};
                        }
                    }


                    // This is reached only when no band matched. stc 1 and 4 give 0.001 at or
                    // below the first from and 5 above the table, so 10000 gives {5, 5}. stc 3
                    // always gives 0.05, and stc 5 gives 0.001 below and 1 above. Any other stc
                    // leaves the if empty-handed and the loop moves on.
                    if (spreadTabe.getStc() != 1 && spreadTabe.getStc() != 4) {
                        //特殊处理3和5价格档位超出档位表范围的情况
                        if (spreadTabe.getStc() == 3) {
                            return new double[]{0.05d, 0.05d};
                        } else if (spreadTabe.getStc() == 5) {
                            if (attrValue == spreadTabe.getData().get(0).getFrom()) {
                                return new double[]{0.001d, 1d};
                            } else if (attrValue < spreadTabe.getData().get(0).getFrom()) {
                                return new double[]{0.001d, 0.001d};
                            } else {
                                return new double[]{1d, 1d};
                            }
                        }
                    } else {
                        if (attrValue == spreadTabe.getData().get(0).getFrom()) {
                            return new double[]{0.001d, 5d};
                        } else if (attrValue < spreadTabe.getData().get(0).getFrom()) {
                            return new double[]{0.001d, 0.001d};
                        } else {
                            return new double[]{5d, 5d};
                        }
                    }
                }
            }
            // Also returned when no table has the requested stc.
            return new double[]{0.001, 0.001};
        }

    }


    /**
     * Replies, including login retries and forced resends that call this method again, are handled
     * in ModifyOrderCallback.
     */
    @Override
    public void modifyOrder2(long requestId, Stock stock, ModifyOrderRequest updateRequest, final CommonDialog
            confirmDialog) {
        TradeLoader.get().modifyOrder(requestId, stock.getMarket(), updateRequest)
                .compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new ModifyOrderCallback(this, confirmDialog, stock, updateRequest));
    }


    /**
     * Matches lowercase sh and sz only, since equals is case-sensitive.
     */
    public boolean isAShareMarket(String market) {
        return "sh".equals(market) || "sz".equals(market);
    }

    /**
     * Options use R.string.l8u. Crypto pairs use the part of the code before the first slash, so a
     * code A/B gives A, and a code with no slash is returned whole. The catch covers a null code.
     */
    @Override
    public String getQuantityUnit(Stock stock) {
        if (stock.isUSStockOpt()) {
            return ResourceUtils.getString(R.string.l8u);
        } else if (stock.isCryptosCoin()) {
            try {
                return stock.getCode().split("/")[0];
            } catch (Exception e) {
                return ResourceUtils.getString(R.string.vth);
            }
        }

        // v53 is the suffix after a count (" shares"); the form shows the bare word in brackets
        return ResourceUtils.getString(R.string.v53).trim();
    }

    /**
     * Only cancels a pending modified-range query and leaves the form fields alone.
     */
    @Override
    public void clearInput() {
        if (modifyRangeDisposable != null && !modifyRangeDisposable.isDisposed()) {
            modifyRangeDisposable.dispose();
        }
    }


    /**
     * Subscribes on slot 1, the main quote slot.
     */
    @Override
    public void loadQuote(Stock stock, boolean quoteNeed) {
        subscribeRealtime(stock, quoteNeed, 1);
    }

    /**
     * Stops the three push slots only. One-shot queries and the grey-stock watch keep running.
     */
    @Override
    public void reset() {
        disposeStreams();
    }

    /**
     * @param stock        订阅实时行情的股票
     * @param quoteNeed    收到行情后是否弹出提示
     * @param pushReceiver 订阅槽位（1、2、3），决定保存的订阅和回调的视图方法
     */
    public void subscribeRealtime(Stock stock, boolean quoteNeed, int pushReceiver) {
        if (stock == null || TextUtils.isEmpty(stock.getMarket()) || TextUtils.isEmpty(stock.getCode())) {
            view.showEmpty();
            return;
        }
        // Only the chosen slot's previous subscription is cancelled, so slots 1, 2 and 3 can run
        // side by side. A slot outside 1 to 3 cancels nothing, and its new subscription is never
        // stored.
        if (pushReceiver == 1) {
            if (pricePushDisposable != null && !pricePushDisposable.isDisposed()) {
                pricePushDisposable.dispose();
            }
        } else if (pushReceiver == 2) {
            if (positionPushDisposable != null && !positionPushDisposable.isDisposed()) {
                positionPushDisposable.dispose();
            }
        } else if (pushReceiver == 3) {
            if (accountPushDisposable != null && !accountPushDisposable.isDisposed()) {
                accountPushDisposable.dispose();
            }
        }
        // Grey stocks use a fixed level, 3 for HK and 2 otherwise. All other stocks take the
        // user's permission for that market.
        int userPermission = 2;
        //积压行情使用此处默认的行情权限
        if (stock.isGrey_flag()) {
            if (stock.isHKStock()) {
                userPermission = 3;
            } else {
                userPermission = 2;
            }
        } else {
            userPermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        }
        RealtimeStream realtimeStream;
        // A stock with no grey flag and no grey markets gets a normal stream, with the extra rt
        // argument for US stocks. Otherwise the stream covers one id for each supported grey
        // source, tagged 1 or 2. If neither source is supported, that list is empty.
        if (!stock.isGrey_flag() && !(stock.getSupportGreyMarkets() != 0)) {
            if (stock.isUSStock()) {
                realtimeStream = QuoteManager.buildRealtimeStream(stock, 0, "rt", userPermission);
            } else {
                realtimeStream = QuoteManager.buildRealtimeStream(stock, 0, userPermission);
            }
        } else {  //订阅未上市期（积压行情）
            List<StockID> stockIds = new ArrayList<>(2);
            if (stock.isSupportPmpGrey()) {
                stockIds.add(new StockID(stock.getMarket(), stock.getCode(), 1));
            }
            if (stock.isSupportFutuGrey()) {
                stockIds.add(new StockID(stock.getMarket(), stock.getCode(), 2));
            }
            realtimeStream = QuoteManager.buildRealtimeStream(stockIds, 0, userPermission);
        }
        // Level 2 or higher subscribes with the normal resend frequency. Level 0 polls at the
        // delayed-quote frequency without subscribing, and any other level below 2 neither
        // subscribes nor sets a frequency, leaving 0. Grey stocks then always subscribe at the
        // normal frequency, whatever the level.
        int resendFreq = 0;
        if (userPermission >= 2) {
            realtimeStream.setSubscribeEnable(true);
            resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        } else {
            realtimeStream.setSubscribeEnable(false);
        }

        if (userPermission == 0) {
            resendFreq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
        }
        if (stock.isGrey_flag()) {
            realtimeStream.setSubscribeEnable(true);
            resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        }

        // The filters come after observeOn, so view calls in handleStreamUpdate also run on the
        // main thread.
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, resendFreq)
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::handleStreamUpdate)
                .filter(OrderPresenter::isSuccessStream)
                .subscribe(new StockBaseObserver<RealtimeStream>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        if (pushReceiver == 1) {
                            pricePushDisposable = d;
                        } else if (pushReceiver == 2) {
                            positionPushDisposable = d;
                        } else if (pushReceiver == 3) {
                            accountPushDisposable = d;
                        }
                    }

                    @Override
                    public void onNext(RealtimeStream rs) {
                        super.onNext(rs);
                        Logger.log("OrderPresenter", "receive RealtimeStream:" + rs.toString());
                        // Slot 3 feeds showQuote, slot 2 feeds updateQuoteInfo, and any other slot
                        // updates the main quote. Only the main path hides the empty state and
                        // shows the R.string.ld7 toast when quoteNeed is set, and it does so on
                        // every update, not just the first.
                        if (pushReceiver == 3) {
                            view.showQuote(rs.getSingleInfo());
                        } else if (pushReceiver == 2) {
                            view.updateQuoteInfo(rs.getSingleInfo());
                        } else {
                            if (!stock.isGrey_flag() && !(stock.getSupportGreyMarkets() != 0)) {
                                view.updateQuote(rs.getSingleInfo(), rs.isRequestSource());
                            } else {
                                // A grey stream can carry one info per grey source, so each one is
                                // passed to the view.
                                for (int i = 0; i < rs.getInfos().size(); i++) {
                                    QuoteInfo info = rs.getInfos().get(i);
                                    view.updateQuote(info, rs.isRequestSource());
                                }
                            }

                            view.showEmpty();
                            if (quoteNeed) {
                                DialogHelper.showToast(activity.getString(R.string.ld7));
                            }
                        }
                    }

                });

    }

    /**
     * A successful reply marks the user as trade-logged-in only when status is 1, then clears the
     * view data. A failure changes nothing.
     */
    public void queryTradeStatus() {
        new UserLoader().getTradeStatus()
                .compose(activity.bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<TradeStatusResponse>>() {
                    @Override
                    public void onNext(BaseResponse<TradeStatusResponse> res) {
                        super.onNext(res);
                        if (res.isSuccess()) {
                            SingleManager.getUserInfo().setTradeLogin(res.getData().getStatus() == 1);
                            view.clearData();
                        }
                    }
                });
    }

    /**
     * For hk, restriction depends on the user's HK quote permission being anything other than 1.
     * Every other market counts as restricted.
     */
    public void updateHkRestriction(String market) {
        if ("hk".equalsIgnoreCase(market)) {
            hkQuoteRestricted = SingleManager.getUserInfo().getHKQuotePermission() != 1;
        } else {
            hkQuoteRestricted = true;
        }
    }

    /**
     * Unlike disposeStreams, this also stops pending quantity and range queries and the grey-stock
     * watch.
     */
    public void disposeAll() {
        if (tradeQuantityDisposable != null && !tradeQuantityDisposable.isDisposed()) {
            tradeQuantityDisposable.dispose();
        }
        if (modifyRangeDisposable != null && !modifyRangeDisposable.isDisposed()) {
            modifyRangeDisposable.dispose();
        }
        if (pricePushDisposable != null && !pricePushDisposable.isDisposed()) {
            pricePushDisposable.dispose();
        }
        if (positionPushDisposable != null && !positionPushDisposable.isDisposed()) {
            positionPushDisposable.dispose();
        }
        if (accountPushDisposable != null && !accountPushDisposable.isDisposed()) {
            accountPushDisposable.dispose();
        }
        if (ipoGreyDisposable != null && !ipoGreyDisposable.isDisposed()) {
            ipoGreyDisposable.dispose();
        }
        if (conditionOrderDisposable != null && !conditionOrderDisposable.isDisposed()) {
            conditionOrderDisposable.dispose();
        }
        if (marginRatioDisposable != null && !marginRatioDisposable.isDisposed()) {
            marginRatioDisposable.dispose();
        }
        if (stockDisposable != null && !stockDisposable.isDisposed()) {
            stockDisposable.dispose();
        }
        if (tradeStatusDisposable != null && !tradeStatusDisposable.isDisposed()) {
            tradeStatusDisposable.dispose();
        }
        if (watchStreamDisposable != null && !watchStreamDisposable.isDisposed()) {
            watchStreamDisposable.dispose();
        }
    }

    /**
     * Stops only the three subscribeRealtime slots. reset calls it, and so does handleStreamUpdate
     * on error 806109.
     */
    public void disposeStreams() {
        if (pricePushDisposable != null && !pricePushDisposable.isDisposed()) {
            pricePushDisposable.dispose();
        }
        if (positionPushDisposable != null && !positionPushDisposable.isDisposed()) {
            positionPushDisposable.dispose();
        }
        if (accountPushDisposable != null && !accountPushDisposable.isDisposed()) {
            accountPushDisposable.dispose();
        }
    }

    /**
     * Buys, meaning side B in any case, are first recorded through MarketUtils.markBuy. The
     * endpoint is chosen next: a non-empty condition type sends a condition order, otherwise an
     * entrust prop whose order type is conditional sends a smart order, and anything else is a
     * plain order.
     */
    @Override
    public void entrustOrder2(String requestKey, long requestId, EntrustOrderRequest orderRequest, final
    CommonDialog confirmDialog) {

        if ("B".equalsIgnoreCase(orderRequest.getEntrustSide())) {
            MarketUtils.markBuy(Stock.newStock(orderRequest.getMarket(), orderRequest.getSymbol()));
        }

        boolean conditionOrder = !TextUtils.isEmpty(orderRequest.getConditionType());
        boolean smartOrder = OrderTypePopup.OrderItem.orderTypeOf(orderRequest.getEntrustProp()).isConditionalOrder();
        Observable<BaseResponse<Object>> observable;
        int entrustType;
        if (conditionOrder) {
            observable = TradeLoader.get().entrustConditionOrder(requestId, orderRequest);
            entrustType = 3;
        } else if (smartOrder) {
            observable = TradeLoader.get().entrustSmartOrder(requestId, orderRequest);
            entrustType = 4;
        } else {
            observable = TradeLoader.get().entrustOrder(requestId, orderRequest);
            entrustType = 2;
        }

        // EntrustCallback gets everything needed to resend, and its resends come back through this
        // method.
        observable.compose(activity.bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity, activity.getString(R.string.p6b)))
                .subscribe(new EntrustCallback(this, confirmDialog, entrustType, requestKey, orderRequest, requestId));
    }

    /**
     * Nothing favorite-specific happens here: it subscribes slot 1 exactly as loadQuote does.
     */
    @Override
    public void setFavorite(Stock stock, boolean quoteNeed) {
        subscribeRealtime(stock, quoteNeed, 1);
    }

    /**
     * Static, so the guard is shared by every presenter instance and at most one table request
     * runs at a time. It is released on an error, on a failed response, or on completion without
     * success. After a success it stays set, so later calls return early.
     */
    private static boolean priceTableLoading;

    /**
     * Only hk fetches a table. Other markets keep the current tables.
     */
    public void loadPriceGapTable(String market) {
        if (!"hk".equalsIgnoreCase(market)) {
            return;
        }
        if (priceTableLoading) {
            return;
        }
        priceTableLoading = true;
        TradeLoader.get().queryPriceGapTableV2(market)
                .compose(activity.bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<SpreadTableResponse>>() {
                    // Set only after a successful response, so onComplete knows whether to release
                    // the guard.
                    private boolean loaded;

                    @Override
                    public void onError(Throwable throwable) {
                        priceTableLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (!loaded) {
                            priceTableLoading = false;
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<SpreadTableResponse> res) {
                        if (res.isSuccess() && res.getData() != null) {
                            // The JSON is written before scaling, so the cache holds raw server
                            // values for initPriceTable to scale on the next start.
                            String json = SingleManager.getGson().toJson(res.getData());
                            AppSettings.getSettings().putString("key_trade_price_table_v2", json);
                            spreadTables = res.getData().getSpreadTabe();
                            scalePriceGaps(spreadTables, res.getData().getPriceBase());
                            loaded = true;
                            view.refresh();
                            view.showLoading();
                        } else {
                            priceTableLoading = false;
                        }
                    }
                });
    }

    /**
     * Filled only by the grey-stock watch, keyed by QuoteInfo.getStockId. Entries are overwritten
     * on each update and never removed.
     */
    private Map<String, QuoteInfo> quoteInfoCache = new HashMap<>();


    /**
     * Returns null for any stock the grey watch has not reported.
     */
    @Nullable
    public QuoteInfo getQuoteInfo(String stockId) {
        return quoteInfoCache.get(stockId);
    }
}
