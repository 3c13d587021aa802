/*
 * Keeps the user's watchlist groups in memory, stores them in a per-account JSON file, keeps them
 * in step with the server, and feeds live quotes to registered callbacks. The constructor wires a
 * debounced change pipeline, then a pool thread reads the file. Depending on the stored ordered
 * flag, that thread either uploads local edits or fetches the server copy. Edits set
 * localData.ordered and call uploadStocksIfNeeded. The uploading flag keeps a fetch and an upload
 * from overlapping, and editedDuringFetch makes a finished fetch upload instead of overwriting.
 * After data changes, the quote helpers for group 0 and group 4 are rebuilt, and emitChange posts
 * one OptStockGroupChangedEvent once 500 ms pass with no further change.
 */
package app.watchlist;

import android.util.SparseArray;

import app.model.Pair2;
import app.model.StockTypeInfo;
import app.settings.GlobalSettingManager;
import app.util.EmptyCheckUtil;
import app.util.FileUtils;
import app.util.HashUtils;
import app.util.KeyValueStore;

import lifecycle.Destroyable;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.rx.RetryWithDelay;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.OptGetResponse;
import com.yx.basic.model.optstock.api.OptLoader;
import com.yx.basic.model.optstock.api.OptSetRequest;
import com.yx.basic.model.optstock.api.OptSetResponse;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import nee.FundTimeSharingItem;
import quote.QuoteCache;
import stockgroup.OptStockGroupChangedEvent;

import feature.FeatureKey;
import feature.FeatureStrategy;

/**
 * Implements Destroyable: destroy disposes the network and user subscriptions, detaches every
 * quote helper, and leaves a final save scheduled one second later.
 */
public class OptStockManager implements Destroyable {

    private OptLoader optLoader = new OptLoader(); // 接口
    /**
     * Stays null until initialize runs on the pool thread. Methods that dereference it without a
     * null check, such as getVersion, getGroups and getSortFlag, must not be called before
     * initialization has finished.
     */
    private WatchlistGroups localData; // 本地数据
    /**
     * Quotes for group 0 (filtered by feature permission). initialize replaces it with a new
     * instance each time; the user-state observer reads its permission levels to decide whether a
     * rebuild is needed.
     */
    private OptStockQuoteHelper optQuoteHelper; // 自选行情工具
    private QuoteCache quoteRepository = new QuoteCache(); // 行情类

    /**
     * Filled in by the create lambda in initEventPipeline and kept in serialized form, so
     * emitChange calls from the pool thread, io threads and callers are delivered one at a time.
     */
    private ObservableEmitter emitter; // 自选变化的事件源
    /**
     * Shared by the upload chain and the fetch chain (refreshStocksFromNet also assigns it), so
     * starting either one disposes whichever was pending.
     */
    private volatile io.reactivex.rxjava3.disposables.Disposable uploadSubscription; // 同步到服务器的任务
    /**
     * The pending delayed file write from scheduleSave; cleared in doFinally so the next
     * scheduleSave has nothing left to dispose.
     */
    private volatile io.reactivex.rxjava3.disposables.Disposable syncSubscription; // 保存的任务
    private volatile io.reactivex.rxjava3.disposables.Disposable holdingSubscription; // 刷新持仓数据的任务
    private volatile io.reactivex.rxjava3.disposables.Disposable userInfoSubscription; // 用户信息更新事件的订阅
    /**
     * Quotes for group 4, created lazily by refreshHoldingQuoteHelper and then only reconfigured.
     */
    private OptStockQuoteHelper holdingQuoteHelper; // 持仓自选股行情

    private OptStockQuoteHelper listenerQuoteHelper; // 通知外部的行情（自选展示）

    /**
     * Receives group 0 quote streams through notifyAllListeners; the copy-on-write list lets
     * callbacks register or unregister while a stream update is being delivered.
     */
    private CopyOnWriteArrayList<StreamCallback> listeners = new CopyOnWriteArrayList<>(); // 通知上层的自选刷新的集合

    private volatile StreamCallback listener; // 临时展示的行情
    private volatile StreamCallback streamListener; // 持仓自选行情回调

    /**
     * Holds a sort choice made before localData exists; readFromFiles consumes it, resets it to -1
     * and marks the data as needing upload.
     */
    private volatile int pendingSortFlag = -1; // 待设置的排序标记，-1 表示无
    /**
     * True while a fetch or an upload is in flight. refreshStocksFromNet refuses to start while it
     * is set, and uploadStocksIfNeeded only records the edit.
     */
    private volatile boolean uploading; // 是否正在上传或拉取自选
    /**
     * Set when an edit is turned away while uploading is true. A fetch clears it when it starts.
     */
    private volatile boolean editedDuringFetch;
    /**
     * Response code that onUploadResponse treats as a version conflict: instead of saving, it
     * fetches the server copy again.
     */
    private static int CONFLICT_CODE = 806901;

    // 初始化
    public OptStockManager() {
        // Must come first. Observable.create runs its lambda when subscribe is called, so the
        // emitter is set before initialize reaches emitChange on the pool thread.
        initEventPipeline();
        // The file read and network setup run off the calling thread, so localData is still null
        // right after the constructor returns.
        SingleManager.getThreadPool().execute(() -> {
            initAsync();
        });
    }

    private void dispatchToStreamListener(boolean requestNow) {
        // The field is copied to a local first, so a concurrent change to the field cannot slip in
        // between the null check and the call.
        OptStockQuoteHelper holdingQuoteHelper = this.holdingQuoteHelper;
        if (holdingQuoteHelper != null) {
            holdingQuoteHelper.attachListener(this::notifyStreamListener, requestNow);
        }
    }

    /**
     * Every emitChange passes through here and ends as an OptStockGroupChangedEvent posted on the RxBus.
     * Errors are only logged.
     */
    private void initEventPipeline() {
        // The debounce turns a burst of emitChange calls into a single event 500 ms after the last
        // one. For example, three edits 100 ms apart produce one OptStockGroupChangedEvent, about
        // 700 ms after the first edit.
        Observable.create(emitter -> {
            setEmitter(emitter);
        }).debounce(500L, TimeUnit.MILLISECONDS).subscribe(o -> {
            postRefreshEvent(o);
        }, e -> {
            logError(e);
        });
    }

    private void notifyListener(DomainModelStream domainModelStream) {
        if (listener != null) {
            listener.onStreamUpdate(domainModelStream);
        }
    }

    /**
     * Keeps each stock whose market feature is enabled. HK needs OPTIONAL_HK, US needs
     * OPTIONAL_US, and HS needs either OPTIONAL_CN or OPTIONAL_ZHT. Input order is preserved. For
     * example, [HK stock, US stock] with only OPTIONAL_HK enabled returns just the HK stock.
     */
    private List<Stock> filterByFeaturePermission(List<Stock> stocks) {
        FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
        List<Stock> filtered = new ArrayList<>(stocks.size());
        for (Stock stock : stocks) {
            if (stock.isHKStock() && featureStrategy.isEnabled(FeatureKey.OPTIONAL_HK)) {
                filtered.add(stock);
            } else if (stock.isUSStock() && featureStrategy.isEnabled(FeatureKey.OPTIONAL_US)) {
                filtered.add(stock);
            } else if (stock.isHSStock() && featureStrategy.isAnyEnabled(FeatureKey.OPTIONAL_CN, FeatureKey.OPTIONAL_ZHT)) {
                filtered.add(stock);
            } else if (!stock.isHKStock() && !stock.isUSStock() && !stock.isHSStock()) {
                filtered.add(stock);
            }
        }
        return filtered;
    }

    private void initAsync() {
        initialize();
    }

    /**
     * Reached after RetryWithDelay has given up. localData.ordered is left set, so the next
     * uploadStocksIfNeeded sends the same changes again.
     */
    private void onUploadError(Throwable throwable) throws Throwable {
        // 服务器保存失败
        saveLocalData(true);
        // Clearing the flag here lets a later fetch or upload start again.
        uploading = false;
        Logger.error("setStocksToNet failed! ", throwable.getLocalizedMessage());
    }

    /**
     * 不处理本地数据，直接返回失败
     */
    private static <T> BaseResponse<T> toFailedResponse(Throwable throwable) throws Throwable {
        // Turns a failed holdings request into a value with code -1, so the zip in
        // refreshStocksFromNet still emits a pair. mergeGroupsFromNet then judges it through
        // isSuccess.
        BaseResponse<T> baseResponse = new BaseResponse<>();
        baseResponse.setCode(-1);
        return baseResponse;
    }

    /**
     * Rebuilds the group 0 and group 4 helpers from the current groups; isRefresh is passed on to
     * the reattached quote listeners.
     */
    private synchronized void refreshQuoteHelpers(boolean isRefresh) {
        refreshOptQuoteHelper(isRefresh);
        refreshHoldingQuoteHelper(isRefresh);
    }

    /**
     * 安全取消订阅
     */
    private boolean disposeQuietly(io.reactivex.rxjava3.disposables.Disposable disposable) {
        // Returns true only when this call actually disposed something; null or already disposed
        // gives false.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /** The entry of a symbol that some local group holds with its name, or null. */
    private StockTypeInfo knownEntry(String id) {
        // Scans every group in getAllGroups order and returns the first entry for the id that has
        // a non-null name. Server beans are combined with it in HashUtils.fromStockBean.
        if (localData == null) {
            return null;
        }
        for (StockGroup group : localData.getAllGroups()) {
            StockTypeInfo info = group.getEntries().get(id);
            if (info != null && info.getName() != null) {
                return info;
            }
        }
        return null;
    }

    private void fillGroupFromResponse(StockGroup stockGroup, BaseResponse<OptGetResponse.GroupBean> baseResponse) {
        // A null group or response leaves the group untouched.
        if (stockGroup == null || baseResponse == null) {
            return;
        }
        // 如果服务器返回成功，则清除该栏目下的自选股
        if (baseResponse.isSuccess()) {
            // Only a successful response clears the old entries, so after a failure the previous
            // holdings stay and any list in the failed response is added on top.
            stockGroup.clearEntries();
        }
        OptGetResponse.GroupBean groupBean = baseResponse.getData();
        List<OptGetResponse.GroupBean.StockBean> stockBeans = groupBean != null ? groupBean.list : null;
        if (stockBeans == null) {
            return;
        }
        // Beans are put last-to-first. getStocksInGroup and buildUploadRequest reverse toStockList
        // again. For example, a server list [A, B, C] is put as C, B, A.
        for (int i = stockBeans.size() - 1; i >= 0; i--) {
            OptGetResponse.GroupBean.StockBean bean = stockBeans.get(i);
            stockGroup.putEntry(bean.getId(), HashUtils.fromStockBean(bean, knownEntry(bean.getId())));
        }
    }

    /**
     * 上传自选数据到网络
     */
    private void uploadStocksToNet(ObservableEmitter emitter) throws Throwable {
        // A zero xuid goes out as an error, which passes through the retry in uploadStocksIfNeeded
        // and ends in onUploadError.
        if (SingleManager.getUserInfo().getXUid() == 0L) {
            Logger.info("OptStockManager", "uploadStocksToNet xuid == 0");
            emitter.onError(new RuntimeException("xuid is invalid!"));
        } else {
            // 将数据同步到本地
            Logger.debug("OptStockManager", "saveToFiles before uploadStock");
            // The flag is set inside the subscription, on the io thread, before the file write, so
            // a fetch requested during the save is refused.
            uploading = true;
            saveLocalData(true);
            // The request is a snapshot of the groups at this moment; the 500 ms delay in the
            // chain applies after it is built.
            emitter.onNext(buildUploadRequest()); // 构建请求
        }
    }

    private static <T> BaseResponse<T> toErrorResponse(Throwable throwable) throws Throwable {
        // Same shape as toFailedResponse; this one replaces a failed group request inside the zip.
        BaseResponse<T> baseResponse = new BaseResponse<>();
        baseResponse.setCode(-1);
        return baseResponse;
    }

    /**
     * 推送刷新自选改变的事件
     */
    private static void postRefreshEvent(Object obj) throws Throwable {
        // The argument is ignored; every debounced emission posts a fresh event.
        SingleManager.getRxBus().post(new OptStockGroupChangedEvent());
    }

    private static void onHoldingRefreshError(Throwable throwable) throws Throwable {
        // A holdings refresh that still fails after its retries only logs, and group 4 keeps its
        // entries.
        Logger.error("OptStockManager", "自选持仓刷新失败， " + throwable.getMessage());
    }

    private void refreshListenerQuotes(boolean forceSend) {
        // Copied to a local for the same reason as in dispatchToStreamListener; nothing happens
        // while the field is null.
        OptStockQuoteHelper listenerQuoteHelper = this.listenerQuoteHelper;
        if (listenerQuoteHelper != null) {
            // 通知启动/停止更新行情任务
            listenerQuoteHelper.attachListener(this::notifyListener, forceSend);
        }
    }

    private static void onSaveResult(Boolean success) throws Throwable {
        // 保存本地数据到文件成功
        if (success) {
            Logger.info("OptStockManager", "save optstock successed!");
        }
        // 保存本地数据到文件失败
        else {
            Logger.info("OptStockManager", "save optstock failed!");
        }
    }

    private void notifyStreamListener(DomainModelStream domainModelStream) {
        if (streamListener != null) {
            streamListener.onStreamUpdate(domainModelStream);
        }
    }

    private void emitChange() {
        // Needs the emitter from initEventPipeline; each call only feeds the debounce and does not
        // post directly.
        emitter.onNext(this);
    }

    /**
     * Merges a zipped pair of server responses; a null localData is not handled here. There are
     * four outcomes: both failed, only holdings succeeded, local edits arrived during the fetch,
     * or a full replace of the local groups.
     */
    private synchronized void mergeGroupsFromNet(BaseResponse<OptGetResponse> groupBeanBaseResponse, BaseResponse<OptGetResponse.GroupBean> holdingResponse) {
        // 如果两者都失败，则不做处理，整个返回失败
        if (!holdingResponse.isSuccess() && !groupBeanBaseResponse.isSuccess()) {
            // With both requests failed, nothing local changes, and the flag is cleared so a later
            // fetch can run.
            uploading = false;
            return;
        }
        // 如果组合数据获取失败，但是持仓获取成功，仅更新持仓数据并返回成功
        if (!groupBeanBaseResponse.isSuccess() && holdingResponse.isSuccess()) {
            // Holdings succeeded without the group data, so only group 4 is refilled and the other
            // groups keep their local state.
            applyHoldingResponse(holdingResponse);
            uploading = false;
            return;
        }
        OptGetResponse response = groupBeanBaseResponse.getData();
        // Edits made while the fetch ran are kept and sent on top of the server version.
        if (editedDuringFetch) {
            // Local groups are kept and only the server version is adopted, so the upload goes out
            // with that version. uploading is cleared before uploadStocksIfNeeded because that
            // method returns early while it is set.
            localData.version = response.version;
            uploading = false;
            uploadStocksIfNeeded();
            return;
        }
        List<StockGroup> newDataList = new ArrayList<>();
        // 遍历所有组合数据
        for (int i = 0; i < response.group.size(); i++) {
            OptGetResponse.GroupBean bean = response.group.get(i);
            StockGroup stockGroup = new StockGroup(bean.gid, bean.gname);
            // The server's group order is stored through setState as the position index i.
            stockGroup.setState(i);
            // Group 4 takes the holdings response when it succeeded. Otherwise groups 4 and 5 copy
            // their entries from the local group of the same type, and the server's list for them
            // is not used.
            if (bean.gid == 4 && holdingResponse.isSuccess()) {
                fillGroupFromResponse(stockGroup, holdingResponse);
            } else if (bean.gid == 4 || bean.gid == 5) {
                StockGroup localGroup = localData.getGroup(stockGroup.getGroupType());
                LinkedHashMap<String, StockTypeInfo> entries = localGroup != null ? localGroup.getEntries() : null;
                if (entries != null) {
                    stockGroup.putAllEntries(entries);
                }
            } else {
                // 其他数据添加到组合
                if (EmptyCheckUtil.isNotEmptyCollection(bean.list)) {
                    // Reverse insertion, matching fillGroupFromResponse.
                    for (int j = bean.list.size() - 1; j >= 0; j--) {
                        OptGetResponse.GroupBean.StockBean stockBean = bean.list.get(j);
                        stockGroup.putEntry(stockBean.getId(), HashUtils.fromStockBean(stockBean, knownEntry(stockBean.getId())));
                    }
                }
            }
            newDataList.add(stockGroup);
        }
        // The local copy now equals the server copy, so there is nothing left to upload.
        localData.ordered = false;
        localData.version = response.version; // 获取的版本更新到本地
        // The server's sort flag replaces the local one, together with its version.
        localData.sortFlag = response.sortflag;
        // 本地数据改为服务返回的数据
        localData.rebuildGroups(newDataList);
        // 同步到 文件
        saveLocalData(true);
        // 刷新自选行情的缓存
        refreshQuoteHelpers(false);
        // 通知事件
        emitChange();
        // Cleared only after the save, quote refresh and event, so no new fetch or upload starts
        // halfway through the merge.
        uploading = false;
    }

    private Boolean combineResponses(BaseResponse<OptGetResponse> groupBeanBaseResponse, BaseResponse<OptGetResponse.GroupBean> holdingResponse) throws Throwable {
        // The zip combiner; the result is true even when the merge changed nothing, and that value
        // is only logged.
        mergeGroupsFromNet(groupBeanBaseResponse, holdingResponse);
        return true;
    }

    private void onUploadResponse(BaseResponse<OptSetResponse> response) throws Throwable {
        // 冲突
        if (response.getCode() == CONFLICT_CODE) {
            // 发生冲突，从服务器重新获取
            uploading = false;
            refreshStocksFromNet();
        } else {
            if (response.isSuccess()) {
                // Success stores the server's new version and clears the pending flag. On failure
                // the server message is shown and ordered stays set, so the change is sent with
                // the next upload.
                localData.version = response.getData().version;
                localData.ordered = false;
            } else {
                SingleManager.getTipTools().showToast(response.getMsg());
            }
            // The file is rewritten in both branches, so it holds the new version or keeps the
            // still-pending flag.
            saveLocalData(true); // 本地自选到文件
            uploading = false;
        }
    }

    private static void logRefreshResult(Boolean success) throws Throwable {
        Logger.verbose("OptStockManager", "从接口获取自选股刷新：" + success);
    }

    /**
     * Also rerun from the user-state observer when the account changes; it is synchronized, so it
     * cannot interleave with edits.
     */
    private synchronized void initialize() {
        Logger.info("OptStockManager", "init");
        disposeQuietly(uploadSubscription);
        uploading = false;
        // On the first run localData is null and nothing is written. On an account switch, the
        // previous account's groups go to that account's file before being replaced.
        saveLocalData(true); // 先将内存数据进行持久化
        localData = readFromFiles(true); // 从文件中获取本地数据
        Logger.info("OptStockManager", "init xuid:" + localData.lastUpdateTime);
        UserInfo info = SingleManager.getUserInfo();
        // A visitor file with no recorded owner, a non-zero xuid and no login is stamped with that
        // xuid and written again one second later.
        if (localData.hideSystemGroups && localData.lastUpdateTime == 0 &&
                !info.isLogin() && info.getXUid() != 0) {
            localData.lastUpdateTime = info.getXUid();
            scheduleSave();
        }
        // The previous observer is disposed before subscribing again, so repeated initialize calls
        // leave a single user-state observer; onSubscribe stores the new one.
        disposeQuietly(userInfoSubscription);
        // 监听用户相关事件
        SingleManager.getRxBus().toObservable(UserManager.UserStateEvent.class)
                .observeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent userStateEvent) {
                        if (localData == null) return;
                        Logger.info("OptStockManager", "UserInfo Update!");
                        UserInfo userInfo = userStateEvent.getUser();
                        // A different account that logs in for the first time takes over the
                        // current groups as its own. The version is reset to 0 and the flag forces
                        // an upload. Any other account switch reloads that account's file through
                        // initialize.
                        if (localData.lastUpdateTime != userInfo.getXUid()) {
                            if (userInfo.isFirstLogin()) {
                                localData.ordered = true;
                                localData.version = 0;
                                localData.lastUpdateTime = userInfo.getXUid();
                                localData.hideSystemGroups = false;
                                uploadStocksIfNeeded();
                                refreshQuoteHelpers(false);
                                emitChange();
                            } else {
                                initialize();
                            }
                        } else {
                            // Same account: the quote helpers are rebuilt only when the HK, US, HS
                            // or US option quote level differs from the one the group 0 helper was
                            // built with.
                            if (userInfo.getHKQuotePermission() != optQuoteHelper.getHkLevel() ||
                                    userInfo.getUSQuotePermission() != optQuoteHelper.getUsLevel() ||
                                    userInfo.getHSQuotePermission() != optQuoteHelper.getHsLevel() ||
                                    userInfo.getUSOQuotePermission() != optQuoteHelper.getOptLevel()) {
                                refreshQuoteHelpers(false);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        userInfoSubscription = d;
                    }
                });
        // 如果未上传，则上传到网络
        if (localData.ordered) {
            uploadStocksIfNeeded();
        } else {
            refreshStocksFromNet(); // 获取最新的数据
        }
        // A fresh group 0 helper is created here, and addDefaultStocks may then add stocks through
        // the normal add path before the change event.
        initOptQuoteHelper();
        addDefaultStocks();
        emitChange();
    }

    /**
     * 本地自选数据序列化到文件
     */
    private synchronized boolean saveLocalData(boolean keep) {
        // Writes the groups as JSON with version, change (ordered), xUid (lastUpdateTime), visitor
        // (hideSystemGroups), sortflag, groups and stocksCache. A failure with keep true retries
        // once with keep false. A null localData returns false without writing.
        if (localData == null) {
            return false;
        }
        Logger.info("OptStockManager", "saveToFiles:" + keep);
        try {
            Map<String, Stock> stocksCache = new HashMap<>(256);
            JSONObject mainObj = new JSONObject();
            mainObj.put("version", localData.version);
            mainObj.put("change", localData.ordered);
            mainObj.put("xUid", localData.lastUpdateTime);
            mainObj.put("visitor", localData.hideSystemGroups);
            mainObj.put("sortflag", localData.sortFlag);
            JSONArray groupArr = new JSONArray();
            for (StockGroup group : localData.getAllGroups()) {
                JSONObject groupObj = new JSONObject();
                groupObj.put("gid", group.getGroupType());
                groupObj.put("gname", group.getGroupName());
                LinkedHashMap<String, StockTypeInfo> entries = group.getEntries();
                JSONArray stocksArr = new JSONArray();
                // Groups 4 and 5 are written with an empty stock array; their entries come back
                // from the holdings fetch or from the merge.
                if (group.getGroupType() != 4 && group.getGroupType() != 5) {
                    for (Map.Entry<String, StockTypeInfo> entry : entries.entrySet()) {
                        JSONObject stockObj = new JSONObject();
                        stockObj.put("id", entry.getKey());
                        // The type info of each entry is rebuilt onto a new Stock. The map is
                        // keyed by id, so a stock present in several groups appears once in
                        // stocksCache.
                        Stock stock = Stock.newStock(entry.getKey());
                        HashUtils.applyTypeInfo(stock, entry.getValue());
                        stocksCache.put(stock.getId(), stock);
                        stocksArr.put(stockObj);
                    }
                }
                groupObj.put("stocks", stocksArr);
                groupArr.put(groupObj);
            }
            mainObj.put("groups", groupArr);

            // 股票的type信息缓存
            if (stocksCache.size() > 0) {
                JSONArray stocksCachArr = new JSONArray();
                for (Map.Entry<String, Stock> entry : stocksCache.entrySet()) {
                    Stock stock = entry.getValue();
                    JSONObject stockObj = new JSONObject();
                    stockObj.put("market", stock.getMarket());
                    stockObj.put("code", stock.getCode());
                    // Null name or pinyin is written as an empty string, because putting null
                    // would drop the key and the getString calls in readFromFiles would then
                    // throw.
                    stockObj.put("name", stock.getName() == null ? "" : stock.getName());
                    stockObj.put("pinyin", stock.getPinyin() == null ? "" : stock.getPinyin());
                    stockObj.put("type1", stock.getType1());
                    stockObj.put("type2", stock.getType2());
                    stockObj.put("type3", stock.getType3());
                    stocksCachArr.put(stockObj);
                }
                mainObj.put("stocksCache", stocksCachArr);
            }
            // Visitor data is stored under id 0, mirroring readFromFiles; otherwise the owner's
            // xuid names the file.
            String path = getFilePath(localData.hideSystemGroups ? 0 : localData.lastUpdateTime);
            String string = mainObj.toString();
            FileUtils.writeString(string, path);
            Logger.info("OptStockManager", "saveToFiles finished");
            return true;
        } catch (Throwable e) {
            Logger.error("OptStockManager", e.getMessage());
            if (keep) {
                // A single second attempt; its failure returns false to the caller.
                return saveLocalData(false);
            }
            return false;
        }
    }

    private void onRefreshError(Throwable throwable) throws Throwable {
        Logger.error("OptStockManager", "自选股刷新失败，" + throwable.getMessage());
        // The fetch failed after its retries, so the flag is cleared and the local groups stay as
        // they were.
        uploading = false;
    }

    private void applyHoldingResponse(BaseResponse<OptGetResponse.GroupBean> response) {
        // Group 4 is refilled inside the visible group list, and that list is passed to
        // rebuildGroups before saving, refreshing quotes and emitting a change. Called after a
        // merge and from refreshHoldings.
        List<StockGroup> stockGroups = getGroups();
        for (int i = 0; i < stockGroups.size(); i++) {
            StockGroup group = stockGroups.get(i);
            if (group.getGroupType() == 4) {
                fillGroupFromResponse(group, response);
            }
        }
        localData.rebuildGroups(stockGroups);
        saveLocalData(true);
        refreshQuoteHelpers(false);
        emitChange();
    }

    /**
     * 刷新自选持仓的行情数据
     */
    private synchronized void refreshHoldingQuoteHelper(boolean refresh) {
        // The first call creates the helper with the delay and resend frequencies from the global
        // settings. Later calls update only the stock list and permission levels, so the
        // frequencies keep their first values.
        OptStockQuoteHelper holdingQuoteHelper = this.holdingQuoteHelper;
        if (holdingQuoteHelper == null) {
            this.holdingQuoteHelper = new OptStockQuoteHelper(
                    getStocksInGroup(4),
                    SingleManager.getUserInfo().getHKQuotePermission(),
                    SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(),
                    SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission(),
                    GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                    GlobalSettingManager.getInstance().getQuotesResendFreq()
            );
        } else {
            holdingQuoteHelper.updateConfig(
                    getStocksInGroup(4),
                    SingleManager.getUserInfo().getHKQuotePermission(),
                    SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(),
                    SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission()
            );
        }
        // The stream listener is attached again only when one is registered, with refresh passed
        // through.
        if (streamListener != null) {
            dispatchToStreamListener(refresh);
        }
    }

    private void clearSyncSubscription() throws Throwable {
        // Runs from doFinally, so the next scheduleSave has nothing left to dispose.
        syncSubscription = null;
    }

    //////////////// 序列化和反序列化到本地 ////////////////
    private String getFilePath(long xUid) {
        // A separator is added only when appDir lacks one. For example, xUid 42 gives appDir, a
        // separator, then "42.opt".
        String path = GlobalConfig.appDir;
        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }
        return path + xUid + ".opt";
    }

    // 初始化行情
    private synchronized void initOptQuoteHelper() {
        // Always builds a new instance from group 0 and current permissions, replacing any helper
        // that refreshOptQuoteHelper would otherwise update. Listeners are not attached here.
        optQuoteHelper = new OptStockQuoteHelper(
                getStocksInGroup(0),
                SingleManager.getUserInfo().getHKQuotePermission(),
                SingleManager.getUserInfo().getUSQuotePermission(),
                SingleManager.getUserInfo().getHSQuotePermission(),
                SingleManager.getUserInfo().getUSOQuotePermission(),
                SingleManager.getUserInfo().getUSIndexQuotePermission(),
                GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                GlobalSettingManager.getInstance().getQuotesResendFreq()
        );
    }

    private static void logError(Throwable throwable) throws Throwable {
        Logger.exception("OptStockManager", throwable);
    }

    private void setEmitter(ObservableEmitter emitter) throws Throwable {
        // The serialized wrapper lets onNext be called from several threads without overlapping.
        this.emitter = emitter.serialize();
    }

    private void saveAsync(ObservableEmitter emitter) throws Throwable {
        // Emits the save result on the io thread, which onSaveResult logs.
        emitter.onNext(saveLocalData(true));
    }

    // 刷新自选股行情
    private synchronized void refreshOptQuoteHelper(boolean refresh) {
        // Same create-or-update rule as refreshHoldingQuoteHelper, but for group 0 after the
        // feature filter. Registered listeners are then attached again.
        Logger.debug("OptStockManager", "setOptQuoteHelp: " + refresh);
        OptStockQuoteHelper optQuoteHelper = this.optQuoteHelper;
        if (optQuoteHelper == null) {
            this.optQuoteHelper = new OptStockQuoteHelper(
                    getStocksInGroup(0),
                    SingleManager.getUserInfo().getHKQuotePermission(),
                    SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(),
                    SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission(),
                    GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                    GlobalSettingManager.getInstance().getQuotesResendFreq()
            );
        } else {
            optQuoteHelper.updateConfig(
                    getStocksInGroup(0),
                    SingleManager.getUserInfo().getHKQuotePermission(),
                    SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(),
                    SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission()
            );
        }
        if (listeners.size() > 0) {
            notifyOptQuoteListeners(refresh);
        }
    }

    private static void logSaveError(Throwable throwable) throws Throwable {
        Logger.info("OptStockManager", "save optstock failed, " + throwable.toString());
    }

    /**
     * 1.将自选数据写入到本地文件
     * 2.并且延时 1s 才执行该操作
     */
    private synchronized void scheduleSave() {
        // Each call cancels the pending save, so rapid calls collapse into one write, one second
        // after the last call.
        disposeQuietly(syncSubscription);
        syncSubscription = Observable.<Boolean>create(emitter -> saveAsync(emitter))
                .delaySubscription(1L, TimeUnit.SECONDS, io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .doFinally(() -> clearSyncSubscription()).subscribe(b -> {
                    onSaveResult(b);
                }, e -> {
                    logSaveError(e);
                });
    }

    private void notifyAllListeners(DomainModelStream domainModelStream) {
        // Iterates a snapshot of the copy-on-write list, so removing a listener during delivery
        // does not disturb this loop.
        for (StreamCallback listener : listeners) {
            listener.onStreamUpdate(domainModelStream);
        }
    }

    private ObservableSource<BaseResponse<OptSetResponse>> uploadRequest(OptSetRequest request) throws Throwable {
        return optLoader.setStocksToNet(request);
    }

    /**
     * The path comes from info.isVisitor. A failure with keep true rereads once. A second failure
     * returns version 0, the current xuid as owner, and hideSystemGroups set to the inverse of
     * isLogin.
     */
    private synchronized WatchlistGroups readFromFiles(boolean keep) {
        Logger.info("OptStockManager", "readFormFiles:" + keep);
        UserInfo info = SingleManager.getUserInfo();
        long xUid = info.getXUid();
        WatchlistGroups result = new WatchlistGroups();
        List<StockGroup> groups = new ArrayList<>();
        try {
            String path = getFilePath(info.isVisitor() ? 0 : xUid);
            String str = FileUtils.readString(path);
            Logger.error("OptStockManager", "local optStock " + str);
            JSONObject mainObj = new JSONObject(str);
            result.lastUpdateTime = mainObj.getLong("xUid");
            result.hideSystemGroups = mainObj.getBoolean("visitor");
            // 如果不是游客，则 xUid 必须和本地相同，否则数据就是杂数据
            if (!result.hideSystemGroups && xUid != result.lastUpdateTime) {
                FileUtils.delete(path);
                Logger.error("OptStockManager", "readFormFiles, xUid is error");
                throw new IllegalArgumentException("xUid is error");
            }
            result.version = mainObj.getInt("version");
            // A pending sort choice overrides the stored flags and marks the data as needing
            // upload; it is consumed so it applies once.
            if (pendingSortFlag == -1) {
                result.ordered = mainObj.getBoolean("change");
                result.sortFlag = mainObj.optInt("sortflag", 0);
            } else {
                result.ordered = true;
                result.sortFlag = pendingSortFlag;
                pendingSortFlag = -1;
            }
            // 先缓存type信息
            Map<String, Stock> stocksCache = new HashMap<>();
            if (mainObj.has("stocksCache")) {
                JSONArray stocksCacheArr = mainObj.getJSONArray("stocksCache");
                for (int j = 0; j < stocksCacheArr.length(); j++) {
                    JSONObject stockCacheObj = stocksCacheArr.getJSONObject(j);
                    // Type info is rebuilt from market and code and keyed by the Stock id, the
                    // same key the group entries use.
                    Stock stock = Stock.newStock(stockCacheObj.getString("market"), stockCacheObj.getString("code"));
                    stock.setName(stockCacheObj.getString("name"));
                    stock.setPinyin(stockCacheObj.getString("pinyin"));
                    stock.setType1(stockCacheObj.getInt("type1"));
                    stock.setType2(stockCacheObj.getInt("type2"));
                    stock.setType3(stockCacheObj.getInt("type3"));
                    stocksCache.put(stock.getId(), stock);
                }
            }
            // 获取tabs(groups)
            JSONArray groupArr = mainObj.getJSONArray("groups");
            for (int k = 0; k < groupArr.length(); k++) {
                JSONObject groupObj = groupArr.getJSONObject(k);
                StockGroup stockGroup = new StockGroup(groupObj.getInt("gid"), groupObj.getString("gname"));
                stockGroup.setState(k);
                Map<String, StockTypeInfo> entries = stockGroup.getEntries();
                JSONArray stockArr = groupObj.getJSONArray("stocks");
                // If the file has no sortflag key, group 0 is left out of the result entirely;
                // every other group is read as stored.
                if (mainObj.has("sortflag") || stockGroup.getGroupType() != 0) {
                    for (int l = 0; l < stockArr.length(); l++) {
                        JSONObject stockObj = stockArr.getJSONObject(l);
                        String id = stockObj.getString("id");
                        Stock cached = stocksCache.get(id);
                        // An id without a cached entry gets a bare Stock built from the id alone.
                        entries.put(id, HashUtils.fromStock(cached != null ? cached : Stock.newStock(id)));
                    }
                    groups.add(stockGroup);
                }
            }
            Logger.info("OptStockManager", "readFormFiles finished");
        } catch (Throwable e) {
            Logger.error("OptStockManager", e.getMessage());
            if (keep) {
                return readFromFiles(false);
            } else {
                // Fallback after the second failure. Groups parsed before the exception remain in
                // the list and are still passed to rebuildGroups below.
                result.version = 0;
                if (pendingSortFlag != -1) {
                    result.ordered = true;
                    result.sortFlag = pendingSortFlag;
                    pendingSortFlag = -1;
                }
                result.lastUpdateTime = info.getXUid();
                result.hideSystemGroups = !info.isLogin();
            }
        }
        // Runs on both the success path and the fallback path.
        result.rebuildGroups(groups);
        return result;
    }

    //////////////// 数据上传到服务器 ////////////////
    // 构建上传请求
    private OptSetRequest buildUploadRequest() {
        // Builds the request from the local version and sort flag. Groups 1, 2, 3, 6 and 8 are
        // derived from group 0, and each stock keeps its group 0 position. For example, group 0
        // [A(HK), B(US)] sends A:0 and B:1 in group 0, A:0 in group 1 and B:1 in group 2.
        OptSetRequest request = new OptSetRequest(localData.version, localData.sortFlag);
        // Runs on the io thread of the upload chain, so the groups are read under the manager's
        // lock.
        synchronized (OptStockManager.this) {
            List<StockGroup> groups = localData.getVisibleGroups();
            List<Stock> stocks = localData.getGroup(0).toStockList();
            Collections.reverse(stocks);
            SparseArray<OptSetRequest.GroupBean> tmp = new SparseArray<>();
            tmp.put(0, new OptSetRequest.GroupBean(0, BaseApplication.getInstance().getString(R.string.basic_all)));
            tmp.put(1, new OptSetRequest.GroupBean(1, BaseApplication.getInstance().getString(R.string.basic_hk_stock)));
            tmp.put(2, new OptSetRequest.GroupBean(2, BaseApplication.getInstance().getString(R.string.basic_us_stock)));
            tmp.put(3, new OptSetRequest.GroupBean(3, BaseApplication.getInstance().getString(R.string.basic_hs_stock)));
            tmp.put(6, new OptSetRequest.GroupBean(6, BaseApplication.getInstance().getString(R.string.basic_us_option)));
            tmp.put(8, new OptSetRequest.GroupBean(8, BaseApplication.getInstance().getString(R.string.basic_fund)));
            for (int i = 0; i < stocks.size(); i++) {
                Stock stock = stocks.get(i);
                tmp.get(0).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                // OTC funds are checked first and go only to group 8; US options go to both group
                // 2 and group 6.
                if (stock.isOtcFundStock()) {
                    tmp.get(8).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isHKStock()) {
                    tmp.get(1).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isUSStock()) {
                    tmp.get(2).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isUSStockOpt()) {
                    tmp.get(2).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                    tmp.get(6).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isHSStock()) {
                    tmp.get(3).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), i, stock.getType1(), stock.getType2(), stock.getType3()));
                }
            }
            for (StockGroup group : groups) {
                OptSetRequest.GroupBean bean = null;
                // Groups 4, 5 and 9 go out with only their id and name. Any other type below 11 is
                // taken from tmp, and one without a tmp entry is skipped. Custom groups send their
                // own stocks in reversed list order.
                if (group.getGroupType() == 5 || group.getGroupType() == 4 || group.getGroupType() == 9) {
                    bean = new OptSetRequest.GroupBean(group.getGroupType(), group.getGroupName());
                } else if (group.getGroupType() < 11) {
                    bean = tmp.get(group.getGroupType());
                } else {
                    bean = new OptSetRequest.GroupBean(group.getGroupType(), group.getGroupName());
                    List<Stock> stocks2 = group.toStockList();
                    Collections.reverse(stocks2);
                    for (int i = 0; i < stocks2.size(); i++) {
                        bean.list.add(new OptSetRequest.GroupBean.StockBean(stocks2.get(i).getMarket(), stocks2.get(i).getCode(), i));
                    }
                }
                if (bean != null) {
                    request.group.add(bean);
                }
            }
        }
        return request;
    }

    /**
     * 自选改变后，触发上传到网络
     */
    private synchronized void uploadStocksIfNeeded() {
        // Uploads only when changes are pending and nothing is in flight. A call made during a
        // fetch is noted, and the merge then uploads instead of replacing the groups.
        if (uploading) {
            // An edit that arrives while a fetch is in flight is only recorded; mergeGroupsFromNet
            // then uploads instead of replacing the groups.
            if (localData.ordered) {
                editedDuringFetch = true;
            }
            return;
        }
        if (!localData.ordered) {
            return;
        }
        Logger.info("OptStockManager", "uploadStocksToNet");
        // A pending delayed upload or fetch is cancelled, so the newest state is the one sent.
        disposeQuietly(uploadSubscription);
        localData.ordered = true;
        // The create step runs on the io thread and saves the file before building the request.
        // After a 500 ms delay the request is sent. retryWhen resubscribes the whole chain up to
        // three times, 500 ms apart, so each retry saves again and rebuilds the request from the
        // current groups.
        uploadSubscription = Observable
                .<OptSetRequest>create(emitter -> uploadStocksToNet(emitter))
                .delay(500L, TimeUnit.MILLISECONDS)
                .flatMap(request -> uploadRequest(request))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .retryWhen(new RetryWithDelay(3, 500))
                .subscribe(baseResponse -> onUploadResponse(baseResponse),
                        throwable -> onUploadError(throwable));
    }

    //////////////// 分组内部股票操作 ////////////////
    // 判断自选是否达到上限
    public boolean isStockLimitReached() {
        // Counts group 0 after the feature filter, so stocks of hidden markets do not count. For
        // example, with a limit of 100 and 100 visible stocks this returns true.
        return getStocksInGroup(0).size() >= GlobalSettingManager.getInstance().getOptStocksMaxNum();
    }

    /**
     * 新增自定义分组栏目
     */
    public synchronized StockGroup addGroup(String groupName) {
        // A null result from addCustomGroup leaves the data and the upload state unchanged.
        StockGroup stockGroup = localData.addCustomGroup(groupName);
        if (stockGroup != null) {
            localData.ordered = true;
            uploadStocksIfNeeded();
            emitChange();
        }
        return stockGroup;
    }

    /**
     * 添加默认自选<br/>
     * 如果用户没有登录过，并且是第一次启动app，则加一些默认自选
     */
    public void addDefaultStocks() {
        // The flag defaults to true and is cleared only after the defaults are added, so a launch
        // made while logged in leaves it set for a later logged-out launch.
        boolean init_launch = KeyValueStore.getInstance().getBoolean("init_launch", true);
        if (init_launch && !SingleManager.getUserInfo().isLogin()) {
            // Each default goes through addStockToGroupIfAbsent, which skips stocks already
            // present and triggers the upload.
            addStockToGroupIfAbsent(0, Stock.newStock("us", "QQQ", BaseApplication.getInstance().getString(R.string.basic_usNDX)));
            addStockToGroupIfAbsent(0, Stock.newStock("hk", "HSI", BaseApplication.getInstance().getString(R.string.basic_hkHSI)));
            addStockToGroupIfAbsent(0, Stock.newStock("hk", "HSTECH", BaseApplication.getInstance().getString(R.string.basic_HSTECH)));
            KeyValueStore.getInstance().putBoolean("init_launch", false);
        }
    }

    public synchronized void setGroups(List<StockGroup> groups) {
        // Unlike the stock edits, this reports the change through emitChange and does not refresh
        // quotes.
        localData.applyOrder(groups);
        localData.ordered = true;
        uploadStocksIfNeeded();
        emitChange();
    }

    /**
     * 是否排序
     */
    public synchronized boolean isSortFlagSet() {
        if (localData == null) {
            return false;
        }
        // A sort flag value of 1 means sorting is on; any other value reads as off.
        return localData.sortFlag == 1;
    }

    /**
     * 设置分组内的股票
     */
    public synchronized void setGroupStocks(int groupType, List<Stock> stocks) {
        // Group 4 without an opened account, an empty group 5, and missing groups are ignored. No
        // change event is emitted here; only the quotes are refreshed.
        if (isGroupUnavailable(groupType)) {
            return;
        }
        StockGroup stockGroup = getGroup(groupType);
        if (stockGroup == null) {
            return;
        }
        localData.updateGroupStocks(groupType, stocks);
        localData.ordered = true;
        uploadStocksIfNeeded();
        refreshQuoteHelpers(false);
    }

    /**
     * Order matters: subscriptions are disposed first and quotes are detached, but the delayed
     * save from scheduleSave is not disposed, so it still writes the file.
     */
    @Override
    public void destroy() {
        disposeQuietly(userInfoSubscription);
        disposeQuietly(uploadSubscription);
        disposeQuietly(holdingSubscription);
        stopAllQuotes();
        releaseListener();
        scheduleSave();
    }

    public void setStreamListener(StreamCallback streamListener) {
        setStreamListenerAndRefresh(streamListener, true);
    }

    public Pair2<Boolean, Boolean> fetchQuotes(List<QuoteInfo> list, boolean trend, int maxCount, boolean sub) {
        // Delegates to the quote cache.
        return quoteRepository.mergeQuotes(list, trend, maxCount, sub);
    }

    public synchronized List<StockGroup> getGroups() {
        return localData.getVisibleGroups();
    }

    public void registerListener(StreamCallback listener) {
        // The contains check keeps one registration per callback.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 临时行情展示回调，可获取到行情请求数据
     *
     * @param listener  回调函数
     * @param forceSend 是否强制重新订阅，如果设置 false 可能不会推送数据，但是可以不用频繁的重新订阅
     */
    public void setQuoteListener(StreamCallback listener, boolean forceSend) {
        // The new callback is stored before the helper is attached again, so the first push
        // reaches it.
        this.listener = listener;
        refreshListenerQuotes(forceSend);
    }

    public TrendData getTrendData(Stock stock, boolean trend, int maxCount) {
        return quoteRepository.getTrendData(stock, trend);
    }

    public void stopHoldingQuotes() {
        OptStockQuoteHelper holdingQuoteHelper = this.holdingQuoteHelper;
        if (holdingQuoteHelper != null) {
            holdingQuoteHelper.detachListener();
        }
    }

    public synchronized StockGroup removeGroupById(int groupType) {
        // Compact group types cannot be removed and return null.
        if (StockGroup.isCompactType(groupType)) {
            return null;
        }
        StockGroup group = localData.removeGroup(groupType);
        if (group != null) {
            localData.ordered = true;
            emitChange();
            uploadStocksIfNeeded();
        }
        return group;
    }

    /**
     * 解除不使用栏目对象
     */
    public void releaseListener() {
        this.listener = null;
        OptStockQuoteHelper listenerQuoteHelper = this.listenerQuoteHelper;
        if (listenerQuoteHelper != null) {
            listenerQuoteHelper.detachListener();
        }
    }

    /**
     * 获取自选栏目（组）中的自选个数
     */
    public synchronized int getGroupSize(int groupType) {
        // A missing group counts as 0.
        StockGroup group = getGroup(groupType);
        return group != null ? group.size() : 0;
    }

    /**
     * 初始化股票分时
     */
    public void updateTimeSharing(Map<String, List<TimeSharingData>> map) {
        // Stored in the quote cache, where getTrendData and getQuoteInfo read from.
        quoteRepository.putTrendData(map);
    }

    public QuoteInfo getQuoteInfo(Stock stock, boolean trend, int maxCount) {
        return quoteRepository.getQuote(stock, trend);
    }

    public synchronized List<Stock> getStocksInGroup(int groupType) {
        // The group's list is reversed for display. Group 0 is also passed through the feature
        // filter; other groups are returned unfiltered. A missing or empty group gives an empty
        // list.
        StockGroup group = getGroup(groupType);
        List<Stock> stocks = group == null || group.isEmpty() ? new ArrayList<>() : group.toStockList();
        Collections.reverse(stocks);
        if (groupType == 0) {
            return filterByFeaturePermission(stocks);
        }
        return stocks;
    }

    public void clearStreamListener() {
        this.streamListener = null;
        OptStockQuoteHelper holdingQuoteHelper = this.holdingQuoteHelper;
        if (holdingQuoteHelper != null) {
            holdingQuoteHelper.detachListener();
        }
    }

    /**
     * 同时添入多个自选
     */
    public synchronized void addStocksToGroup(int groupType, List<Stock> list) {
        // Types below 11 all write into group 0, and groups 4 and 5 are refused. Stocks already
        // present are skipped. Derived groups are synced once at the end, and only if something
        // reached a compact group or group 0.
        if (groupType == 4 || groupType == 5 || list.isEmpty()) {
            return;
        }
        StockGroup group = getGroup(groupType < 11 ? 0 : groupType);
        if (group == null) {
            return;
        }
        boolean changed = false;
        for (Stock stock : list) {
            if (group.containsStock(stock.getId())) {
                continue;
            }
            localData.ordered = true;
            group.putEntry(stock.getId(), HashUtils.fromStock(stock));
            // A compact target gets the stock only there; the derived groups are synced
            // afterwards.
            if (group.isCompact()) {
                changed = true;
                continue;
            }

            // 如果自选中已经存在此股票，则只同步到group中即可
            if (isInOptional(stock)) {
                continue;
            }
            // A stock added to a non-compact group is also put into group 0 when it is missing
            // there.
            getGroup(0).putEntry(stock.getId(), HashUtils.fromStock(stock));
            changed = true;
        }
        if (changed) {
            localData.syncDerivedGroups();
        }
        // Called even when nothing was added; uploadStocksIfNeeded does nothing unless ordered is
        // set.
        uploadStocksIfNeeded();
        refreshOptQuoteHelper(true);
    }

    public void refreshOptQuotes() {
        notifyOptQuoteListeners(true);
    }

    public void setStreamListenerAndRefresh(StreamCallback listener, boolean trend) {
        this.streamListener = listener;
        dispatchToStreamListener(trend);
    }

    /**
     * 获取分组
     */
    public synchronized StockGroup getGroup(int groupType) {
        // Null before initialization finishes, so callers must handle a missing group.
        if (localData == null) {
            return null;
        }
        return localData.getGroup(groupType);
    }

    public synchronized boolean isInOptional(Stock stock) {
        return isStockInDefaultGroup(stock.getId());
    }

    /**
     * 开启全部行情
     *
     * @param trend
     */
    public void refreshAllQuotes(boolean trend) {
        // Restarts both the group 0 stream and the holdings stream with the same flag.
        notifyOptQuoteListeners(trend);
        dispatchToStreamListener(trend);
    }

    public synchronized void addStockToGroup(int groupType, Stock stock) {
        addStockToGroupIfAbsent(groupType, stock);
    }

    public void stopAllQuotes() {
        stopOptQuotes();
        stopHoldingQuotes();
    }

    /**
     * 刷新缓存的自选（行情保持静默）
     *
     * @param sub
     */
    public void notifyOptQuoteListeners(boolean sub) {
        // Attaches notifyAllListeners as the callback, so every registered listener receives group
        // 0 quotes.
        OptStockQuoteHelper optQuoteHelper = this.optQuoteHelper;
        if (optQuoteHelper != null) {
            optQuoteHelper.attachListener(this::notifyAllListeners, sub);
        }
    }

    /**
     * 从自选分组中移除股票
     */
    public void removeStockFromGroup(int groupType, Stock stock, boolean trend) {
        // Nothing happens unless the stock is in group 0; groups 4 and 5 are refused.
        if (groupType == 4 || groupType == 5 || !isInOptional(stock)) {
            return;
        }
        // A type below 11 removes the stock from every group with id 0 to 20 except 4 and 5. A
        // custom type removes it from that group only, and group 0 keeps it.
        if (groupType < 11) {
            localData.ordered = true;
            // 移除自选后需全部分组内清除此股票，相同股票不应该存在默认自选不存在，但是其他分组却有
            for (int i = 0; i <= 20; i++) {
                StockGroup group = getGroup(i);
                if (group == null || group.getGroupType() == 4 || group.getGroupType() == 5)
                    continue;
                group.removeEntry(stock.getId());
            }
        } else {
            StockGroup group = getGroup(groupType);
            if (group != null && group.containsStock(stock.getId())) {
                localData.ordered = true;
                group.removeEntry(stock.getId());
            }
        }
        // With trend false the change stays in memory with ordered set, and it goes out with the
        // next upload.
        if (trend) {
            uploadStocksIfNeeded();
            refreshOptQuoteHelper(true);
        }
    }

    /**
     * 初始化分时基金(包括净值)的分时
     */
    public void updateFundTimeSharing(List<FundTimeSharingResponse.ListDTO> list) {
        // Stored in the quote cache; getQuoteData reads it back per stock.
        quoteRepository.putFundTimeSharings(list);
    }

    /**
     * 当前的版本
     */
    public synchronized int getVersion() {
        // Sent by refreshStocksFromNet as the version the local data holds.
        return localData.version;
    }

    /**
     * 添加股票到分组
     */
    public synchronized void addStockToGroupIfAbsent(int groupType, Stock stock) {
        // Types below 11 write into group 0, and groups 4 and 5 are refused. An already-present
        // stock changes nothing and starts no upload.
        if (groupType == 4 || groupType == 5) {
            return;
        }
        StockGroup group = getGroup(groupType < 11 ? 0 : groupType);
        if (group == null || group.containsStock(stock.getId())) {
            return;
        }
        localData.ordered = true;
        group.putEntry(stock.getId(), HashUtils.fromStock(stock));
        // A compact target only syncs the derived groups. Otherwise the stock is also put into
        // group 0 when missing there, and then the derived groups are synced.
        if (group.isCompact()) {
            localData.syncDerivedGroups();
        } else if (!isInOptional(stock)) {
            getGroup(0).putEntry(stock.getId(), HashUtils.fromStock(stock));
            localData.syncDerivedGroups();
        }
        uploadStocksIfNeeded();
        refreshOptQuoteHelper(true);
    }

    /**
     * 停止刷新缓存的自选行情，即不需要再向服务器请求数据
     */
    public void stopOptQuotes() {
        OptStockQuoteHelper optQuoteHelper = this.optQuoteHelper;
        if (optQuoteHelper != null) {
            optQuoteHelper.detachListener();
        }
    }

    public synchronized void setSortFlag(boolean flag) {
        // Before initialization the choice waits in pendingSortFlag, and readFromFiles applies it.
        if (localData == null) {
            pendingSortFlag = flag ? 1 : 0;
        } else {
            localData.sortFlag = flag ? 1 : 0;
            localData.ordered = true;
            uploadStocksIfNeeded();
        }
    }

    public FundTimeSharingItem getQuoteData(Stock stock) {
        return quoteRepository.getFundTimeSharing(stock);
    }

    /**
     * 获取自选持仓数据
     */
    public synchronized void refreshHoldings() {
        // Runs only for opened accounts. Failed responses are filtered out, so group 4 changes
        // only when a response succeeds; errors remaining after three retries are logged.
        if (!SingleManager.getUserInfo().isOpenedAccount()) {
            return;
        }
        Logger.info("OptStockManager", "refreshHoldingFromNet（刷新自选持仓数据）");
        disposeQuietly(holdingSubscription);
        holdingSubscription = optLoader.getOptHoldStocks()
                .retryWhen(new RetryWithDelay(3, 300))
                .filter(response -> response.isSuccess())
                .subscribe(response -> applyHoldingResponse(response),
                        throwable -> onHoldingRefreshError(throwable));
    }

    /**
     * 初始化基金的净值
     */
    public void updateFundQuotes(List<FundQuoteResponse.ListDTO> list) {
        quoteRepository.putFundQuotes(list);
    }

    public void removeListener(StreamCallback listener) {
        // A callback that is not registered is ignored.
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public synchronized boolean isStockInDefaultGroup(String stockId) {
        // Group 0 membership is what the rest of the class treats as being in the watchlist.
        return isStockInGroup(0, stockId);
    }

    /**
     * 栏目不可用的情况<br/>
     * 1.当前用户未开户，则持仓不可用<br/>
     * 2.该栏目的股票为空，则栏目不可用
     */
    public boolean isGroupUnavailable(int groupType) {
        // isGroupUnavailable reads group 5 through getStocksInGroup, so it takes the manager's
        // lock, although this method itself is not synchronized.
        return (groupType == 4 && !SingleManager.getUserInfo().isOpenedAccount())
                || (groupType == 5 && getStocksInGroup(5).isEmpty());
    }

    public synchronized boolean isStockInGroup(int groupType, String stockId) {
        if (localData == null) {
            return false;
        }
        StockGroup stockGroup = localData.getGroup(groupType);
        return stockGroup != null && stockGroup.containsStock(stockId);
    }

    /**
     * 修改栏目名称<br/>
     * 只有自定义组且存在的栏目才能修改
     *
     * @param type    栏目类型
     * @param newName 新的栏目名称
     */
    public synchronized StockGroup renameGroup(int type, String newName) {
        // Compact types cannot be renamed and return null; a missing group also returns null.
        if (StockGroup.isCompactType(type)) {
            return null;
        }
        StockGroup group = localData.getGroup(type);
        if (group != null) {
            group.setGroupName(newName);
            localData.ordered = true;
            uploadStocksIfNeeded();
            emitChange();
        }
        return group;
    }

    public synchronized int getSortFlag() {
        // Reads localData without a null guard, unlike isSortFlagSet.
        return localData.getSortFlag();
    }

    /**
     * 从网络上获取自选数据<br/>
     * 如果不在上传中且xuid不为0，则开始获取自选一系列操作
     */
    public synchronized void refreshStocksFromNet() {
        // Both requests go out in parallel. Each turns its own error into a code -1 response, so
        // one failure does not cancel the other. editedDuringFetch is cleared here so only edits
        // made during this fetch count. Errors from the merge are retried up to three times, 300
        // ms apart.
        if (uploading || SingleManager.getUserInfo().getXUid() == 0) {
            return;
        }
        uploading = true;
        editedDuringFetch = false;
        Logger.info("OptStockManager", "refreshStocksFromNet");
        disposeQuietly(uploadSubscription); // 取消之前的请求，以最新的为准
        // 执行并发请求，用于获取自选组和持仓
        uploadSubscription = Observable.zip(
                optLoader.getStocksFromNet(getVersion()).onErrorReturn(throwable -> toErrorResponse(throwable)),
                optLoader.getOptHoldStocks().onErrorReturn(throwable -> toFailedResponse(throwable)),
                (responseBaseResponse, holdingResponse) -> combineResponses(responseBaseResponse, holdingResponse)
        ).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).retryWhen(new RetryWithDelay(3, 300))
                .subscribe(b -> logRefreshResult(b), e -> onRefreshError(e));
    }

    //////////////// 其它页面使用的名称 ////////////////
    public List<Stock> getStocks(int groupType) { return getStocksInGroup(groupType); }
    /**
     * Like the other aliases in this block, it forwards with no logic of its own.
     */
    public List<Stock> getGroupStocks(int groupType) { return getStocksInGroup(groupType); }
    public List<Stock> getStocksByGroup(int groupType) { return getStocksInGroup(groupType); }
    public List<Stock> getStockList(int groupType) { return getStocksInGroup(groupType); }
    public void addStock(int groupType, Stock stock) { addStockToGroup(groupType, stock); }
    public void add(int groupType, Stock stock) { addStockToGroup(groupType, stock); }
    public void removeStock(int groupType, Stock stock) { removeStockFromGroup(groupType, stock, true); }
    public void remove(int groupType, Stock stock) { removeStockFromGroup(groupType, stock, true); }
    public void saveStocks(int groupType, List<Stock> stocks) { setGroupStocks(groupType, stocks); }
    public void saveGroupOrder(List<StockGroup> groups) { setGroups(groups); }
    public boolean containsStock(String stockId) { return isStockInDefaultGroup(stockId); }
    public boolean containsStock(Stock stock) { return isInOptional(stock); }
    public boolean contains(Stock stock) { return isInOptional(stock); }
    public boolean isFull() { return isStockLimitReached(); }
    public boolean isAddStockHidden() { return isStockLimitReached(); }
    public boolean isGroupHidden(int groupType) { return isGroupUnavailable(groupType); }
    public boolean needsSort() { return isSortFlagSet(); }
    public boolean isSortEnabled() { return isSortFlagSet(); }
    public boolean isSmartSortEnabled() { return isSortFlagSet(); }
    public void setSmartSortEnabled(boolean enabled) { setSortFlag(enabled); }

    /** The first free custom group id (11-20), or -1 when all are taken. */
    public synchronized int nextGroupIndex() { return localData == null ? -1 : localData.nextFreeGroupId(); }
    /**
     * Same value as nextGroupIndex: -1 while localData is null.
     */
    public int getNextGroupId() { return nextGroupIndex(); }

    public void subscribeQuotes(StreamCallback listener, boolean forceSend) { setQuoteListener(listener, forceSend); }
    public void subscribeQuotes() { refreshOptQuotes(); }
    public void unsubscribeQuotes() { releaseListener(); }
    public void addStreamListener(StreamCallback listener) { registerListener(listener); }
    public void removeStreamListener(StreamCallback listener) { removeListener(listener); }
    public void subscribeHoldings(StreamCallback listener, boolean trend) { setStreamListenerAndRefresh(listener, trend); }
    public void requestHoldings(StreamCallback listener) { setStreamListener(listener); }
    public void unsubscribeHoldings() { clearStreamListener(); }
    public void requestRefresh() { refreshHoldings(); }
    public void updateState(boolean trend) { refreshAllQuotes(trend); }
    public void stopUpdates() { stopAllQuotes(); }
    public FundTimeSharingItem getFundTrendData(Stock stock) { return getQuoteData(stock); }

    /** Pull to refresh: the groups from the server, then the quotes. */
    public void syncStocks(boolean trend) {
        // The fetch runs in the background, so the quotes restart at once from the current groups.
        // The merge refreshes the quote helpers again once the server groups arrive.
        refreshStocksFromNet();
        refreshAllQuotes(trend);
    }
}
