/*
 * Sorts watchlist stocks into named groups by market and quote level, opens a realtime and a
 * time-sharing subscription for each nonempty group, and forwards results to one StreamCallback.
 * The constructor and updateConfig fill the groups, and attachListener then subscribes them, so
 * classification must come first because subscribeGroup skips empty groups. Every disposable lands
 * in one CompositeDisposable that tryUnsubscribe clears. Realtime results go to the opt stock
 * manager, whose answer may fire refreshTask, which reclassifies the stored list with the current
 * levels and resubscribes. detachListener drops the callback and disposes everything.
 */
package app.watchlist;

import app.quote.view.CollectionUtils;
import app.model.Pair2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import app.settings.GlobalSettingManager;
import app.util.EmptyCheckUtil;
import app.util.HashUtils;

import android.text.TextUtils;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.OptLoader;
import com.yx.basic.model.optstock.api.request.FundQuoteRequest;
import com.yx.basic.model.optstock.api.request.FundTimeSharingRequest;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.GreyStockListResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Helper to manage real-time quote and time-sharing subscription lifecycle
 * for watchlist stocks with support for US options and fund quotes.
 */
final class OptStockQuoteHelper {
    /**
     * Last list handed to classifyStocks; refreshTask reuses it to rebuild the groups.
     */
    private List<Stock> stocks;

    private int hkLevel;
    private int usLevel;

    private int hsLevel;
    private int optLevel;

    private int usIndexLevel;
    /**
     * Batch argument for watch streams whose level is below 2, such as the "delay" group at level
     * 0.
     */
    private int fallbackBatch = 5;

    /**
     * Batch argument for watch streams at level 2 or above, and for "lv2" only while level-2 push
     * is not disabled.
     */
    private int batchSize = 120;

    /**
     * Target of every stream update; set by attachListener and cleared by detachListener.
     */
    private StreamCallback listener;
    /**
     * Holds every live subscription; clearing it disposes them all but leaves it usable for the
     * next attach.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Nine fixed keys are created in the constructor; classifyStocks appends IDs to them and
     * clearGroup empties them, so the keys are never removed. Being a HashMap, the groups are
     * visited in no set order.
     */
    private final HashMap<String, CopyOnWriteArrayList<StockID>> groups = new HashMap<>();
    /**
     * Rebuilds the groups from the stored list with the current levels and resubscribes at once
     * (delayReload false); it does nothing until both a listener and a list exist.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null && stocks != null) {
                updateConfig(stocks, hkLevel, usLevel, hsLevel, optLevel, usIndexLevel);
                attachListener(listener, false);
            }
        }
    };

    /**
     * With a null or empty list the groups stay empty, and a later attachListener subscribes
     * nothing until updateConfig supplies stocks.
     */
    public OptStockQuoteHelper(List<Stock> entries, int hkLevel, int usLevel, int hsLevel, int optLevel, int usIndexLevel,
            int fallbackBatch, int batchSize) {

        this.hkLevel = hkLevel;
        this.usLevel = usLevel;
        this.hsLevel = hsLevel;
        this.optLevel = optLevel;
        this.usIndexLevel = usIndexLevel;
        this.fallbackBatch = fallbackBatch;
        this.batchSize = batchSize;

        // Every key must exist before classification, because classifyStocks calls add on
        // groups.get(...) with no null check.
        groups.put("lv1", new CopyOnWriteArrayList());
        groups.put("lv2", new CopyOnWriteArrayList());
        groups.put("bmp", new CopyOnWriteArrayList());
        groups.put("delay", new CopyOnWriteArrayList());
        groups.put("option", new CopyOnWriteArrayList());
        groups.put("usIndex", new CopyOnWriteArrayList());
        groups.put("usNational", new CopyOnWriteArrayList());
        groups.put("otc_fund", new CopyOnWriteArrayList());
        groups.put("usReference", new CopyOnWriteArrayList());

        if (!EmptyCheckUtil.isEmptyCollection(entries)) {
            // runWhenReady runs this synchronously, so the groups are filled before the
            // constructor returns.
            GreyStockManager.getInstance().runWhenReady(() -> {
                classifyInitial(entries);
            });
        }
    }

    private void classifyInitial(List<Stock> entries) {
        classifyStocks(entries);
    }

    /**
     * tryUnsubscribe sits on the left of &&, so old subscriptions are always disposed, and the
     * 1000 ms delay applies only when something was live and delayReload is true. Example: a
     * second attach with delayReload true disposes the first set and starts the new streams after
     * one second; the first attach, or one with delayReload false, starts them with no delay.
     */
    protected synchronized void attachListener(StreamCallback cb, boolean delayReload) {
        if (cb == null) {
            return;
        }
        this.listener = cb;
        long delay = (tryUnsubscribe() && delayReload) ? 1000 : 0;
        HashUtils.forEachEntry(groups, entry -> {
            subscribeGroup(delay, entry);
        });
    }

    public int getOptLevel() {
        return optLevel;
    }

    public int getHsLevel() {
        return hsLevel;
    }

    public int getHkLevel() {
        return hkLevel;
    }

    public int getUsLevel() {
        return usLevel;
    }

    /**
     * Chooses the source by group: the fund loader for "otc_fund", a one-off requestStream for
     * level 1, and beginWatchStream otherwise. Each path filters for successful data before
     * updating the manager and notifying the listener.
     */
    void subscribeRealtime(Pair2<String, CopyOnWriteArrayList<StockID>> entry, long delayMs) {
        Disposable disposable;

        if (TextUtils.equals(entry.first, "otc_fund")) {

            // Fund quotes are requested by plain symbol list; failed responses are filtered out
            // and errors are logged at error level.
            disposable = new OptLoader()
                    .subsribeQuoteForFund(new FundQuoteRequest(CollectionUtils.map(entry.second, item -> symbolOf(item))))
                    .delay(delayMs, TimeUnit.MILLISECONDS)
                    .filter(response -> response.isSuccess())
                    .doOnNext(OptStockQuoteHelper::applyFundQuote)
                    .subscribe(response -> this.notifyFundQuote(response), ignore -> reportWatchStartError(ignore));
        } else {

            int qLevel = levelOf(entry.first);
            if (qLevel == 1) {
                // For level 1 ("bmp"), onRealtimeData both updates the manager and notifies the
                // listener inside the subscriber.
                disposable = QuoteModelHelper.getQuoteManager().
                        requestStream(QuoteManager.buildRealtimeStream(entry.second, 1, false, qLevel))
                        .delay(delayMs, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource).filter(DomainModelStream::isSuccessed)
                        .subscribe(domainModelStream -> onRealtimeData(domainModelStream), t -> logRealtimeStartError(t));

            } else if (qLevel == 3) {
                // For level 3 ("lv2"), the push flag and batch size follow the level-2 push
                // switch: when push is disabled the stream is built without push and the batch is
                // 0; otherwise push is on and batchSize applies.
                disposable = QuoteModelHelper.getQuoteManager().beginWatchStream(
                        QuoteManager.buildRealtimeStream(entry.second, 1, !SingleManager.getFeatureStrategy().isLv2PushDisabled(), qLevel),
                        !SingleManager.getFeatureStrategy().isLv2PushDisabled() ? this.batchSize : 0
                ).delay(delayMs, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource).filter(DomainModelStream::isSuccessed)
                        .doOnNext(domainModelStream -> onRealtimeWatch(domainModelStream))
                        .subscribe(quoteStream -> notifyRealtime(quoteStream), t -> logWatchStartError(t));
            } else {
                // Remaining levels push only at level 2 or above. Example: "delay" maps to 0, so
                // it is built without push with fallbackBatch (default 5); "usNational" maps to 5,
                // so it pushes with batchSize.
                disposable = QuoteModelHelper.getQuoteManager().beginWatchStream(
                        QuoteManager.buildRealtimeStream(entry.second, 1, qLevel >= 2, qLevel),
                        qLevel >= 2 ? batchSize : fallbackBatch
                ).delay(delayMs, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource).filter(DomainModelStream::isSuccessed)
                        .doOnNext(domainModelStream -> onRealtimeQuote(domainModelStream))
                        .subscribe(quoteStream -> notifyRealtimeUpdate(quoteStream), t -> logStartError(t));
            }
        }
        // Tracked here so that the next tryUnsubscribe disposes it.
        subscriptions.add(disposable);
    }

    /**
     * Fund groups use the fund loader, other groups a multiple time-sharing watch stream. The
     * watch interval is 0 for level 1 and the global trend frequency otherwise, and only
     * successful streams reach the manager and then the listener.
     */
    void subscribeTimeSharing(Pair2<String, CopyOnWriteArrayList<StockID>> entry, long delayMs) {
        Disposable disposable;

        if (TextUtils.equals(entry.first, "otc_fund")) {
            disposable = new OptLoader()
                    .queryFundTimeSharing(new FundTimeSharingRequest(CollectionUtils.map(entry.second, item -> symbolOfItem(item)), 4))
                    .delay(delayMs, TimeUnit.MILLISECONDS).filter(response -> response.isSuccess())
                    .doOnNext(OptStockQuoteHelper::applyFundTimeSharing)
                    .subscribe(response -> this.notifyFundTimeSharing(response), ignore -> reportTimeSharingError(ignore));

        } else {
            int qLevel = levelOf(entry.first);
            disposable = QuoteModelHelper.getQuoteManager().beginWatchStream(
                    QuoteManager.buildMultipleTimeSharingStream(entry.second, 1, qLevel),
                    qLevel == 1 ? 0 : GlobalSettingManager.getInstance().getTrendFreq()
            ).delay(delayMs, TimeUnit.MILLISECONDS).filter(OptStockQuoteHelper::isTimeSharingOk)
                    .doOnNext(OptStockQuoteHelper::pushTimeSharingData)
                    .subscribe(quoteTimeSharingStream -> onTimeSharing(quoteTimeSharingStream), t -> logTimeSharingError(t));
        }

        subscriptions.add(disposable);
    }

    /**
     * Passes the stream's infos, push flag, level and whether a listener is attached to
     * fetchQuotes, whose pair result decides whether a refresh is scheduled.
     */
    private void onRealtimeWatch(RealtimeStream stream) {
        scheduleRefresh(SingleManager.getOptStockManager()
                .fetchQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), this.listener != null));
    }

    private void notifyRealtime(RealtimeStream stream) {
        this.listener.onStreamUpdate(stream);
    }

    /**
     * Fund updates carry no stream, so the listener receives null and must handle it.
     */
    private void notifyFundTimeSharing(BaseResponse response) {
        this.listener.onStreamUpdate(null);
    }

    private void notifyFundQuote(BaseResponse response) {
        this.listener.onStreamUpdate(null);
    }

    /**
     * If the first flag is set, the refresh runs now on the current thread after any pending one
     * is cancelled. If only the second is set, the refresh is debounced: each call cancels the
     * pending post and reposts it 1000 ms later, so a burst of updates within a second ends in a
     * single refresh.
     */
    private void scheduleRefresh(Pair2<Boolean, Boolean> result) {
        if (result.first) {
            SingleManager.getHandlerTools().removeCallbacks(refreshTask);
            refreshTask.run();
        } else if (result.second) {
            SingleManager.getHandlerTools().removeCallbacks(refreshTask);
            SingleManager.getHandlerTools().postDelayed(refreshTask, 1000);
        }
    }

    /**
     * Fund failures are logged at error level; stream start failures below use info with only
     * toString.
     */
    private static void reportTimeSharingError(Throwable throwable) {
        Logger.error("OptStockQuoteHelp", throwable);
    }

    private static String symbolOf(StockID id) {
        return id.getSymbol();
    }

    private static void applyFundQuote(BaseResponse response) {
        SingleManager.getOptStockManager().updateFundQuotes(((FundQuoteResponse) response.getData()).list);
    }

    private static void reportWatchStartError(Throwable throwable) {
        Logger.error("OptStockQuoteHelp", throwable);
    }

    /**
     * Unlike the watch paths, this notifies the listener directly after the manager update instead
     * of in a separate subscriber step.
     */
    private void onRealtimeData(RealtimeStream stream) {
        scheduleRefresh(SingleManager.getOptStockManager()
                .fetchQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), this.listener != null));
        this.listener.onStreamUpdate(stream);
    }

    private static void applyFundTimeSharing(BaseResponse response) {
        SingleManager.getOptStockManager().updateFundTimeSharing(((FundTimeSharingResponse) response.getData()).list);
    }

    private static String symbolOfItem(StockID id) {
        return id.getSymbol();
    }

    private static void logWatchStartError(Throwable throwable) {
        Logger.info("OptStockQuoteHelp", throwable.toString());
    }

    private static void logRealtimeStartError(Throwable throwable) {
        Logger.info("OptStockQuoteHelp", throwable.toString());
    }

    private void onRealtimeQuote(RealtimeStream stream) {
        scheduleRefresh(SingleManager.getOptStockManager()
                .fetchQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), this.listener != null));
    }

    private void notifyRealtimeUpdate(RealtimeStream stream) {
        this.listener.onStreamUpdate(stream);
    }

    private static void logStartError(Throwable throwable) {
        Logger.info("OptStockQuoteHelp", throwable.toString());
    }

    private void onTimeSharing(MultipleTimeSharingStream stream) {
        this.listener.onStreamUpdate(stream);
    }

    private static void logTimeSharingError(Throwable throwable) {
        Logger.info("OptStockQuoteHelp", throwable.toString());
    }

    /**
     * Time-sharing streams are filtered only on success, without the data-source check the
     * realtime paths apply.
     */
    private static boolean isTimeSharingOk(MultipleTimeSharingStream stream) {
        if (!stream.isSuccessed()) {
            return false;
        }
        return true;
    }

    private static void pushTimeSharingData(MultipleTimeSharingStream stream) {
        SingleManager.getOptStockManager().updateTimeSharing(stream.getDataInfos());
    }

    /**
     * Raw cast, because HashUtils.forEachEntry hands over an untyped Pair2.
     */
    private static void clearGroup(Pair2 entry) {
        ((CopyOnWriteArrayList) entry.second).clear();
    }

    private void classifyUpdated(List<Stock> entries) {
        classifyStocks(entries);
    }

    /**
     * Empty groups are skipped so that no request is built with an empty ID list; realtime is
     * subscribed before time-sharing.
     */
    private void subscribeGroup(long delayMs, Pair2<String, CopyOnWriteArrayList<StockID>> entry) {
        if (((CopyOnWriteArrayList) entry.second).isEmpty()) {
            return;
        }
        subscribeRealtime(entry, delayMs);
        subscribeTimeSharing(entry, delayMs);
    }

    /**
     * Synchronized with attach, update and detach so that disposal and the returned flag stay
     * consistent; it returns true only if something was live.
     */
    private synchronized boolean tryUnsubscribe() {
        if (subscriptions.size() > 0) {
            subscriptions.clear();
            return true;
        }
        return false;
    }

    /**
     * Maps a group key to the quote level used for its subscriptions.
     */
    int levelOf(String tag) {
        // "delay" falls through to level 0; "otc_fund" also maps to 0, but both subscribe methods
        // branch off fund groups before calling this.
        switch (tag) {
            case "usNational":
                return 5;
            case "option":
                return this.optLevel;
            case "usIndex":
                return this.usIndexLevel;
            case "bmp":
                return 1;
            case "lv1":
                return 2;
            case "lv2":
                return 3;
            case "usReference":
                return 6;
            default:
                return 0;
        }
    }

    /**
     * Stores the new levels, disposes the live subscriptions, empties every group and
     * reclassifies. It does not resubscribe, so attachListener must follow, as refreshTask does.
     */
    protected synchronized void updateConfig(List<Stock> entries, int hkLevel, int usLevel, int hsLevel, int optLevel, int usIndexLevel) {
        this.hkLevel = hkLevel;
        this.usLevel = usLevel;
        this.hsLevel = hsLevel;
        this.optLevel = optLevel;
        this.usIndexLevel = usIndexLevel;

        tryUnsubscribe();
        HashUtils.forEachEntry(this.groups, entry -> {
            clearGroup(entry);
        });
        if (!EmptyCheckUtil.isEmptyCollection(entries)) {
            GreyStockManager.getInstance().runWhenReady(() -> {
                classifyUpdated(entries);
            });
        }
    }

    /**
     * After this, any stream callback already queued would find the listener null, because all
     * subscriptions are disposed here.
     */
    public synchronized void detachListener() {
        this.listener = null;
        tryUnsubscribe();
    }

    /**
     * Appends without clearing, so callers empty the groups first, as updateConfig does; a stock
     * listed twice gives duplicate IDs. Each stock goes through at most one market branch, and a
     * stock that matches none, or whose level has no case, is left out of every group.
     */
    private void classifyStocks(List<Stock> stocks) {
        this.stocks = stocks;
        for (Stock stock : this.stocks) {
            if (stock.isOtcFundStock()) {
                // Fund stocks are checked first, so they never reach the market branches.
                groups.get("otc_fund").add(new StockID(stock));
                continue;
            }

            if (stock.isHKStock()) {
                // A grey entry sends the stock to "lv2" whatever hkLevel is; when
                // getSupportGreyMarkets is not 1, a second ID built with (stock, 2) is added as
                // well.
                GreyStockListResponse.ListBean info = GreyStockManager.getInstance().queryGrey(stock);
                if (info != null) {
                    if (info.getSupportGreyMarkets() != 1) {
                        groups.get("lv2").add(new StockID(stock));
                        groups.get("lv2").add(new StockID(stock, 2));
                    } else {
                        groups.get("lv2").add(new StockID(stock));
                    }
                    continue;
                }

                // HK index codes always go to "delay", whatever hkLevel is.
                if (QuoteModelHelper.isHKIndexCode(stock.getMarket(), stock.getCode())) {
                    groups.get("delay").add(new StockID(stock));
                } else if (this.hkLevel == 2) {
                    groups.get("lv1").add(new StockID(stock));
                } else if (this.hkLevel == 3) {
                    groups.get("lv2").add(new StockID(stock));
                } else if (this.hkLevel == 1) {
                    // At hkLevel 1 the "bmp" group is capped at 20 entries. Example: 25 ordinary
                    // HK stocks give 20 in "bmp" and 5 in "delay".
                    if (groups.get("bmp").size() < 20) {
                        groups.get("bmp").add(new StockID(stock));
                    } else {
                        groups.get("delay").add(new StockID(stock));
                    }
                } else if (this.hkLevel == 0) {
                    groups.get("delay").add(new StockID(stock));
                }
                continue;
            } else if (stock.isUSStock()) {
                // US index stocks go to "usIndex" whatever usLevel is; unknown US levels fall back
                // to "delay".
                if (stock.isIndexStock()) {
                    groups.get("usIndex").add(new StockID(stock));
                } else if (this.usLevel == 5) {
                    groups.get("usNational").add(new StockID(stock));
                } else if (this.usLevel == 2) {
                    groups.get("lv1").add(new StockID(stock));
                } else if (this.usLevel == 3) {
                    groups.get("lv2").add(new StockID(stock));
                } else if (this.usLevel == 6) {
                    groups.get("usReference").add(new StockID(stock));
                } else {
                    groups.get("delay").add(new StockID(stock));
                }
                continue;
            } else if (stock.isHSStock()) {
                if (this.hsLevel == 2) {
                    groups.get("lv1").add(new StockID(stock));
                } else if (this.hsLevel == 3) {
                    groups.get("lv2").add(new StockID(stock));
                } else {
                    groups.get("delay").add(new StockID(stock));
                }
                continue;
            } else if (stock.isUSStockOpt()) {
                // US options are subscribed only when optLevel is 2; at any other level they join
                // no group.
                if (this.optLevel == 2) {
                    groups.get("option").add(new StockID(stock));
                }
            }
        }
    }
}
