/*
 * Builds the group tabs used while editing the watchlist. The groups come from the stock manager,
 * minus types 4 and 5, and minus the first type-2 group when the MARKET_US feature is off. Each
 * rebuild creates a new OptStockEditGroupAdapter and then applies the selection: on the first pass
 * that selection comes from the fragment arguments, and on later passes the stored index is
 * reused. Group-change events rebuild the tabs at once while showing; otherwise they set a flag
 * that onVisibleChange acts on.
 */
package com.fentalor.stock.module.quote.optional;

import com.trello.rxlifecycle4.android.FragmentEvent;
import app.util.EmptyCheckUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockEditGroupAdapter;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.watchlist.StockGroup;
import stockgroup.OptStockGroupChangedEvent;

import feature.FeatureKey;

public class OptStockEditContainerFragment extends BaseFragment {
    private OptStockEditGroupAdapter groupAdapter;
    private ViewPager viewPager;
    private int currentGroupIndex;
    private String targetStockId;
    private YxSlidingTabLayout tabLayout;
    private List<StockGroup> groupList = new ArrayList<>();
    /**
     * The arguments are read only once; later rebuilds keep whatever currentGroupIndex already
     * holds.
     */
    private boolean argumentsPending = true;
    private boolean needsReload = true;

    private void removeExcludedGroups(List<StockGroup> list) {
        Iterator<StockGroup> it = list.iterator();
        while (it.hasNext()) {
            StockGroup next = it.next();
            // Types 4 and 5 never appear as editable tabs.
            if (next.getGroupType() == 4 || next.getGroupType() == 5) {
                it.remove();
            }
        }
    }

    public static OptStockEditContainerFragment newInstance(String stockId, int groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("stock_id", stockId);
        bundle.putInt("group_id", groupId);
        OptStockEditContainerFragment optStockEditContainerFragment = new OptStockEditContainerFragment();
        optStockEditContainerFragment.setArguments(bundle);
        return optStockEditContainerFragment;
    }

    private void applyInitialSelection() {
        // Because the index is stored rather than the group, a rebuild after the groups change
        // reselects the same position, which may now hold a different group.
        if (this.argumentsPending) {
            this.argumentsPending = false;
            Bundle arguments = getArguments();
            if (arguments != null) {
                // The group_id argument is matched against group types, and this must run after
                // groupList has been refilled, which reloadGroups ensures.
                this.currentGroupIndex = findGroupIndex(arguments.getInt("group_id"));
                this.targetStockId = arguments.getString("stock_id");
            }
        }
        this.viewPager.setCurrentItem(this.currentGroupIndex);
        this.tabLayout.onPageSelected(this.currentGroupIndex);
    }

    private void reloadGroups() {
        if (!isShowing()) {
            return;
        }
        this.groupList.clear();
        this.needsReload = false;
        List<StockGroup> groups = SingleManager.getOptStockManager().getGroups();
        // Without MARKET_US, drop the first group of type 2
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_US)) {
            // The loop stops after the first match, so only one type-2 group is removed. For
            // example, types [1, 2, 2] become [1, 2].
            Iterator<StockGroup> it = groups.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getGroupType() == 2) {
                    it.remove();
                    break;
                }
            }
        }
        removeExcludedGroups(groups);
        this.groupList.addAll(groups);
        this.groupAdapter = new OptStockEditGroupAdapter(getChildFragmentManager(), this.groupList, this.targetStockId);
        this.viewPager.setAdapter(this.groupAdapter);
        this.tabLayout.setViewPager(this.viewPager);
        // The selection is applied after the tab layout is bound, so both the pager and the tabs
        // point at the chosen index.
        applyInitialSelection();
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // The view has just been built, so it needs tabs. The reload at the end of this method
        // runs only if the fragment is already showing, and otherwise onVisibleChange does it.
        this.needsReload = true;
        this.tabLayout = (YxSlidingTabLayout) view.findViewById(R.id.tab_layout);
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The subscription lasts until DESTROY and switches to the main thread before touching the
        // pager.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, OptStockGroupChangedEvent.class, FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<OptStockGroupChangedEvent>() {
            @Override
            public void onNext(OptStockGroupChangedEvent optStockGroupChangedEvent) {
                if (OptStockEditContainerFragment.this.isShowing()) {
                    OptStockEditContainerFragment.this.needsReload = true;
                    OptStockEditContainerFragment.this.reloadGroups();
                    return;
                }
                OptStockEditContainerFragment.this.needsReload = true;
            }
        });
        reloadGroups();
    }

    /**
     * A linear scan that returns the first position whose group type equals groupId. It returns -1
     * when the list is empty or nothing matches.
     */
    public int findGroupIndex(int groupId) {
        if (EmptyCheckUtil.isNotEmptyCollection(this.groupList)) {
            for (int index = 0; index < this.groupList.size(); index++) {
                if (groupId == this.groupList.get(index).getGroupType()) {
                    return index;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        // The tabs are rebuilt when flagged or when the pager has no child pages, but only while
        // showing.
        if (isShowing() && (this.needsReload || this.viewPager.getChildCount() == 0)) {
            reloadGroups();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_opt_stock_edit_container;
    }
}
