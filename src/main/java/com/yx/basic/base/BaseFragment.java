/*
 * Tracks whether the fragment is really on screen and reports each change once through
 * onVisibleChange. "On screen" means this fragment and every ancestor is resumed, not hidden and
 * has a true user-visible hint, and each BaseFragment ancestor is itself showing. onResume,
 * onPause, onHiddenChanged and setUserVisibleHint call visable or inVisable, and these spread the
 * change down to child BaseFragments. The fragment also keeps its inflated root view when
 * keepContentView allows, adds status-bar padding once per view, and subscribes to bus events for
 * skin changes and, for NetStateListener subclasses, network changes.
 */
package com.yx.basic.base;

import app.model.CountHolder;
import app.model.FlagHolder;
import network.NetStateListener;
import app.util.NetworkUtils;
import app.util.UiUtil;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle4.components.support.RxFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.utils.log.Logger;

import java.util.List;

public class BaseFragment extends RxFragment {
    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete fragment.
     */
    protected String TAG = getClass().getSimpleName();
    public Activity mActivity;
    /**
     * Set back to false each time the base onVisibleChange sees the fragment become visible;
     * overrides that skip super keep the old value.
     */
    protected boolean mIsMRerror = false;
    /**
     * Last visibility that was reported; visable and inVisable check it so repeated lifecycle
     * calls give one callback per real change.
     */
    private boolean mIsShowing;
    /**
     * Cached root view; onCreateView returns it while it is non-null instead of inflating again.
     */
    private View mRootView;
    /**
     * The view that has already been given status-bar padding, so the same view is never padded
     * twice.
     */
    private View mPaddedView;

    /**
     * Returns at once if already hidden. Child BaseFragments are hidden before this fragment's own
     * onVisibleChange runs, so in a nested tree the deepest fragments report first.
     */
    private synchronized void inVisable() {
        if (!mIsShowing) {
            return;
        }
        mIsShowing = false;
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).inVisable();
            }
        }
        Logger.i(TAG, "onVisibleChange inVisable");
        onVisibleChange(mIsShowing);
    }

    /**
     * Walks up the parent chain and stops at the first ancestor that fails. For example, a resumed
     * child inside a hidden parent gets false from parent.isHidden(). For BaseFragment parents,
     * their own mIsShowing must also be true, so a child can never show before its parent.
     */
    private boolean isCanShow() {
        boolean canShow = isResumed() && !isHidden() && getUserVisibleHint();
        if (!canShow) {
            return false;
        }

        Fragment parent = getParentFragment();
        while (parent != null && canShow) {
            canShow = parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
            if (parent instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) parent;
                canShow = canShow & baseFragment.isShowing();
            }

            parent = parent.getParentFragment();
        }
        return canShow;
    }

    /**
     * mIsShowing is set before the children are visited because each child's isCanShow checks this
     * fragment's isShowing(). In the other order every child would see a hidden parent and stay
     * hidden.
     */
    private synchronized void visable() {
        if (mIsShowing || !isCanShow()) {
            return;
        }
        mIsShowing = true;
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).visable();
            }
        }
        Logger.i(TAG, "onVisibleChange visable");
        onVisibleChange(mIsShowing);
    }

    /**
     * 初始化布局
     */
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        // A layout id of -1 means no layout. null is then returned, and onCreateView falls back to
        // the Fragment default.
        if (getLayoutId() != -1) {
            View view = inflater.inflate(getLayoutId(), container, false);
            if (view != null) {
                initBaseView(view);
                return view;
            }
        }
        return null;
    }

    protected void initBaseView(View view) {

    }

    protected void getBundleData() {
    }

    protected int getLayoutId() {
        return -1;
    }

    /**
     * Sets the arguments on this instance and returns it, so a new fragment can be created and
     * configured in one expression before it is added.
     */
    public Fragment initialization(Bundle parms) {
        this.setArguments(parms);
        return this;
    }

    public void jumpTag(String params) {
    }

    protected final boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restarts from hidden after (re)creation, so the next onResume reports visible again.
        this.mIsShowing = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the arguments set through initialization are already
        // available to subclasses.
        getBundleData();
        // The subscription is bound to this fragment's lifecycle. A count of 0 (the night skin) is
        // passed as true, as in BaseActivity.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, CountHolder.class).subscribe(new NextObserver<CountHolder>() {
            @Override
            public void onNext(CountHolder countHolder) {
                BaseFragment.this.onSkinChanged(countHolder.getCount() == 0);
            }

        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // A kept root view is returned as is, with no new inflation and no second initBaseView
        // call.
        if (mRootView != null) {
            return mRootView;
        }

        mRootView = initContentView(inflater, container);

        if (mRootView != null) {
            return mRootView;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected boolean keepContentView() {
        return false;
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is not kept, both fields are cleared. The next onCreateView then inflates
        // a fresh view, and onViewCreated pads that new view.
        if (!keepContentView()) {
            mRootView = null;
            mPaddedView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing again still passes through isCanShow, so a fragment that is not resumed, or has
        // a hidden parent, stays hidden.
        if (hidden) {
            inVisable();
        } else {
            visable();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        inVisable();
    }

    @Override
    public void onResume() {
        super.onResume();
        visable();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pushes the current connectivity at start, so the listener knows the state before any bus
        // event arrives.
        if (this instanceof NetStateListener) {
            ((NetStateListener) this).onNetStateChanged(NetworkUtils.isNetworkConnected(mActivity));
        }
        if (this instanceof NetStateListener) {
            // The FlagHolder payload is not read; each event only triggers a fresh connectivity
            // query, delivered on the main thread.
            SingleManager.getRxBus().toAutoLifecycleObservable(this, FlagHolder.class).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextObserver<FlagHolder>() {
                        @Override
                        public void onNext(FlagHolder flag) {
                            ((NetStateListener) BaseFragment.this).onNetStateChanged(NetworkUtils.isNetworkConnected(mActivity));
                        }
                    });
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds the status-bar height to the existing top padding: a top padding of 8px with a 24px
        // status bar becomes 32px. Checking mPaddedView keeps a reused root view from becoming
        // 56px.
        if (isImmersiveStatusBar() && view != mPaddedView) {
            mPaddedView = view;
            view.setPadding(view.getPaddingLeft(),
                    view.getPaddingTop() + UiUtil.getStatusBarHeight(getContext()),
                    view.getPaddingRight(),
                    view.getPaddingBottom());
        }
    }

    /**
     * The base version only clears mIsMRerror on becoming visible; subclasses override it to react
     * to visibility.
     */
    protected void onVisibleChange(boolean isVisable) {
        if (isVisable) {
            mIsMRerror = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Lets pager-style hosts that use the user-visible hint drive the same visible/hidden
        // tracking as the lifecycle callbacks.
        if (isVisibleToUser) {
            visable();
        } else {
            inVisable();
        }
    }

    protected boolean isImmersiveStatusBar() {
        return false;
    }

    protected void onSkinChanged(boolean isNight) {
    }
}
