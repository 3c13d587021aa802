package com.yx.basic.common.rx;

import android.app.Activity;

/**
 * Shows the loading tip while the request runs (DelayedTipTransformer with its default text).
 */
public class LoadingTransformer<T> extends DelayedTipTransformer<T> {

    public LoadingTransformer(Activity activity) {
        super(activity);
    }
}
