/*
 * Edits the name of one device; its id and current name arrive in the intent as "device_id" and
 * "device_name". The title bar's right view is the save action, and both its colour and whether
 * saving goes ahead follow isNameEmpty, which a TextWatcher sets from the trimmed input. Saving
 * calls UserLoader.modifyDeviceName with the untrimmed text. On failure the server's message is
 * shown in a dialog.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.net.StockBaseObserver;

import app.util.AppUtils;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.tencent.cos.xml.utils.SharePreferenceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

/**
 * 修改设备名称
 */
public class DeviceNameModificationActivity extends BaseActivity {
    /**
     * This id is sent with the new name and is compared with AppUtils.getDeviceId to tell whether
     * the edit concerns this device.
     */
    private String deviceId;
    private String deviceName;
    private TitleBar titleBar;
    private EditText nameInput;
    private TextWatcher textWatcher;

    private UserLoader userLoader = new UserLoader();
    /**
     * Starts true and changes only in afterTextChanged below; while it is true, saveDeviceName
     * returns without sending anything.
     */
    private boolean isNameEmpty = true;

    private void onSaveClick(View view) {
        saveDeviceName();
    }

    private void saveDeviceName() {
        if (isNameEmpty) {
            return;
        }
        // The name is sent exactly as typed: blankness is checked on the trimmed text, but the
        // trimmed text is not what is sent.
        userLoader.modifyDeviceName(deviceId, nameInput.getText().toString()).compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // After a successful change, only an edit of this device's own name
                            // stores the name locally under "X-Dev-Name". Every device's new name
                            // is returned with RESULT_OK and the screen closes.
                            String deviceName = nameInput.getText().toString();
                            if (AppUtils.getDeviceId(DeviceNameModificationActivity.this).equals(deviceId)) {
                                SharePreferenceUtils.instance(DeviceNameModificationActivity.this).updateValue("X-Dev-Name", deviceName);
                            }
                            setResult(Activity.RESULT_OK, new Intent().putExtra("device_name", deviceName));
                            finish();
                        } else {
                            // A failed change leaves the screen open and shows the server's
                            // message with a single acknowledge button.
                            DialogHelper.showDialog(DeviceNameModificationActivity.this,
                                    "",
                                    baseResponse.getMsg(),
                                    getString(R.string.i_know),
                                    null, null, null, true);
                        }
                    }
                });
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();
        deviceId = getIntent().getStringExtra("device_id");
        deviceName = getIntent().getStringExtra("device_name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name_modification);
        nameInput = findViewById(R.id.device_name_input);
        nameInput.setText(deviceName);
        titleBar = findViewById(R.id.title_bar);
        // The starting colour follows the intent's name: a name of only spaces gets the cancel
        // colour, any other name gets the primary colour.
        titleBar.setRightIvTextColorResId(deviceName.trim().isEmpty() ? R.color.dialogCancelBtnTextColor : R.color.textColorPrimary);
        titleBar.setRightViewOnClickListener(view -> onSaveClick(view));
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the whole field after each edit, so "  " counts as empty and " a
                // " does not.
                isNameEmpty = nameInput.getText().toString().trim().isEmpty();
                // When called on the UI thread, runOnUiThread runs the colour update immediately.
                runOnUiThread(() -> updateTitleColor());
            }

            private void updateTitleColor() {
                titleBar.setRightIvTextColorResId(isNameEmpty ? R.color.dialogCancelBtnTextColor : R.color.textColorPrimary);
            }
        };
        // The watcher is attached after the initial setText, so filling in the intent's name does
        // not run it.
        nameInput.addTextChangedListener(textWatcher);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the input itself do nothing.
            case R.id.device_name_input:

                break;
            case R.id.close_iv:
                // With no break, clearing the text falls through to the default case, which also
                // hides the keyboard.
                nameInput.setText("");
            default:
                hideKeyboard2(view);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in onCreate when the screen is destroyed.
        nameInput.removeTextChangedListener(textWatcher);
    }

    /**
     * Clears the input's focus, then hides the soft keyboard using the window token of the tapped
     * view.
     */
    private void hideKeyboard2(View view) {
        nameInput.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
