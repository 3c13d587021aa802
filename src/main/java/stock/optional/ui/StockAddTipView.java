/*
 * Shows a centered tip over the activity's window naming a stock, and removes it after two seconds
 * or when dismissed. When the custom-optional feature is on, tapping the tip dismisses it.
 * Logged-in users then get the add-stock dialog through OptionalDialogManager; others are sent to
 * the login screen. One inflated view and one timer are reused across calls, so each showTip
 * replaces the previous tip and its countdown.
 */
package stock.optional.ui;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cni.sec.hk.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.trello.rxlifecycle4.android.ActivityEvent;
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger;
import com.yx.quote.domainmodel.model.Stock;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import feature.FeatureKey;

import io.reactivex.rxjava3.disposables.Disposable;

public class StockAddTipView {
    public interface StockPickListener {
        void onStockPicked(Stock stock);
    }

    private ViewGroup rootView;
    private View tipView;
    private TextView titleView;
    private TextView actionView;
    private FrameLayout.LayoutParams layoutParams;
    private RxAppCompatActivity activity;
    private Disposable timerDisposable;
    private OptionalDialogManager dialogManager;
    private StockPickListener pickListener;

    public StockAddTipView(RxAppCompatActivity activity, StockPickListener pickListener) {
        this.activity = activity;
        this.pickListener = pickListener;
        // The decor view is the window's root, so the tip draws above the activity's content.
        rootView = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated with attachToRoot false; the view is added only in showTip, so it can be
        // attached and removed repeatedly.
        tipView = LayoutInflater.from(this.activity).inflate(R.layout.p12, rootView, false);
        titleView = tipView.findViewById(com.yx.basic.R.id.title);
        actionView = tipView.findViewById(R.id.cl);
        layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.CENTER;
        dialogManager = new OptionalDialogManager(this.activity, this.pickListener);
    }

    public void showTip(String stockName, final Stock stock) {
        String message = BaseApplication.getInstance().getString(R.string.vpv, stockName);
        // Cancels the previous timer so an earlier tip's countdown cannot remove this one early.
        disposeTimer();
        // Adding a view that already has a parent throws, so the tip is added only when it is
        // absent.
        if (rootView.indexOfChild(tipView) == -1) {
            rootView.addView(tipView, layoutParams);
        }
        titleView.setText(message);
        // When the feature is off, no click listener is set here and the action view is hidden.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_CUSTOM)) {
            tipView.setOnClickListener(v -> onAddClicked(stock, v));
        } else {
            actionView.setVisibility(View.GONE);
        }
        // Bound to the activity until DESTROY and delivered on the main thread, because removing
        // the view must happen on the UI thread; errors are only logged.
        timerDisposable = Observable.timer(2L, TimeUnit.SECONDS)
            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(count -> dismiss(), t -> Logger.error("StockAddTip", t));
    }

    private void onAddClicked(final Stock stock, View v) {
        // Removes the tip and stops its timer before opening the dialog or the login screen.
        dismiss();
        if (SingleManager.getUserInfo().isLogin()) {
            dialogManager.showAddDialogFor(stock);
        } else {
            LoginActivity.start(activity);
        }
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    public void dismiss() {
        // The null and membership checks let this run more than once, from the timer or a click,
        // without error.
        if (rootView != null && tipView != null && rootView.indexOfChild(tipView) != -1) {
            rootView.removeView(tipView);
        }
        disposeTimer();
    }
}
