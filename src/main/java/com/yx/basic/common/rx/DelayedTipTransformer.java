/*
 * Wraps an Observable so that a loading tip appears when it is subscribed and is dismissed when
 * the stream ends or is disposed. Each item is held back by delayMillis and then delivered on the
 * Android main thread. If subscription happens on the main thread the tip is shown inline,
 * otherwise it is posted there; dismissal is always posted. When SingleManager has no TipTools,
 * showing and dismissing both do nothing.
 */
package com.yx.basic.common.rx;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.AppUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.yx.basic.common.SingleManager;

import java.util.concurrent.TimeUnit;

import tip.TipTools;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

public class DelayedTipTransformer<T> implements ObservableTransformer<T, T> {
    private Activity activity;
    private String message;
    /**
     * Fixed at 300 ms, since neither constructor sets it.
     */
    private long delayMillis = 300;

    public DelayedTipTransformer(Activity activity) {
        this.activity = activity;
    }

    public DelayedTipTransformer(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public Observable<T> apply(Observable<T> upstream) {
        // delay comes before observeOn so delayed items are handed to the main thread, and
        // doFinally comes last so the tip closes on completion, error or dispose.
        return upstream
                .doOnSubscribe(disposable -> showTipOnSubscribe(disposable))
                .delay(delayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> postDismissTip())
                ;
    }

    private void showTipOnSubscribe(Disposable disposable) throws Throwable {
        TipTools tipTools = SingleManager.getTipTools();
        if (tipTools == null) {
            return;
        }
        if (AppUtils.isMainThread()) {
            // An empty message is passed as null, with a timeout argument of 0.
            if (TextUtils.isEmpty(message)) {
                tipTools.showLoadingWithTimeout(activity, null, 0);
            } else {
                tipTools.showLoadingWithTimeout(activity, message, 0);
            }
        } else {
            // The TipTools fetched on the subscribing thread is captured and reused when the post
            // runs.
            SingleManager.getHandlerTools().postMain(() -> showTipNow(tipTools));
        }
    }

    private void showTipNow(TipTools tipTools) {
        if (TextUtils.isEmpty(message)) {
            tipTools.showLoadingWithTimeout(activity, null, 0);
        } else {
            tipTools.showLoadingWithTimeout(activity, message, 0);
        }
    }

    private static void postDismissTip() throws Throwable {
        // doFinally can run on whatever thread ends the stream, so the dismiss goes through the
        // main-thread handler.
        SingleManager.getHandlerTools().postMain(()->dismissTip());
    }

    private static void dismissTip() {
        TipTools tipTools = SingleManager.getTipTools();
        if (tipTools == null) {
            return;
        }
        tipTools.dismiss();
    }

}
