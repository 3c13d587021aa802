/*
 * Lets the user pick one industry of the fragment's market and turn push alerts for it on or off.
 * loadPushSettings reads the cached industry list and asks the server for newer per-market
 * versions. It merges and saves them, rebuilds pushSettings and the pinyin index from the current
 * language's industries, then fetches the stored push settings to set each item's status and the
 * selected industry. The key text view's tag holds the selected MonitorSignalItem and is shared by
 * the popup, the switch listener and the load path.
 */
package com.fentalor.stock.module.quote.monitor.fragment;

import app.util.UiUtil;

import dialogs.DialogHelper;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.module.quote.monitor.api.bean.Industry;
import com.fentalor.stock.module.quote.monitor.api.bean.IndustryLang;
import com.fentalor.stock.module.quote.monitor.api.bean.MonitorSignalItem;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;

import com.jakewharton.rxbinding4.view.RxView;

import app.quote.popup.QuickSideBarPopup;
import app.quote.popup.StockIndexPopup;

import app.net.StockBaseObserver;

import kotlin.Unit;

/**
 * 描述：行业监控
 */
public class MonitorIndustryFrag extends MonitorSubBaseFrag {
    /**
     * Industry lists for every language, read from NewsCache on each load and merged with newer
     * server data before being saved back.
     */
    private IndusTryListResponse industryResponse;

    /**
     * Distinct pinyin first letters in the order they first appear in pushSettings, handed to the
     * popup with pinyinPositions.
     */
    private List<String> pinyinIndexes = new ArrayList<>();
    /**
     * Maps each pinyin first letter to the index of its first item in pushSettings; both index
     * fields are rebuilt together in buildIndustryItems.
     */
    private Map<String, Integer> pinyinPositions = new HashMap<>();

    @Override
    protected void setupListeners() {
        final TextView keyTv = groupSwitchView.getKeyTv();
        keyTv.setCompoundDrawablePadding(UiUtil.dp2px(4));
        ResourceUtils.setRightDrawableRes(mActivity, keyTv, R.drawable.ic_pull_down_gray, UiUtil.dp2px(12), UiUtil.dp2px(12));

        // Only the first click in each 500 ms window is taken, so a quick double tap opens one
        // popup; nothing opens until pushSettings has been loaded.
        RxView.clicks(keyTv).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new StockBaseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                if (pushSettings == null || pushSettings.isEmpty()) {
                    return;
                }
                StockIndexPopup stockIndexPopup = new StockIndexPopup(mActivity, (MonitorSignalItem) keyTv.getTag(), pushSettings, pinyinIndexes, pinyinPositions, new QuickSideBarPopup.ItemSelectListener<MonitorSignalItem>() {
                    @Override
                    public void onSelected(int position, MonitorSignalItem item) {
                        // The tag is set before setOpen, so onSwitchChecked sees a status that
                        // already matches and sends no update if the change listener fires.
                        keyTv.setTag(item);
                        keyTv.setText(item.getTitle());
                        groupSwitchView.setOpen(item.getStatus() == 1);
                        // The old industry's signals are dropped and the content view shown before
                        // reload fetches data for the new tag.
                        signalList.clear();
                        stateLayout.showContent();
                        reload();
                    }
                });
                stockIndexPopup.setCornerRadius(keyTv.getWidth() - UiUtil.dp2px(25));
                stockIndexPopup.showAsDropDown(keyTv);
            }
        });
        groupSwitchView.setListener(view -> showPushTips(view));
        // The switch itself ignores taps, so every user toggle goes through the throttled layout
        // click below and its permission check.
        groupSwitchView.getSwitch().setClickable(false);
        RxView.clicks(groupSwitchView.getSwitchLayout()).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new StockBaseObserver<Unit>() {
            @Override
            public void onNext(Unit unit) {
                super.onNext(unit);
                // A quote permission level below 2 for this market blocks any change and only
                // shows an explanation.
                if (SingleManager.getUserInfo().getQuotePermission(market) < 2) {
                    DialogHelper.showMessage(mActivity, getResources().getString(R.string.monitor_quote_permission_describe_tips));
                    return;
                }
                // Turning off is immediate; turning on needs the user to confirm, and cancelling
                // leaves the switch off.
                if (groupSwitchView.isOpen()) {
                    groupSwitchView.setOpen(false);
                } else {
                    DialogHelper.showCancelableDialog(mActivity, ResourceUtils.getString(R.string.monitor_industry_push_open_tips), () -> setOpenTrue(), () -> {
                    });
                }
            }

            private void setOpenTrue() {
                groupSwitchView.setOpen(true);
            }
        });
        groupSwitchView.setOnCheckedChangeListener((compoundButton, isChecked) -> onSwitchChecked(compoundButton, isChecked));
    }

    /**
     * Acts only once an industry is selected. Status 1 means on and 0 means off. A matching status
     * means the switch was set to mirror stored state, so nothing is sent. Category 1 is the same
     * as the ListBean type read in applyPushSettings.
     */
    private void onSwitchChecked(CompoundButton compoundButton, boolean isChecked) {

        Object indicatorTag = groupSwitchView.getKeyTv().getTag();
        if (indicatorTag instanceof MonitorSignalItem) {
            MonitorSignalItem signalItem = (MonitorSignalItem) indicatorTag;
            if (signalItem.getStatus() == (isChecked ? 1 : 0)) {
                return;
            }
            updatePushSetting(isChecked, signalItem, 1);
        }
    }

    @Override
    public void loadPushSettings() {
        // Versions come from the cached list in the current SDK language; with no cache or no
        // entry for that language all three stay 0, so any server version above 0 counts as newer.
        industryResponse = NewsCache.getIndustryList();
        int localVersionHs = 0;
        int localVersionHk = 0;
        int localVersionUs = 0;
        IndustryLang cachedLang = industryResponse != null ? industryResponse.getIndustryLangByLangType(GlobalConfig.getSdkMode()) : null;
        if (cachedLang != null) {
            localVersionHs = cachedLang.getHs().getVersion();
            localVersionHk = cachedLang.getHk().getVersion();
            localVersionUs = cachedLang.getUs().getVersion();
        }
        int finalLocalVersionHs = localVersionHs;
        int finalLocalVersionHk = localVersionHk;
        int finalLocalVersionUs = localVersionUs;
        // If refreshIndustryList returns an empty Observable, onNext never runs, so statuses,
        // selection and polling are not set up on that call.
        loader.getIndusTryList(localVersionHs, localVersionHk, localVersionUs)
                .compose(bindToLifecycle())
                .flatMap(response -> refreshIndustryList(finalLocalVersionHs, finalLocalVersionHk, finalLocalVersionUs, response))
                .subscribe(new StockBaseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> response) {
                        super.onNext(response);
                        //更新pushSettings
                        if (response != null && response.isSuccess()) {
                            PushSettingListResponse data = response.getData();
                            applyPushSettings(data);
                            // A null tag means no industry has been chosen yet, so the market
                            // default is picked; otherwise the earlier choice is looked up in the
                            // rebuilt list.
                            if (groupSwitchView.getKeyTv().getTag() == null) {
                                applyDefaultIndustry();
                            } else {
                                restoreSelectedIndustry();
                            }
                            // Polling starts only after a successful settings response.
                            startPolling();
                        } else {
                            showLoadError();
                        }
                    }
                });
    }

    /**
     * Uses only the first ListBean of type 1. Each item whose key equals a sub entry's identifier
     * takes that entry's status.
     */
    private void applyPushSettings(PushSettingListResponse data) {
        for (PushSettingListResponse.ListBean listBean : data.getList()) {
            if (listBean.getType() != 1) {
                continue;
            }
            for (PushSettingListResponse.ListBean.ListSubBean subBean : listBean.getList()) {
                for (MonitorSignalItem item : pushSettings) {
                    if (item.getKey().equals(subBean.getIdentifier())) {
                        item.setStatus(subBean.getStatus());
                    }
                }
            }
            break;
        }
    }

    /**
     * Reached only after refreshIndustryList stored a non-empty list, so get(0) exists as the
     * fallback. The tag is set before setOpen so onSwitchChecked compares against this item's own
     * status. Example: market us with no title containing the broker string selects the first
     * industry.
     */
    private void applyDefaultIndustry() {
        MonitorSignalItem defaultIndustry = findDefaultIndustry(market);
        if (defaultIndustry == null) {
            defaultIndustry = pushSettings.get(0);
        }
        groupSwitchView.getKeyTv().setTag(defaultIndustry);
        groupSwitchView.setIndicatorText(defaultIndustry.getTitle());
        groupSwitchView.setOpen(defaultIndustry.getStatus() == 1);
    }

    /**
     * Finds the earlier selection in the rebuilt list by equals and puts that instance, which
     * carries the status just applied, back in the tag. If it is no longer in the list, the old
     * tag and switch state stay.
     */
    private void restoreSelectedIndustry() {
        MonitorSignalItem monitorSignal = (MonitorSignalItem) groupSwitchView.getKeyTv().getTag();
        if (pushSettings.contains(monitorSignal)) {
            int tip = pushSettings.indexOf(monitorSignal);
            MonitorSignalItem localSignal = (MonitorSignalItem) pushSettings.get(tip);
            groupSwitchView.getKeyTv().setTag(localSignal);
            groupSwitchView.setIndicatorText(localSignal.getTitle());
            groupSwitchView.setOpen(localSignal.getStatus() == 1);
        }
    }

    /**
     * 根据市场查找默认选中的保险类行业
     */
    private MonitorSignalItem findDefaultIndustry(String market) {
        // Titles are matched by substring against a localized string, so the first title
        // containing it wins. Markets other than hk, hs and us get null and the caller falls back
        // to the first item.
        if (pushSettings == null || pushSettings.isEmpty()) {
            return null;
        }
        if ("hk".equals(market) || "hs".equals(market)) {
            for (MonitorSignalItem item : pushSettings) {
                if (item.getTitle().contains(getResources().getString(R.string.industry_insurance))) {
                    return item;
                }
            }
        } else if ("us".equals(market)) {
            for (MonitorSignalItem item : pushSettings) {
                if (item.getTitle().contains(getResources().getString(R.string.industry_insurance_broker))) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getMonitorType() {
        return 1;
    }

    /**
     * Runs inside flatMap. Merges server data when any cn market version exceeds the local one,
     * then builds this market's items and chains the push settings request. Example: local hs 3,
     * hk 5, us 2 against server hs 4, hk 5, us 2 replaces only hs. A failed or null response still
     * falls through to the cached list.
     */
    private Observable<BaseResponse<PushSettingListResponse>> refreshIndustryList(int localVersionHs, int localVersionHk, int localVersionUs, BaseResponse<IndusTryListResponse> response) throws Throwable {
        if (response != null && response.isSuccess()) {
            IndusTryListResponse indusTryListResponse = response.getData();
            if (indusTryListResponse != null && (indusTryListResponse.getCn().getHs().getVersion() > localVersionHs || indusTryListResponse.getCn().getHk().getVersion() > localVersionHk || indusTryListResponse.getCn().getUs().getVersion() > localVersionUs)) {
                mergeIndustryResponse(indusTryListResponse, localVersionHs, localVersionUs, localVersionHk);
                // The merged whole is saved, so the next load sends the new versions.
                NewsCache.saveIndustryList(industryResponse);
            }
        }
        // Returning empty ends the chain without a settings request and leaves pushSettings as it
        // was.
        if (industryResponse == null) {
            return Observable.empty();
        }
        IndustryLang industryLang = industryResponse.getIndustryLangByLangType(GlobalConfig.getSdkMode());
        if (industryLang == null) {
            return Observable.empty();
        }
        List<Industry> industries = industryLang.getIndustriesByMarket(market);
        Log.d(TAG, "Industries = " + SingleManager.getGson().toJson(industries));
        List<MonitorSignalItem> monitorSignalItems = buildIndustryItems(industries);
        if (monitorSignalItems == null) {
            return Observable.empty();
        }
        // pushSettings is replaced before the settings request, so applyPushSettings writes
        // statuses into the new items.
        pushSettings = monitorSignalItems;
        return loader.getPushSettingList();
    }

    private void mergeIndustryResponse(IndusTryListResponse indusTryListResponse, int localVersionHs, int localVersionUs, int localVersionHk) {
        // With no cache the server response is taken whole. Otherwise each market is replaced in
        // cn, en and tc together when its cn version is newer; other markets keep their cached
        // entries.
        if (industryResponse == null) {
            // 初始化
            industryResponse = indusTryListResponse;
        } else {
            if (indusTryListResponse.getCn().getHs().getVersion() > localVersionHs) {
                industryResponse.getCn().setHs(indusTryListResponse.getCn().getHs());
                industryResponse.getEn().setHs(indusTryListResponse.getEn().getHs());
                industryResponse.getTc().setHs(indusTryListResponse.getTc().getHs());
            }
            if (indusTryListResponse.getCn().getUs().getVersion() > localVersionUs) {
                industryResponse.getCn().setUs(indusTryListResponse.getCn().getUs());
                industryResponse.getEn().setUs(indusTryListResponse.getEn().getUs());
                industryResponse.getTc().setUs(indusTryListResponse.getTc().getUs());
            }
            if (indusTryListResponse.getCn().getHk().getVersion() > localVersionHk) {
                industryResponse.getCn().setHk(indusTryListResponse.getCn().getHk());
                industryResponse.getEn().setHk(indusTryListResponse.getEn().getHk());
                industryResponse.getTc().setHk(indusTryListResponse.getTc().getHk());
            }
        }
    }

    private List<MonitorSignalItem> buildIndustryItems(List<Industry> industries) {
        // Returns null for null or empty input, which refreshIndustryList turns into an empty
        // chain; the index fields are cleared only when a list is built.
        if (industries == null || industries.size() <= 0) {
            return null;
        }
        List<MonitorSignalItem> signalItems = new ArrayList<>();
        pinyinIndexes.clear();
        pinyinPositions.clear();
        for (int i = 0; i < industries.size(); i++) {
            signalItems.add(new MonitorSignalItem(industries.get(i).getName(), industries.get(i).getCode(), 1, 0, industries.get(i).getNum(), industries.get(i).getPinyinFirst()));
            // Only the first item of each letter is recorded. Example: letters A, A, B give
            // positions A to 0 and B to 2 and indexes [A, B]; a later A after B would still map to
            // 0.
            if (!pinyinPositions.containsKey(industries.get(i).getPinyinFirst())) {
                pinyinPositions.put(industries.get(i).getPinyinFirst(), i);
                if (!pinyinIndexes.contains(industries.get(i).getPinyinFirst())) {
                    pinyinIndexes.add(industries.get(i).getPinyinFirst());
                }
            }
        }
        return signalItems;
    }

    /**
     * 展示推送入口认识tips
     */
    private void showPushTips(View view) {
        DialogHelper.showMessage(mActivity, ResourceUtils.getString(R.string.monitor_industry_push_tips));
    }
}
