/*
 * Callback a BaseActivity receives with the result of a request it started.
 */
package com.yx.basic.base;

import android.content.Intent;

public interface ActivityResultListener<T extends BaseActivity> {
    void onActivityResult(T BaseActivity, int requestCode, int resultCode, Intent data);
}
