/*
 * Single switch that turns new-stock push alerts for the fragment's market on or off. On first
 * call loadPushSettings builds one item titled with the all string and keyed by the market, then
 * reads the stored status from the first type 3 settings group and mirrors it on the switch.
 * Polling starts right after the request is sent. The switch listener sends an update with
 * category 3 only when the new state differs from the item's stored status.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import dialogs.DialogHelper;

import android.view.View;
import android.widget.CompoundButton;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import app.net.StockBaseObserver;

import kotlin.Unit;

/**
 * 描述：新股监控
 */
public class MonitorNewStockFrag extends MonitorSubBaseFrag {

    @Override
    protected void setupListeners() {
        // While the layout is GONE it gets no clicks, so the handler below acts only if it is
        // shown again.
        groupSwitchView.setSwitchLayoutVisibility(View.GONE);
        groupSwitchView.setListener(view -> showHoldPushTips(view));
        groupSwitchView.getSwitch().setClickable(false);
        RxView.clicks(groupSwitchView.getSwitchLayout()).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new StockBaseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                // Quote permission below 2 shows an explanation and leaves the switch unchanged.
                if (SingleManager.getUserInfo().getQuotePermission(market) < 2) {
                    DialogHelper.showMessage(mActivity, getResources().getString(R.string.monitor_quote_permission_describe_tips));
                    return;
                }
                // Unlike industry monitoring, turning on needs no confirmation here.
                if (groupSwitchView.isOpen()) {
                    groupSwitchView.setOpen(false);
                } else {
                    groupSwitchView.setOpen(true);
                }
            }
        });
        groupSwitchView.setOnCheckedChangeListener(new IndicatorSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Object indicatorTag = groupSwitchView.getKeyTv().getTag();
                if (indicatorTag instanceof MonitorSignalItem) {
                    MonitorSignalItem signalItem = (MonitorSignalItem) indicatorTag;
                    // A status matching the new state means the switch was only mirroring stored
                    // state. Category 3 is the same as the ListBean type read in loadPushSettings.
                    if (signalItem.getStatus() == (isChecked ? 1 : 0)) {
                        return;
                    }
                    updatePushSetting(isChecked, signalItem, 3);
                }
            }
        });
    }

    @Override
    public void loadPushSettings() {
        // Built once per fragment; later calls reuse the item, so the tag keeps pointing at it.
        if (pushSettings == null) {
            pushSettings = new ArrayList<>();
            pushSettings.add(new MonitorSignalItem(getResources().getString(R.string.all), market, 3, 0));
            // Runs while the tag is still null, so the change listener's instanceof check fails
            // and nothing is sent; the switch opens only if the item's type is 1.
            groupSwitchView.setOpen(pushSettings.get(0).getType() == 1);
            groupSwitchView.getKeyTv().setTag(pushSettings.get(0));
            groupSwitchView.setIndicatorText(pushSettings.get(0).getTitle());
        }
        loader.getPushSettingList()
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> response) {
                        super.onNext(response);
                        //更新pushSettings
                        if (response != null && response.isSuccess()) {
                            PushSettingListResponse data = response.getData();
                            // Uses only the first type 3 ListBean. The status is set before setOpen
                            // so the listener sees a match and sends no update.
                            for (PushSettingListResponse.ListBean listBean : data.getList()) {
                                if (listBean.getType() != 3) { //新股推送
                                    continue;
                                }
                                for (PushSettingListResponse.ListBean.ListSubBean subBean : listBean.getList()) {
                                    // The identifier is compared with the market code; with no
                                    // match the item's status and the switch keep their current
                                    // values.
                                    if (subBean.getIdentifier().equals(market)) {
                                        pushSettings.get(0).setStatus(subBean.getStatus());
                                        groupSwitchView.setOpen(subBean.getStatus() == 1);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                });
        // Polling starts as soon as the request is subscribed, whether or not it succeeds.
        startPolling();
    }

    @Override
    public int getMonitorType() {
        return 2;
    }

    /**
     * 展示推送入口认识tips
     */
    private void showHoldPushTips(View view) {
        DialogHelper.showMessage(mActivity, ResourceUtils.getString(R.string.monitor_hold_push_tips));
    }

}
