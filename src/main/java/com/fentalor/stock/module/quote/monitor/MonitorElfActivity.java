/*
 * Hosts the monitoring screen. It reads two tab indices from the launching intent and places a
 * MonitorMainFrag in the fragment container on first creation. The title bar's right text opens
 * MonitorPushSettingActivity, and its right image opens an introduction web page. As an
 * AlertMonitor, it exposes the intent values through getAlertCount and getAlertType, and keeps one
 * MonitorValueHolder that setAlertMessage writes and getMonitorBean returns.
 */
package com.fentalor.stock.module.quote.monitor;

import com.jakewharton.rxbinding4.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorValueHolder;
import com.fentalor.stock.module.quote.monitor.fragment.MonitorMainFrag;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.ApiUrls;

import java.util.concurrent.TimeUnit;

import app.quote.alert.AlertMonitor;

import app.net.StockBaseObserver;

import kotlin.Unit;

public class MonitorElfActivity extends BaseActivity implements AlertMonitor {

    private int defaultTab;
    private int optHoldSubTab;

    private TitleBar titleBar;

    /**
     * Created once per activity instance; setAlertMessage and getMonitorBean both use this same
     * object, so a message set through one is seen through the other.
     */
    private MonitorValueHolder monitorState = new MonitorValueHolder();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitorelf_layout;
    }

    @Override
    public int getAlertCount() {
        // Returns the "default_tab" index read in getBundleData, which is 0 when the extra is
        // absent.
        return defaultTab;
    }

    @Override
    protected void getBundleData() {
        super.getBundleData();
        defaultTab = getIntent().getIntExtra("default_tab", 0);
        // launch never puts this extra, so an activity started through it gets the default 0 here.
        optHoldSubTab = getIntent().getIntExtra("default_opt_hold_sub_tab",0);
    }

    @Override
    public int getAlertType() {
        return optHoldSubTab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // On recreation the fragment manager restores the fragment already added, so adding only
        // on first creation avoids a second MonitorMainFrag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,new MonitorMainFrag()).commitAllowingStateLoss();
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.getRightView().setText(R.string.push_condition_setting);
        //右按钮点击
        RxView.clicks(titleBar.getRightView())
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe(new StockBaseObserver<Unit>() {
                    @Override
                    public void onNext(Unit aBoolean) {
                        super.onNext(aBoolean);
                        // throttleFirst passes only the first click in each 500 ms window, so a
                        // quick double tap opens one settings screen.
                        startActivity(new Intent(MonitorElfActivity.this, MonitorPushSettingActivity.class));
                    }
                });
        //右图按钮
        ImageView titleRightImageView = titleBar.getTitleRightImageView();
        titleRightImageView.setImageResource(R.drawable.ic_notice_dark);
        titleRightImageView.setOnClickListener(v -> openIntroduction(v));
    }

    @Override
    public void setAlertMessage(String message) {
        monitorState.setValue(message);
    }

    @Override
    public MonitorValueHolder getMonitorBean() {
        return monitorState;
    }

    public static void launch(@NonNull Context context,int defaultTag) {
        Intent intent = new Intent(context, MonitorElfActivity.class);
        intent.putExtra("default_tab", defaultTag);
        context.startActivity(intent);
    }

    private void openIntroduction(final View v) {
        CommonWebViewActivity.startWithTitleAndUrl(this,"", ApiUrls.buildUrl("/smart/smart/introduction-page.html#/stare-trend"));

    }
}
