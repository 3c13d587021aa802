/*
 * Monitor page for signals on the stocks in group 0 of getOptStockManager (monitor type 5), with a
 * single master push switch. loadPushSettings seeds one local "all" setting on first use, asks the
 * server for the push-setting list, mirrors its type 0 entry into the switch, and starts the base
 * class's polling. A tap on the switch layout either closes the switch or, after a confirmation
 * dialog, opens it. The checked-change listener then posts the change through updatePushSetting,
 * and getStockIds supplies the ids that loadSignals sends for type 5.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import dialogs.DialogHelper;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class MonitorOptionFrag extends MonitorSubBaseFrag{


    private void onHoldPushTipsClick(View view) {
        DialogHelper.showInfoDialog(mActivity, ResourceUtils.getString(R.string.monitor_hold_push_tips));
    }

    @Override
    protected void setupListeners() {
        groupSwitchView.setListener(this::onHoldPushTipsClick);
        // The switch itself ignores taps, so every toggle goes through the layout click below,
        // where opening needs confirmation; throttleFirst drops taps within 500 ms of the last
        // handled one.
        groupSwitchView.getSwitch().setClickable(false);
        RxView.clicks(groupSwitchView.getSwitchLayout()).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
                new StockBaseObserver<Unit>() {
                    private void doNothing(){}

                    private void openSwitch() {
                        groupSwitchView.setOpen(true);
                    }

                    @Override
                    public void onNext(Unit unit) {
                        super.onNext(unit);
                        // Closing happens at once; opening waits for the dialog's confirm action,
                        // and cancel does nothing.
                        if (groupSwitchView.isOpen()){
                            groupSwitchView.setOpen(false);
                        } else {
                            DialogHelper.showCancelableDialog(mActivity, ResourceUtils.getString(R.string.monitor_industry_push_open_tips),
                                    this::openSwitch,this::doNothing);
                        }
                    }
                }
        );
        groupSwitchView.setOnCheckedChangeListener(new IndicatorSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Object tag = groupSwitchView.getKeyTv().getTag();
                if (tag instanceof MonitorSignalItem){
                    MonitorSignalItem item = (MonitorSignalItem) tag;
                    // If the new checked state already equals the item's stored status (1 for
                    // checked, 0 for unchecked), nothing is sent. Otherwise updatePushSetting
                    // posts it with type 0, and on failure the base class resets the switch from
                    // the unchanged status.
                    if (item.getStatus() == (isChecked?1:0)){
                        return;
                    }
                    updatePushSetting(isChecked,item,0);
                }
            }
        });
    }

    @Override
    public void loadPushSettings() {
        // pushSettings stays null until the first call, so the local "all" entry (status 0, switch
        // closed) is created once and reused, and later calls only refresh its status. The entry
        // is also set as the tag that onCheckedChanged reads.
        if (pushSettings == null){
            pushSettings = new ArrayList<>();
            pushSettings.add(new MonitorSignalItem(getResources().getString(R.string.all),"",0,0));
            groupSwitchView.setOpen(pushSettings.get(0).getStatus() == 1);
            groupSwitchView.getKeyTv().setTag(pushSettings.get(0));
            groupSwitchView.setIndicatorText(pushSettings.get(0).getTitle());
        }
        loader.getPushSettingList().compose(bindToLifecycle()).subscribe(
                new StockBaseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> response) {
                        super.onNext(response);
                        if (response != null && response.isSuccess()){
                            List<PushSettingListResponse.ListBean> parentList = response.getData().getList();
                            boolean statusUpdate = false;
                            // Only the first parent with type 0 is used. Each of its children
                            // overwrites the status, so the last child decides, and with no
                            // children the status stays as it was. If no parent has type 0, the
                            // setting is reset to closed.
                            for (PushSettingListResponse.ListBean parent : parentList){
                                if (parent.getType() == 0){
                                    List<PushSettingListResponse.ListBean.ListSubBean> childList = parent.getList();
                                    for (PushSettingListResponse.ListBean.ListSubBean child : childList){
                                        pushSettings.get(0).setStatus(child.getStatus());
                                        groupSwitchView.setOpen(child.getStatus() == 1);
                                    }
                                    statusUpdate = true;
                                    break;
                                }
                            }
                            if (!statusUpdate){
                                pushSettings.get(0).setStatus(0);
                                groupSwitchView.setOpen(false);
                            }
                        }
                    }
                }
        );

        // Polling starts right after the settings request is subscribed, without waiting for its
        // result.
        startPolling();
    }


    @Override
    public int getMonitorType() {
        // Type 5 makes loadSignals send getStockIds and skip reading a monitor id from the
        // switch's tag.
        return 5;
    }

    @NonNull
    @Override
    protected ArrayList<String> getStockIds() {
        // HK stocks are dropped when the HK quote permission is 1 or less, the same cut as the
        // parent pager's tip (below 2). For example, permission 1 with one HK and one non-HK stock
        // in group 0 sends only the non-HK id.
        int quotePermission = SingleManager.getUserInfo().getQuotePermission("hk");
        boolean filterHkStock = quotePermission <= 1;
        List<Stock> optionalAllStockList = SingleManager.getOptStockManager().getStocksByGroup(0);
        ArrayList<String> arrayList = new ArrayList<>();
        for (Stock stock : optionalAllStockList){
            if (filterHkStock && stock.isHKStock()){
                continue;
            }
            arrayList.add(stock.getId());
        }
        return arrayList;
    }
}
