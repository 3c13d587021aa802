/*
 * Loads a stock's notice list page by page and merges it with event notes into one list of display
 * items. refresh() and loadMore() both call loadNotices, which uses the ashare loader for HS
 * stocks and the news loader otherwise. Each successful page goes through appendNotices into
 * noticeList. The constructor registers noticeList and eventNotice as sources of noticeItems, so a
 * change to either rebuilds the whole item list in buildItems. stateData reports normal, no-data,
 * no-more or error after each response.
 */
package com.fentalor.stock.module.quote.stockquote;

import app.util.EmptyCheckUtil;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.bean.StockNotice;
import com.fentalor.stock.module.quote.stockquote.api.response.StockNoticeResponse;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.model.http.api.ashare.AshareHttpLoader;
import com.yx.basic.model.http.api.ashare.response.AshareNoticeResponse;
import com.yx.basic.model.http.api.ashare.response.NoticeItem;
import com.fentalor.stock.module.quote.stockquote.api.EventLoader;
import com.yx.basic.model.http.api.event.response.EventNoticeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;

import com.fentalor.stock.module.quote.stockquote.model.GreyFlag;
import com.fentalor.stock.module.quote.stockquote.model.NoticeTitleItem;

import app.net.StockBaseObserver;

public class StockNoticeViewModel extends ViewModel {
    /**
     * Load states posted to stateData after each response. A page with rows gives STATE_NORMAL; an
     * empty page gives STATE_NO_DATA or STATE_NO_MORE, depending on whether anything is already
     * loaded.
     */
    private static final int STATE_NORMAL = 1;
    private static final int STATE_NO_DATA = 2;
    private static final int STATE_ERROR = 3;
    private static final int STATE_NO_MORE = 4;

    private MutableLiveData<List<NoticeItem>> noticeList = new MutableLiveData<>();
    private MutableLiveData<EventNoticeResponse> eventNotice = new MutableLiveData<>();
    private MutableLiveData<Integer> stateData = new MutableLiveData<>();
    /**
     * Combined output, rebuilt from scratch on every source change: an optional title with the
     * event notes, then a GreyFlag, then the notices.
     */
    private MediatorLiveData<List<Object>> noticeItems = new MediatorLiveData<>();
    /**
     * Set by refresh() and cleared only in appendNotices when a successful response arrives. After
     * a failed refresh, the next load therefore still starts at offset 0 and replaces the list.
     */
    private boolean refreshing;
    /**
     * Public inputs read by refresh() and loadMore(). stock must be non-null before either is
     * called, since loadNotices calls methods on it.
     */
    public Stock stock;
    public int page;
    private NewsHttpLoader newsLoader = new NewsHttpLoader();
    private EventLoader eventLoader = new EventLoader();
    private com.yx.basic.model.http.api.ashare.AshareHttpLoader ashareLoader = new AshareHttpLoader();

    public StockNoticeViewModel() {
        noticeItems.addSource(eventNotice, event -> onEventChanged(event));
        noticeItems.addSource(noticeList, notices -> onListChanged(notices));

    }

    private void loadNotices(Stock stock, int page) {
        int pageSize = 30;
        int startIndex = 0;
        // The offset is the count already held, so paging continues after the last row. For
        // example, with 30 rows loaded, loadMore asks for startIndex 30 with pageSize 30, while
        // refresh always asks for 0.
        if (!refreshing && noticeList.getValue() != null) {
            startIndex = noticeList.getValue().size();
        }
        if (stock.isHSStock()) {
            // retry(3) resubscribes up to three times before onError reaches the observer and
            // posts STATE_ERROR.
            ashareLoader.getStockNotice(stock.getId(), page, startIndex, pageSize).retry(3L).subscribe(new StockBaseObserver<BaseResponse<AshareNoticeResponse>>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    stateData.setValue(STATE_ERROR);
                }

                @Override
                public void onNext(BaseResponse<AshareNoticeResponse> m) {
                    super.onNext(m);
                    // A response that is not successful, or has no data, counts as an error; the
                    // list and the refreshing flag are left untouched.
                    if (m.isSuccess() && m.getData() != null) {
                        List<AshareNoticeResponse.AshareNotice> list = m.getData().getList();
                        appendNotices(list);
                    } else {
                        stateData.setValue(STATE_ERROR);
                    }
                }
            });
        } else {
            newsLoader.getStockNotice(stock.getId(), page, startIndex, pageSize).retry(3L).subscribe(new StockBaseObserver<BaseResponse<StockNoticeResponse>>() {

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    stateData.setValue(STATE_ERROR);
                }

                @Override
                public void onNext(BaseResponse<StockNoticeResponse> noticeResponseBaseResponse) {
                    super.onNext(noticeResponseBaseResponse);
                    if (noticeResponseBaseResponse.isSuccess() && noticeResponseBaseResponse.getData() != null) {
                        List<StockNotice> list = noticeResponseBaseResponse.getData().getList();
                        appendNotices(list);
                    } else {
                        stateData.setValue(STATE_ERROR);
                    }
                }
            });
        }
    }

    private void onListChanged(List<NoticeItem> notices) {
        buildItems();
    }

    /**
     * The bounded wildcard lets both the ashare and news notice lists be appended, since both
     * element types are NoticeItem subtypes.
     */
    private void appendNotices(List<? extends NoticeItem> list) {
        // This is the list held by noticeList, edited in place and then set again so that
        // observers and buildItems run.
        List<NoticeItem> copy = noticeList.getValue();
        if (copy == null) {
            copy = new ArrayList<>();
        }
        // On the first successful response after refresh(), old rows are dropped before the new
        // page is added.
        if (refreshing) {
            refreshing = false;
            copy.clear();
        }
        if (EmptyCheckUtil.isEmptyCollection(list)) {
            // An empty page means there is no data at all when nothing was kept, and the end of
            // the list otherwise.
            stateData.setValue(copy.isEmpty() ? STATE_NO_DATA : STATE_NO_MORE);
        } else {
            copy.addAll(list);
            stateData.setValue(STATE_NORMAL);
        }
        noticeList.setValue(copy);
    }

    private void onEventChanged(EventNoticeResponse event) {
        buildItems();
    }

    /**
     * Event notes appear only when eventNotice holds a non-null note list, and they are headed by
     * a title item. GreyFlag(true) stands alone when there are no notices; otherwise
     * GreyFlag(false) comes before them.
     */
    private void buildItems() {
        ArrayList<Object> items = new ArrayList<>();
        if (eventNotice.getValue() != null && eventNotice.getValue().getNoteList() != null) {
            items.add(new NoticeTitleItem(ResourceUtils.getString(R.string.stock_event_title)));

            items.addAll(eventNotice.getValue().getNoteList());
        }
        if (EmptyCheckUtil.isEmptyCollection(noticeList.getValue())) {
            items.add(new GreyFlag(true));
        } else {
            items.add(new GreyFlag(false));
            items.addAll(noticeList.getValue());
        }
        noticeItems.setValue(items);
    }

    public LiveData<Integer> getStateData() {
        return stateData;
    }

    public void refresh() {
        refreshing = true;
        loadNotices(stock, page);
    }

    public void loadMore() {
        loadNotices(stock, page);
    }

    public MediatorLiveData<List<Object>> getNoticeItems() {
        return noticeItems;
    }

}
