/*
 * Shows LoginDeviceManagementFragment in the layout_content container.
 */
package com.fentalor.stock.module.user;

import android.os.Bundle;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;

/**
 * The device-management page of account safety: hosts LoginDeviceManagementFragment.
 */
public class LoginDeviceManagementActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device_management);
        // Only on the first creation: after a recreate the fragment manager restores the fragment
        // itself, and replacing it again would make a fresh one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, new LoginDeviceManagementFragment())
                    .commit();
        }
    }
}
