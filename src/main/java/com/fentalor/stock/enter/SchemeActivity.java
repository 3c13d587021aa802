/*
 * Forwards external links. Push-scheme URIs, and any link while no MainActivity instance is alive,
 * go to LauncherActivity; other links go straight to MainActivity. The URI and extras are copied
 * over, and this activity finishes at once.
 */
package com.fentalor.stock.enter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.yx.basic.base.BaseActivity;
import com.yx.basic.utils.log.Logger;

/**
 * App Scheme入口
 */
public class SchemeActivity extends BaseActivity {

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Intent banchIntent;
        // The scheme and host must both match exactly. Any other URI falls through to the
        // running-instance check.
        if (intent != null && intent.getData() != null && TextUtils.equals(intent.getData().getScheme(), "yxpush")
                && TextUtils.equals(intent.getData().getHost(), "yx.zaldavex.push")) {
            banchIntent = new Intent(this, LauncherActivity.class);
        } else if (MainActivity.getActiveInstances() > 0) {
            Logger.i(TAG, "App已经启动了，直接启动MainActivity");
            banchIntent = new Intent(this, MainActivity.class);
        } else {
            Logger.i(TAG, "App还没有启动，启动LauncherActivity");
            banchIntent = new Intent(this, LauncherActivity.class);
        }

        if (intent != null) {
            banchIntent.setData(intent.getData());
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                banchIntent.putExtras(bundle);
            }
        }

        // Finishing right after the start keeps this activity off the back stack.
        startActivity(banchIntent);
        finish();
    }

}
