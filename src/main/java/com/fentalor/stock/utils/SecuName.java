package com.fentalor.stock.utils;

import android.app.Activity;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * MainActivity's start-up task: once the main screen is up it fetches the day's list of VA
 * derivatives that {@link AppConfigHolder#isVADerivative} reads (kept per day, so at most one
 * request a day); stop() ends a request still running when the screen goes away.
 */
public class SecuName {

    private final Activity activity;
    private Disposable request;

    public SecuName(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (request == null && !activity.isFinishing()) {
            request = AppConfigHolder.INSTANCE.requestVADerivative();
        }
    }

    public void stop() {
        if (request != null) {
            request.dispose();
            request = null;
        }
    }
}
