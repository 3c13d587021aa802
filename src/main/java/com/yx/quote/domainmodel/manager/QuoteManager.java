package com.yx.quote.domainmodel.manager;

import com.yx.quote.QuoteLog;
import com.yx.quote.conduct.ConductRepository;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.TickProRequest;
import com.yx.quote.conduct.packet.QuotePushInPacket;
import com.yx.quote.domainmodel.base.DomainModelError;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.CapFlowStream;
import com.yx.quote.domainmodel.stream.ChipDistributionStream;
import com.yx.quote.domainmodel.stream.CryptosRankStream;
import com.yx.quote.domainmodel.stream.DealStaticsExchangeStream;
import com.yx.quote.domainmodel.stream.DealStaticsStream;
import com.yx.quote.domainmodel.stream.DeepOrderBookStream;
import com.yx.quote.domainmodel.stream.DepthChartStream;
import com.yx.quote.domainmodel.stream.EvviNorStream;
import com.yx.quote.domainmodel.stream.KLineStream;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.OptionChainStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.StocksStream;
import com.yx.quote.domainmodel.stream.TickProStream;
import com.yx.quote.domainmodel.stream.TickStream;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The app's entry to quote data. Streams are built by the static builders, then either asked for
 * once (requestStream, maybeStream) or watched (beginWatchStream): a watched stream is filled by a
 * snapshot, subscribed on the quote connection while it has a subscriber, re-requested every freq
 * seconds when freq is above 0, taken again when a push names one of its topics, and handed
 * to the subscriber on the main thread each time it changes. Disposing the subscription, as the owner's lifecycle does, drops its topics.
 */
public class QuoteManager {

    private static final String TAG = "QuoteManager";

    private static volatile boolean sOpenHKIndexDelay;

    private ConductRepository repository;
    private final List<Watch<?>> watches = new CopyOnWriteArrayList<>();

    private static final class Watch<T extends DomainModelStream> {
        final T stream;
        final ObservableEmitter<T> emitter;
        Disposable refresh;
        /**
         * The first snapshot has been handed on; a push before then is taken once it has (the stream is one object: a snapshot
         * taken meanwhile would hand the first on as pushed).
         */
        boolean delivered;
        boolean missed;

        Watch(T stream, ObservableEmitter<T> emitter) {
            this.stream = stream;
            this.emitter = emitter;
        }
    }

    public void setRepository(ConductRepository repository) {
        this.repository = repository;
        repository.setPushListener(this::onQuotePush);
    }

    public void setLogOpen(boolean open) {
        QuoteLog.i(TAG, "setLogOpen " + open);
    }

    public static void setOpenHKIndexDelay(boolean open) {
        sOpenHKIndexDelay = open;
    }

    public static boolean isOpenHKIndexDelay() {
        return sOpenHKIndexDelay;
    }

    /**
     * Pushes older than the quote already held are applied too (debug setting).
     */
    public static void mergeQuoteIgnoreTime(boolean ignore) {
        RealtimeStream.mergeIgnoreTime = ignore;
    }

    // ---- builders ----

    public static RealtimeStream buildRealtimeStream(Collection<? extends SecuID> ids, int type, int quoteLevel) {
        return new RealtimeStream(ids, quoteLevel, true);
    }

    public static RealtimeStream buildRealtimeStream(Collection<? extends SecuID> ids, int type, boolean subscribe, int quoteLevel) {
        return new RealtimeStream(ids, quoteLevel, subscribe);
    }

    public static RealtimeStream buildRealtimeStream(SecuID id, int type, int quoteLevel) {
        return buildRealtimeStream(Collections.singletonList(id), type, quoteLevel);
    }

    public static RealtimeStream buildRealtimeStream(SecuID id, int type, boolean subscribe, int quoteLevel) {
        return buildRealtimeStream(Collections.singletonList(id), type, subscribe, quoteLevel);
    }

    /**
     * @param bizCode parts of the quote wanted: "ob" with the order book, "all" everything
     */
    public static RealtimeStream buildRealtimeStream(SecuID id, int type, String bizCode, int quoteLevel) {
        RealtimeStream stream = buildRealtimeStream(id, type, quoteLevel);
        stream.bizCode = bizCode;
        return stream;
    }

    public static MultipleTimeSharingStream buildMultipleTimeSharingStream(Collection<? extends SecuID> ids, int type, int quoteLevel) {
        return new MultipleTimeSharingStream(ids, quoteLevel);
    }

    public static TimeSharingProStream buildTimeSharingProStream(SecuID id, int autoType, int quoteLevel) {
        return buildTimeSharingProStream(id, autoType, TimeSharingProStream.SESSION_REGULAR, quoteLevel);
    }

    /**
     * @param autoType days of the chart (1 today, 5 five days)
     * @param subType session of US stocks (TimeSharingProStream.SESSION_*), 1 the regular one
     */
    public static TimeSharingProStream buildTimeSharingProStream(SecuID id, int autoType, int subType, int quoteLevel) {
        TimeSharingProStream stream = new TimeSharingProStream(Collections.singletonList(id), quoteLevel);
        stream.days = autoType;
        stream.session = subType;
        return stream;
    }

    public static TimeSharingStream buildTimeSharingStream(Stock stock, int type, int quoteLevel) {
        TimeSharingStream stream = new TimeSharingStream(Collections.singletonList(stock), quoteLevel);
        stream.type = type;
        return stream;
    }

    /**
     * @param type K-line period
     * @param autoType price adjustment
     * @param start time of the last bar wanted (0 the latest)
     */
    public static KLineStream buildKLineStream(SecuID id, int type, int autoType, long start, int count, int quoteLevel) {
        KLineStream stream = new KLineStream(Collections.singletonList(id), quoteLevel);
        stream.type = type;
        stream.direction = autoType;
        stream.start = start;
        stream.count = count;
        return stream;
    }

    /**
     * Ticks after seqId / time.
     */
    public static TickStream buildTickStream(SecuID id, long seqId, long time, int count, int quoteLevel) {
        return buildTickStream(id, 0, seqId, time, count, quoteLevel);
    }

    /**
     * @param marketStatus trading session the ticks belong to
     */
    public static TickStream buildTickStream(SecuID id, int marketStatus, long seqId, long time, int count, int quoteLevel) {
        TickStream stream = new TickStream(Collections.singletonList(id), quoteLevel);
        stream.marketStatus = marketStatus;
        stream.seqId = seqId;
        stream.time = time;
        stream.count = count;
        return stream;
    }

    /**
     * @param source 1 newer ticks, 2 older ones
     */
    public static TickProStream buildTickProStream(SecuID id, int session, int source, long seqId, long time, int count, int quoteLevel) {
        TickProStream stream = new TickProStream(Collections.singletonList(id), quoteLevel);
        stream.session = session;
        stream.source = source;
        stream.startSeqId = seqId;
        stream.tradeTime = time;
        stream.count = count;
        return stream;
    }

    /**
     * The page after the one the server last described (its page context).
     */
    public static TickProStream buildTickProStream(SecuID id, TickProRequest.PageContextBean page, int requestMode, int count, int quoteLevel) {
        return buildTickProStream(id, page.session, requestMode, page.seq, page.from, count, quoteLevel);
    }

    public static MultipleRankStream buildMultipleRankStream(String tag, List<RankInfo> rankInfos) {
        return new MultipleRankStream(tag, rankInfos);
    }

    public static MultipleRankStream buildMultipleRankStream(String market, String code, int sortType, int sortDirection,
                                                             int from, int count, int excludeNotSHSC, int quoteLevel) {
        List<RankInfo> list = new ArrayList<>();
        list.add(new RankInfo(market, code, sortType, sortDirection, from, count, excludeNotSHSC, quoteLevel));
        return new MultipleRankStream(market, list);
    }

    public static CryptosRankStream buildCyptosRankStream(int sortType, int sortDirection) {
        return new CryptosRankStream(sortType, sortDirection);
    }

    public static StocksStream buildStocksStream(String keyword, int from, int count, String[] markets, int[] excludeTypes, int[] types) {
        return new StocksStream(keyword, from, count, markets, types);
    }

    public static StocksStream buildStocksStream(String keyword, int from, int count, String[] markets, int[] excludeTypes, int[] types, int excludeNotSHSC) {
        StocksStream stream = new StocksStream(keyword, from, count, markets, types);
        stream.excludeNotSHSC = excludeNotSHSC;
        return stream;
    }

    public static StocksStream buildStocksStream(String keyword, int from, int count, String[] markets, int[] a, int[] b,
                                                 int[] c, int[] d, int e, int[] f, int[] types, int[] subTypes) {
        return new StocksStream(keyword, from, count, markets, types);
    }

    public static DealStaticsStream buildDealStaticsStream(String market, String code, int greyType) {
        return buildDealStaticsStream(market, code, 3, greyType);
    }

    /**
     * @param tradeSource the trades counted, sent as the period DealParams sends (3 the whole day; a US stock's session)
     */
    public static DealStaticsStream buildDealStaticsStream(String market, String code, int tradeSource, int greyType) {
        DealStaticsStream stream = new DealStaticsStream(Collections.singletonList(new StockID(market, code, greyType)), 0);
        stream.endTime = tradeSource;
        return stream;
    }

    public static DealStaticsStream buildDealStaticsStream(String market, String code, long startTime, long endTime,
                                                           long startSeq, int pageSize, int sortType, int filterType) {
        return buildDealStaticsStream(new SecuID(market, code), startTime, endTime, startSeq, pageSize, sortType, filterType);
    }

    public static DealStaticsStream buildDealStaticsStream(SecuID id, long startTime, long endTime,
                                                           long startSeq, int pageSize, int sortType, int filterType) {
        DealStaticsStream stream = new DealStaticsStream(Collections.singletonList(id), 0);
        stream.page(startTime, endTime, startSeq, pageSize, sortType, filterType);
        return stream;
    }


    public static DealStaticsExchangeStream buildDealStaticsExchangeStream(SecuID id, long startTime, long endTime,
                                                                           long startSeq, int pageSize, int sortType, int filterType) {
        DealStaticsExchangeStream stream = new DealStaticsExchangeStream(Collections.singletonList(id), 0);
        stream.page(startTime, endTime, startSeq, pageSize, sortType, filterType);
        return stream;
    }

    /**
     * @param right price adjustment of the costs
     */
    public static ChipDistributionStream buildChipDistributionStream(String id, long time, int count, int right) {
        ChipDistributionStream stream = new ChipDistributionStream(Collections.singletonList(Stock.newStock(id)), 0);
        stream.time = time;
        stream.count = count;
        stream.right = right;
        return stream;
    }

    public static CapFlowStream buildCapFlowStream(SecuID id) {
        return new CapFlowStream(Collections.singletonList(id), 0);
    }

    public static EvviNorStream buildEvviNorStream(SecuID id) {
        return new EvviNorStream(Collections.singletonList(id), 0);
    }

    public static DeepOrderBookStream buildDeepBookStream(SecuID id, int quoteLevel, boolean merge, int depth) {
        DeepOrderBookStream stream = new DeepOrderBookStream(Collections.singletonList(id), quoteLevel);
        stream.merge = merge;
        stream.depth = depth;
        return stream;
    }

    public static DepthChartStream buildDepthChartStream(SecuID id, int gear) {
        DepthChartStream stream = new DepthChartStream(Collections.singletonList(id), 0);
        stream.gear = gear;
        return stream;
    }

    public static OptionChainStream buildOptionChainStream(SecuID underlying, long expiry, double strikePrice, int count, int mode, int periodType) {
        OptionChainStream stream = new OptionChainStream(Collections.singletonList(underlying), 0);
        stream.expiry = expiry;
        stream.strikePrice = strikePrice;
        stream.count = count;
        stream.mode = mode;
        stream.periodType = periodType;
        return stream;
    }

    // ---- asking and watching ----

    private Completable snapshot(DomainModelStream stream) {
        return stream.request(repository.getHttpLoader()).onErrorComplete(t -> {
            stream.error = new DomainModelError(-1, String.valueOf(t));
            return true;
        });
    }

    /**
     * One snapshot of the stream.
     */
    public <T extends DomainModelStream> Single<T> requestStream(T stream) {
        return snapshot(stream)
                .toSingle(() -> {
                    stream.setResult(DomainModelStream.SOURCE_REQUEST, stream.error);
                    return stream;
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One snapshot of the stream, empty when it failed.
     */
    public <T extends DomainModelStream> Maybe<T> maybeStream(T stream) {
        return requestStream(stream).filter(DomainModelStream::isSuccessed);
    }

    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream) {
        return beginWatchStream(stream, 0);
    }

    /**
     * @param delay milliseconds before the first snapshot
     */
    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream, int freq, int delay) {
        return beginWatchStream(stream, freq).delaySubscription(delay, TimeUnit.MILLISECONDS);
    }

    /**
     * @param freq seconds between snapshots; 0 asks for one snapshot and relies on pushes
     */
    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream, int freq) {
        Observable<T> watch = Observable.<T>create(emitter -> {
            Watch<T> w = new Watch<>(stream, emitter);
            watches.add(w);
            emitter.setCancellable(() -> endWatch(w));
            if (stream.isSubscribe()) {
                repository.subscribe(stream);
            }
        });
        // Polling ends once release has dropped the repository.
        Observable<T> snapshots = (freq > 0 ? Observable.interval(0, freq, TimeUnit.SECONDS) : Observable.just(0L))
                .takeWhile(tick -> repository != null)
                .concatMapSingle(tick -> snapshot(stream).toSingle(() -> {
                    stream.setResult(DomainModelStream.SOURCE_REQUEST, stream.error);
                    return stream;
                }));
        return Observable.merge(watch, snapshots).observeOn(AndroidSchedulers.mainThread()).doAfterNext(this::delivered);
    }

    private void delivered(DomainModelStream stream) {
        for (Watch<?> watch : watches) {
            synchronized (watch) {
                if (watch.stream == stream && !watch.delivered) {
                    watch.delivered = true;
                    if (watch.missed) refresh(watch);
                }
            }
        }
    }

    private void endWatch(Watch<?> watch) {
        if (watch.refresh != null) {
            watch.refresh.dispose();
        }
        if (watches.remove(watch) && watch.stream.isSubscribe()) {
            repository.unsubscribe(watch.stream);
        }
    }

    /**
     * Ends every watch, e.g. when the user changes.
     */
    public void endWatchAll() {
        for (Watch<?> watch : watches) {
            watch.emitter.onComplete();
        }
        watches.clear();
        if (repository != null) {
            repository.unsubscribeAll();
        }
    }

    public void release() {
        endWatchAll();
        repository = null;
    }

    /**
     * A realtime push names the topic that changed: every watched stream of that topic takes a
     * new snapshot and is handed on as pushed, once its first snapshot has been handed on. A stream
     * whose snapshot is still on its way takes no second one.
     */
    private void onQuotePush(QuotePushInPacket packet) {
        String topic = packet.getTopic();
        if (topic == null) {
            return;
        }
        for (Watch<?> watch : watches) {
            if (watch.stream.getTopics().contains(topic)) {
                refresh(watch);
            }
        }
    }

    private <T extends DomainModelStream> void refresh(Watch<T> watch) {
        boolean early;
        synchronized (watch) {
            early = watch.missed = !watch.delivered;
        }
        if (early || watch.refresh != null && !watch.refresh.isDisposed()) {
            return;
        }
        // taken from the main thread, after what its subscriber still has to do there with the stream handed on before
        watch.refresh = snapshot(watch.stream).subscribeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            watch.stream.setResult(DomainModelStream.SOURCE_PUSH, watch.stream.error);
            watch.emitter.onNext(watch.stream);
        });
    }
}
