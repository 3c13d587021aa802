/*
 * Lists the user's starred news in pages of 30, using the current list size as the offset, and
 * loads the next page when the user scrolls up to the last fully visible row. An edit mode lets
 * rows be selected; delete removes them from the list, sends their ids to the server joined by
 * "|", and refills the list if fewer than 30 remain. A StockDetail event on the Rx bus removes or
 * restores a single item when a detail screen changes its starred state. The list is redrawn on
 * resume, after loads and after deletes. Every load and delete request is cancelled when the
 * activity stops.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;

import app.util.DateUtil;
import app.util.UiUtil;


import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import event.StockDetail;

import com.fentalor.stock.R;
import com.fentalor.stock.module.information.api.InformationLoader;
import com.fentalor.stock.module.information.api.bean.StarNews;
import com.fentalor.stock.module.information.api.response.StarListResponse;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.views.recycler.SlimAdapter;
import com.fentalor.stock.views.recycler.SlimInjector;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.disposables.Disposable;

import app.net.StockBaseObserver;


import viewholder.ViewOps;

public class MineCollectActivity extends BaseActivity {
    /**
     * When true, rows show a selection icon, a tap toggles selection instead of opening the
     * article, and the delete button can be shown.
     */
    private boolean editMode;
    private RecyclerView recyclerView;
    private List<StarNews> newsList = new ArrayList<>();
    private SlimAdapter newsAdapter;
    /**
     * Together with lastRemovedNews, remembers the last item taken out by an unstar event so a
     * later star event can put it back at the same position; -1 marks nothing to restore.
     */
    private int lastRemovedIndex;
    private StarNews lastRemovedNews;
    private InformationLoader informationLoader = new InformationLoader();

    private StateLayout stateLayout;
    /**
     * Subscription of the current page request; a new load disposes it first so two pages never
     * append at once.
     */
    private Disposable disposable;

    private TextView editTextView;
    private Button deleteButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_collect);
        bindViews();
        loadStarNews();
    }

    private void bindViews() {
        editTextView = findViewById(R.id.edit_tv);
        deleteButton = findViewById(R.id.delete_btn);
        stateLayout = findViewById(R.id.state_layout);
        deleteButton.setOnClickListener(v -> confirmDelete(v));
        stateLayout.setOnReloadListener(() -> loadStarNews());
        initNewsList();
        setupLoadMoreListener();
        this.editTextView.setOnClickListener(v -> toggleEditMode(v));

        // The subscription is tied to this activity's lifecycle, so events arrive only while the
        // activity is alive.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, StockDetail.class)
                .subscribe(new StockBaseObserver<StockDetail>() {
                    @Override
                    public void onNext(StockDetail stockDetail) {
                        super.onNext(stockDetail);
                        // A starred event restores the remembered item only if one is pending,
                        // then clears the memory so it cannot be inserted twice.
                        if (stockDetail.isStarred() && deleteButton != null) {
                            if (lastRemovedNews != null && lastRemovedIndex != -1) {
                                newsList.add(lastRemovedIndex, lastRemovedNews);
                                lastRemovedNews = null;
                                lastRemovedIndex = -1;
                            }
                        } else {
                            // A linear search by news id; i ends at the first match or at the size
                            // when there is none, e.g. ids [a,b,c] with event id b gives i = 1.
                            int i = 0;
                            while (i < newsList.size()) {
                                if (!newsList.get(i).getNewsId().equals(stockDetail.getNewsId())) {
                                    i++;
                                } else {
                                    lastRemovedIndex = i;
                                    break;
                                }
                            }
                            // Nothing is removed when no item matches; the adapter is not notified
                            // here, and onResume redraws the list on return.
                            if (i < newsList.size()) {
                                lastRemovedNews = newsList.remove(lastRemovedIndex);
                            }
                        }
                    }
                });
    }

    private void setupLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the last scroll moved upward through the list (dy > 0), so reaching
            // the end by a downward fling does not trigger a load.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView eeView, int newState) {
                super.onScrollStateChanged(eeView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) eeView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loading starts only at rest, when the last item is fully visible, e.g. 30
                    // items and position 29 visible.
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();
                    // 判断是否滑动到了最后一个item，并且是向上滑动
                    if (lastCompletelyVisibleItemPosition == (itemCount - 1) && isSlidingToLast) {
                        // 加载更多
                        loadStarNews();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView eeView, int dx, int dy) {
                super.onScrolled(eeView, dx, dy);
                isSlidingToLast = dy > 0;
            }
        });
    }

    private void loadStarNews() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Asks for 30 items starting at the current size, e.g. the second page uses offset 30 and
        // the third uses offset 60.
        informationLoader.getStarNewsList(30, newsList.size())
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new StockBaseObserver<BaseResponse<StarListResponse>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        stateLayout.showError();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        MineCollectActivity.this.disposable = disposable;
                    }

                    @Override
                    public void onNext(BaseResponse<StarListResponse> response) {
                        // A failed response shows its message and the error state; only a
                        // successful one appends data.
                        if (response.isSuccess()) {
                            newsList.addAll(response.getData().getStarNewsList());
                            // The empty state and the hidden edit control depend on the whole
                            // list, not on this page alone.
                            if (newsList.isEmpty()) {
                                stateLayout.showEmpty();
                                editTextView.setVisibility(View.GONE);
                            } else {
                                stateLayout.showContent();
                                editTextView.setVisibility(View.VISIBLE);
                            }

                            refreshNewsView();
                        } else {
                            DialogHelper.showToast(response.getMsg());
                            stateLayout.showError();
                        }
                    }
                });
    }

    private void initNewsList() {
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.newsAdapter = SlimAdapter.create()
                .register(R.layout.star_news_item, new SlimInjector<StarNews>() {

                    @Override
                    public void onInject(StarNews bean, ViewOps injector) {
                        int adapterPosition = injector.getAdapterPosition();
                        // Selection state is read from newsList at the adapter position, the same
                        // list that onItemClick toggles.
                        StarNews news = newsList.get(adapterPosition);
                        if (news.isSelected()) {
                            ((ImageView) injector.findView(R.id.select_status_iv)).setImageResource(R.drawable.ic_selected);
                            injector.findView(R.id.border_layout).setBackgroundResource(R.drawable.star_news_item_selected_bg);
                        } else {
                            ((ImageView) injector.findView(R.id.select_status_iv)).setImageResource(R.drawable.ic_un_select);
                            injector.findView(R.id.border_layout).setBackgroundResource(R.drawable.star_news_item_bg);
                        }
                        // The delete button's visibility is also set on every bind, following
                        // editMode.
                        if (MineCollectActivity.this.editMode) {
                            injector.setVisible(R.id.select_status_iv);
                            deleteButton.setVisibility(View.VISIBLE);
                        } else {
                            injector.setGone(R.id.select_status_iv);
                            deleteButton.setVisibility(View.GONE);
                        }

                        injector.setText(R.id.title_tv, bean.getTitle());
                        injector.setText(R.id.source_tv, bean.getSource());
                        injector.setText(R.id.time_tv, DateUtil.formatDateWithYearIfNeeded(bean.getPublishTime()));
                        List<String> imageUrl = bean.getImageUrl();
                        // The poster shows only the first image URL, and stays visible but
                        // unloaded when that URL is empty.
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            injector.setVisible(R.id.poster_iv);
                            String url = imageUrl.get(0);
                            if (!TextUtils.isEmpty(url)) {
                                ImageLoader.loadRoundImage(BaseApplication.getInstance(), url, UiUtil.dp2px(2.0F), (ImageView) injector.findView(R.id.poster_iv));
                            }
                        } else {
                            injector.setGone(R.id.poster_iv);
                        }
                        injector.setOnClickListener(R.id.item_view, view -> onItemClick(injector, bean, view));
                    }

                    private void onItemClick(ViewOps injector, StarNews bean, View view) {
                        if (MineCollectActivity.this.editMode) {
                            int adapterPosition = injector.getAdapterPosition();
                            StarNews star = MineCollectActivity.this.newsList.get(adapterPosition);
                            star.setSelected(!star.isSelected());
                            refreshNewsView();
                        } else {
                            // Skip types 1 and 2 open the article detail with that type; any other
                            // value does nothing on tap.
                            int skipType = bean.getSkipType();
                            if (skipType == 1) {
                                InfoDetailActivity.startWithoutSource(MineCollectActivity.this,
                                        "", 1, bean.getNewsId());
                            } else if (skipType == 2){
                                InfoDetailActivity.startWithoutSource(MineCollectActivity.this,
                                        "", 2, bean.getNewsId());
                            }
                        }
                    }
                }).attachTo(recyclerView);
        // The adapter is given the same list object that loads, deletes and bus events change in
        // place, so notifyDataSetChanged is enough to redraw.
        this.newsAdapter.updateData(this.newsList);
    }

    private void refreshNewsView() {
        // An empty list also leaves edit mode, so the next items to arrive do not show selection
        // icons.
        if (newsList.isEmpty()) {
            // 处理新闻内容为空的逻辑
            stateLayout.showEmpty();
            editTextView.setVisibility(View.GONE);
            editMode = false;
        }

        updateDeleteButton();
        newsAdapter.notifyDataSetChanged();
    }

    private void toggleEditMode(View view) {
        editMode = !editMode;
        // Leaving edit mode clears every selection, so a later edit session starts with nothing
        // selected.
        if (!editMode) {
            for (StarNews newsItem : newsList) {
                newsItem.setSelected(false);
            }
            editTextView.setText(R.string.edit);
        } else {
            editTextView.setText(R.string.cancel);
        }
        refreshNewsView();
    }

    private void confirmDelete(View view) {
        int selectCount = getSelectedCount();
        // The dialog shows the number of selected items, and deletion happens only when the user
        // confirms.
        DialogHelper.showConfirmNoTitle(MineCollectActivity.this,
                String.format(getString(R.string.confirm_delete_count), selectCount),
                () -> deleteSelectedNews());
    }

    private void updateDeleteButton() {
        // The button is visible only in edit mode with a non-empty list.
        if (editMode && !newsList.isEmpty()) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        int count = getSelectedCount();
        if (count <= 0) {
            deleteButton.setText(getString(R.string.delete));
        } else {
            // Locale.CHINA fixes the digit formatting, giving a label such as "Delete(3)" for
            // three selected items.
            deleteButton.setText(String.format(Locale.CHINA, "%s(%d)", getString(R.string.delete), count));
        }
        // Disabled with no selection, so the confirm dialog never opens for zero items.
        deleteButton.setEnabled(count > 0);
    }

    private int getSelectedCount() {
        int selectedCount = 0;
        for (StarNews news : newsList) {
            if (news.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    private void deleteSelectedNews() {
        // Selected items are removed from the list before the request is sent, through the
        // iterator so removal during the loop is allowed.
        Iterator<StarNews> iterator = newsList.iterator();
        StringBuilder idList = new StringBuilder();
        while (iterator.hasNext()) {
            StarNews next = iterator.next();
            if (next.isSelected()) {
                idList.append(next.getNewsId()).append("|");
                iterator.remove();
            }
        }
        // Drops the trailing separator, so ids a and b become "a|b"; with no selection the id
        // string stays empty.
        if (idList.length() > 0) {
            idList.deleteCharAt(idList.lastIndexOf("|"));
        }

        // The false argument is passed together with the joined ids to starInformation.
        informationLoader.starInformation(idList.toString(), false)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.showToastRes(R.string.delete_fail);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        if (response.isSuccess()) {
                            DialogHelper.showToastRes(R.string.delete_success);
                            refreshNewsView();
                            // If a delete leaves fewer than 30 items, another page is requested at
                            // offset newsList.size() to fill the list back up.
                            if (newsList.size() < 30) {
                                loadStarNews();
                            }
                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return, showing changes made by bus events while another screen was
        // on top.
        refreshNewsView();
    }
}
