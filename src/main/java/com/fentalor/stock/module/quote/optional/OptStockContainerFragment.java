/*
 * Shows the user's watchlist groups as tabs in a pager, rebuilt from the stock manager's group
 * list with hidden groups removed. The chosen group type is kept in a static field, so the
 * selection outlives this instance and is restored after each rebuild. Becoming visible rebuilds
 * the tabs when flagged or when the pager has no pages, then resumes quote updates and loads the
 * marquee message; becoming hidden stops updates. Bus subscriptions made in onCreate either set
 * the rebuild flag or ask for a refresh, and they end at DESTROY. The edit button opens the editor
 * for logged-in users and otherwise asks them to log in first.
 */
package com.fentalor.stock.module.quote.optional;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.jakewharton.rxbinding4.view.RxView;
import app.util.SafetyUtil;

import dialogs.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import network.NetStateListener;

import event.AssetChangeEvent;
import assetevent.ListStatus;

import com.fentalor.stock.R;
import com.fentalor.stock.banner.BannersFragment;
import com.fentalor.stock.databinding.FragmentOptionalStockContainerBinding;
import com.fentalor.stock.module.quote.optional.adapter.OptStockGroupAdapter;
import com.fentalor.stock.module.user.LoginActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseBindFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.FlagHolder;
import tradeevent.HoldEvent;

import app.watchlist.StockGroup;
import stockgroup.OptStockGroupChangedEvent;

import feature.FeatureKey;

import advertising.AdvertisingPopManager;

import com.trello.rxlifecycle4.android.FragmentEvent;

import kotlin.Unit;

public class OptStockContainerFragment extends BaseBindFragment<FragmentOptionalStockContainerBinding> implements NetStateListener {
    /**
     * Static, so every instance shares the last selected group type. onGroupReset sets it back to
     * 0, and refreshIfAllGroup compares it with 4.
     */
    private static int selectedGroupType;
    private OptStockGroupAdapter groupAdapter;
    private final List<StockGroup> groupList = new ArrayList<>();
    /**
     * Starts true so that the first visible call builds the tabs. reloadGroups clears it, and
     * group-change events set it again.
     */
    private boolean needsRefresh = true;

    /**
     * A negative index from the adapter is clamped to 0, so a type missing from the current tabs
     * selects the first page. Callers must make sure groupAdapter has already been built.
     */
    private int getCurrentPageIndex() {
        return Math.max(groupAdapter.indexOfGroupType(selectedGroupType), 0);
    }

    private void refreshIfAllGroup() {
        // Only group type 4 triggers an extra refresh when it is shown or selected.
        if (selectedGroupType == 4) {
            requestOptStockRefresh();
        }
    }

    public static OptStockContainerFragment newInstance() {
        return new OptStockContainerFragment();
    }

    private void removeHiddenGroups(List<StockGroup> list) {
        // Removing through the iterator is what lets the list be filtered while it is traversed
        // without a ConcurrentModificationException. The list passed in is changed in place.
        Iterator<StockGroup> it = list.iterator();
        while (it.hasNext()) {
            StockGroup next = it.next();
            if (SingleManager.getOptStockManager().isGroupHidden(next.getGroupType())) {
                it.remove();
            }
        }
    }

    private void onRefreshEvent(FlagHolder flagHolder) throws Throwable {
        // Ignored while hidden or when the flag is disabled. The method declares Throwable so that
        // it fits the lambda passed to subscribe in onCreate.
        if (!isShowing() || !flagHolder.getEnabled()) {
            return;
        }
        updateOptStockState();
    }

    private void requestOptStockRefresh() {
        SingleManager.getOptStockManager().requestRefresh();
    }

    private void updateOptStockState() {
        SingleManager.getOptStockManager().updateState(false);
    }

    private void onGroupReset(ListStatus listStatus) throws Throwable {
        // The type is reset even before any adapter exists, so the next reloadGroups opens on the
        // index of type 0.
        selectedGroupType = 0;
        if (this.groupAdapter == null) {
            return;
        }
        this.mViewBinding.viewPager.setCurrentItem(getCurrentPageIndex());
    }

    private void stopOptStockUpdates() {
        SingleManager.getOptStockManager().stopUpdates();
    }

    private void reloadGroups() {
        if (!isShowing()) {
            return;
        }
        // The flag is cleared before rebuilding, so an event that arrives during the rebuild can
        // set it again. The list is cleared and refilled, and a new adapter is created on every
        // call.
        this.needsRefresh = false;
        this.groupList.clear();
        List<StockGroup> groups = SingleManager.getOptStockManager().getGroups();
        removeHiddenGroups(groups);
        this.groupList.addAll(groups);
        // The chained assignment stores the adapter in the field before getCurrentPageIndex reads
        // it below.
        OptStockGroupAdapter optStockGroupAdapter = this.groupAdapter = new OptStockGroupAdapter(getChildFragmentManager(), this.groupList);
        this.mViewBinding.viewPager.setAdapter(optStockGroupAdapter);
        this.mViewBinding.tabLayout.setViewPager(this.mViewBinding.viewPager);
        int currentPageIndex = getCurrentPageIndex();
        // For example, if the stored type is at index 2 and the new pager sits on 0, the tab
        // layout moves to tab 2. No call is made when they already match.
        if (this.mViewBinding.viewPager.getCurrentItem() != currentPageIndex) {
            this.mViewBinding.tabLayout.setCurrentTab(currentPageIndex);
        }
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        // A freshly built view has no tabs yet, so the next visible call must rebuild them.
        this.needsRefresh = true;
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKETING_BANNER)) {
            // commitAllowingStateLoss keeps the commit from throwing if the host state has already
            // been saved.
            getChildFragmentManager().beginTransaction().replace(R.id.bannerContainer, BannersFragment.newInstance(1, "5:1", 4000L)).commitAllowingStateLoss();
        }
        // Throttled clicks on the edit button
        RxView.clicks(this.mViewBinding.editButton).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                // A user who is not logged in gets a dialog instead. Its login action opens
                // LoginActivity, and its "next time" action has no callback.
                if (SingleManager.getUserInfo().isLogin()) {
                    OptStockEditActivity.startEditor(OptStockContainerFragment.this.mActivity);
                    return;
                }
                DialogHelper.showDialog(OptStockContainerFragment.this.getActivity(), "", OptStockContainerFragment.this.mActivity.getString(R.string.pls_login), OptStockContainerFragment.this.mActivity.getString(R.string.login), () -> startLoginActivity(), OptStockContainerFragment.this.mActivity.getString(R.string.next_time), null, true);
            }

            private void startLoginActivity() {
                Intent intent = new Intent(OptStockContainerFragment.this.mActivity, LoginActivity.class);
                ((BaseActivity) OptStockContainerFragment.this.mActivity).startActivityForResult(intent, (baseActivity, requestCode, resultCode, intent2) -> onLoginResult(baseActivity, requestCode, resultCode, intent2));
            }

            private void onLoginResult(BaseActivity baseActivity, int requestCode, int resultCode, Intent intent) {
                // Login state is checked rather than resultCode, so the editor opens on any return
                // where the user ended up logged in.
                if (SingleManager.getUserInfo().isLogin()) {
                    OptStockEditActivity.startEditor(OptStockContainerFragment.this.mActivity);
                }
            }
        });
        this.mViewBinding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Starts at -1 so that the first selection, page 0 included, is always handled.
            private int lastSelectedPage = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (this.lastSelectedPage == position) {
                    return;
                }
                this.lastSelectedPage = position;
                // Writing the static field here is what getCurrentPageIndex later restores after a
                // rebuild.
                OptStockContainerFragment.selectedGroupType = OptStockContainerFragment.this.groupAdapter.getGroupTypeAt(position);
                OptStockContainerFragment.this.refreshIfAllGroup();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Logger.log(TAG, SafetyUtil.decryptValue(TAG));
        SingleManager.getRxBus().toAutoLifecycleObservable(this, OptStockGroupChangedEvent.class, FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<OptStockGroupChangedEvent>() {
            @Override
            public void onNext(OptStockGroupChangedEvent optStockGroupChangedEvent) {
                // While hidden, the event only sets the flag, and the rebuild waits for
                // onVisibleChange. While showing, the quote state is updated and the tabs are
                // rebuilt at once.
                if (OptStockContainerFragment.this.isShowing()) {
                    OptStockContainerFragment.this.needsRefresh = true;
                    OptStockContainerFragment.this.updateOptStockState();
                    OptStockContainerFragment.this.reloadGroups();
                    return;
                }
                OptStockContainerFragment.this.needsRefresh = true;
            }
        });
        SingleManager.getRxBus().toAutoLifecycleObservable(this, FlagHolder.class, FragmentEvent.DESTROY).subscribe(flagHolder -> onRefreshEvent(flagHolder));
        SingleManager.getRxBus().toAutoLifecycleObservable(this, ListStatus.class, FragmentEvent.DESTROY).subscribe(listStatus -> onGroupReset(listStatus));
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AssetChangeEvent.class, FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<AssetChangeEvent>() {
            @Override
            public void onNext(AssetChangeEvent assetChangeEvent) {
                super.onNext(assetChangeEvent);
                if (OptStockContainerFragment.this.isShowing()) {
                    OptStockContainerFragment.this.requestOptStockRefresh();
                }
            }
        });
        // Unlike AssetChangeEvent, a HoldEvent requests a refresh even when the fragment is
        // hidden.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, HoldEvent.class, FragmentEvent.DESTROY).observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<HoldEvent>() {
            @Override
            public void onNext(HoldEvent holdEvent) {
                super.onNext(holdEvent);
                OptStockContainerFragment.this.requestOptStockRefresh();
            }
        });
    }

    @Override
    public void onNetStateChanged(boolean isConnected) {
        // The quote state updates only while showing, but the network notice is toggled either
        // way.
        if (isConnected && isShowing()) {
            updateOptStockState();
        }
        if (isConnected) {
            this.mViewBinding.marqueeView.closeNetNotice();
        } else {
            this.mViewBinding.marqueeView.showNetNotice();
        }
    }

    @Override
    protected void onVisibleChange(boolean visible) {
        if (isShowing()) {
            // A pager with no child pages is rebuilt even when no group change was flagged.
            if (this.needsRefresh || this.mViewBinding.viewPager.getChildCount() == 0) {
                reloadGroups();
            }
            updateOptStockState();
            refreshIfAllGroup();
            loadNoteMessage();
            AdvertisingPopManager.INSTANCE.showPopup(this, 1);
            return;
        }
        // Hidden fragments stop quote updates and resume them only when shown again.
        stopOptStockUpdates();
    }

    public void loadNoteMessage() {
        // bindToLifecycle ties the request to this fragment's lifecycle. A response that is not a
        // success leaves the marquee unchanged, while a success with null data or a null list
        // hides it.
        new UserLoader().getNoteMessage("fentaLor-goto://main_optstocks").compose(bindToLifecycle()).subscribe(new NextObserver<BaseResponse<MessageResponse>>() {
            @Override
            public void onNext(BaseResponse<MessageResponse> baseResponse) {
                super.onNext(baseResponse);
                if (baseResponse.isSuccess()) {
                    if (baseResponse.getData() != null && baseResponse.getData().getMessageList() != null) {
                        OptStockContainerFragment.this.mViewBinding.marqueeView.setMarqueeDatasList(baseResponse.getData().getMessageList());
                    } else {
                        OptStockContainerFragment.this.mViewBinding.marqueeView.hideMarquee();
                    }
                }
            }
        });
    }

    @Override
    protected boolean keepContentView() {
        return true;
    }
}
