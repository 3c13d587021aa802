/*
 * Shows one login device, received as the "DEVICE_MODE" parcelable, with its name, its model and
 * its login history. The user can rename the device or log it out. Renaming is offered only when
 * the device id equals this phone's id, and the same check controls the arrow icon. History is
 * fetched again on every onResume, sorted newest first with compareCreateTime, and rebuilt as one
 * inflated row per record. A successful logout sets RESULT_OK and finishes the screen.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.util.AppUtils;


import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.DeviceLoginBlogResponse;
import com.yx.basic.model.http.api.user.response.LoginDeviceInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.net.StockBaseObserver;

public class LoginDeviceDetailActivity extends BaseActivity {
    private LinearLayout loginHistoryContainer;
    private LoginDeviceInfoResponse.TokenRespV0Model deviceToken;
    private UserLoader userLoader = new UserLoader();
    private TextView nameText;
    private TextView modelText;
    private ImageView arrowIcon;
    private List<DeviceLoginBlogResponse.DeviceLoginDetailModel> loginRecords = new ArrayList<>();

    @Override
    protected void initBaseData() {
        super.initBaseData();
        // onCreate dereferences deviceToken right after super.onCreate, so this read must already
        // have happened by then. A missing extra leaves deviceToken null.
        deviceToken = getIntent().getParcelableExtra("DEVICE_MODE");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name:
                // Taps on the name of any other device are ignored, which matches the hidden
                // arrow.
                if (!isCurrentDevice(deviceToken.getDeviceID())) {
                    return;
                }
                Intent intent = new Intent(this, DeviceNameModificationActivity.class);//修改设备名
                intent.putExtra("device_id", deviceToken.getDeviceID());
                // The starting text sent to the rename screen is the name currently shown in the
                // label, not the token field.
                intent.putExtra("device_name", nameText.getText().toString());
                startActivityForResult(intent, (activity, requestCode, resultCode, data) -> {
                    // Only RESULT_OK with a returned "device_name" updates both the token and the
                    // label; any other result keeps the old name.
                    if (resultCode == RESULT_OK) {
                        deviceToken.setDeviceName(data.getStringExtra("device_name"));
                        nameText.setText(deviceToken.getDeviceName());
                    }
                });
                break;
            case R.id.logout_this_device://登出设备
                showLogoutConfirm();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_device_detail);
        loginHistoryContainer = findViewById(R.id.login_history);
        nameText = findViewById(R.id.name);
        modelText = findViewById(R.id.model);
        arrowIcon = findViewById(R.id.arrow_iv);
        nameText.setText(deviceToken.getDeviceName());
        modelText.setText(deviceToken.getDeviceInfo());
        // The arrow appears only where onClick allows renaming.
        arrowIcon.setVisibility(isCurrentDevice(deviceToken.getDeviceID()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the history every time the screen comes back to the
        // front, for example after the rename screen closes.
        loadLoginHistory();
    }

    private void loadLoginHistory() {
        userLoader.getListLoginLog(deviceToken.getDeviceID())
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<DeviceLoginBlogResponse>>() {
                    @Override
                    public void onNext(BaseResponse<DeviceLoginBlogResponse> baseResponse) {
                        super.onNext(baseResponse);
                        // The list reference is replaced rather than merged, so each load fully
                        // supersedes the previous records.
                        loginRecords = baseResponse.getData().getList();
                        sortLoginRecords();
                        refreshLoginHistory();
                    }
                });
    }

    private void refreshLoginHistory() {
        // Clearing the container first stops repeated onResume loads from stacking duplicate rows.
        loginHistoryContainer.removeAllViews();
        for (int i = 0; i < loginRecords.size(); i++) {
            DeviceLoginBlogResponse.DeviceLoginDetailModel loginDetail = loginRecords.get(i);
            // Only the final row hides its divider, and an empty list adds no rows at all.
            boolean isLast = i == loginRecords.size() - 1;
            String loginTime = loginDetail.getCreateTime();
            String loginPlace = loginDetail.getIpDetails();
            loginHistoryContainer.addView(createHistoryItemView(isLast, loginTime, loginPlace));
        }
    }

    private View createHistoryItemView(boolean isLast, String time, String place) {
        // The item is inflated with no parent, so the item root's own layout params are dropped
        // and the container's defaults apply when it is added.
        View view = getLayoutInflater().inflate(R.layout.login_device_detail_item, null);
        if (isLast) {
            view.findViewById(R.id.other_record_divider).setVisibility(View.GONE);
        }
        view.findViewById(R.id.other_record).setVisibility(View.VISIBLE);
        TextView timeTextView = view.findViewById(R.id.other_record_time);
        TextView placeTextView = view.findViewById(R.id.other_record_place);
        timeTextView.setText(time);
        placeTextView.setText(place);
        return view;
    }

    private void sortLoginRecords() {
        // One formatter is created per sort and shared by every comparison in it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Collections.sort(loginRecords, (model, model1) -> compareCreateTime(simpleDateFormat, model.getCreateTime(), model1.getCreateTime()));
    }

    /**
     * Orders newest first, because date1 is compared to date. A null or unparseable time sorts
     * after parseable times, and two such times compare as equal.
     */
    static int compareCreateTime(SimpleDateFormat simpleDateFormat, String time, String time1) {
        Date date = parseCreateTime(simpleDateFormat, time);
        Date date1 = parseCreateTime(simpleDateFormat, time1);
        if (date == null && date1 == null) {
            return 0;
        }
        if (date == null) {
            return 1;
        }
        if (date1 == null) {
            return -1;
        }
        // Reversing the operands puts the newest first. If time is earlier than time1, date1 is
        // after date and the result is positive, so the record holding time1 sorts ahead.
        return date1.compareTo(date);
    }

    private static Date parseCreateTime(SimpleDateFormat simpleDateFormat, String time) {
        // Both a null time and a ParseException become null, and compareCreateTime places such
        // records last.
        if (time == null) {
            return null;
        }
        try {
            return simpleDateFormat.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private void showLogoutConfirm() {
        DialogHelper.showDialog(LoginDeviceDetailActivity.this, "", getString(R.string.logout_device_name_confirmation), getString(R.string.confirm), new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirming sends kickoutToken for this device's id.
                userLoader.kickoutToken(deviceToken.getDeviceID())
                        .compose(new DelayedTipTransformer<>(LoginDeviceDetailActivity.this))
                        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                            @Override
                            public void onNext(BaseResponse<Object> baseResponse) {
                                super.onNext(baseResponse);
                                // On success the screen returns RESULT_OK and closes. On failure
                                // it stays open and shows the server message in a one-button
                                // dialog.
                                if (baseResponse.isSuccess()) {
                                    LoginDeviceDetailActivity.this.setResult(RESULT_OK);
                                    LoginDeviceDetailActivity.this.finish();
                                } else {
                                    DialogHelper.showDialog(LoginDeviceDetailActivity.this, "", baseResponse.getMsg(), LoginDeviceDetailActivity.this.getString(R.string.i_know), null, null, null, true);
                                }
                            }
                        });
            }
        }, getString(R.string.cancel), null, false);
    }

    private boolean isCurrentDevice(String deviceID) {
        // This is an exact string comparison with this phone's id from AppUtils, so any differing
        // id counts as another device.
        return AppUtils.getDeviceId(this).equals(deviceID);
    }
}
