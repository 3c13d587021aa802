/*
 * Screen for turning stock-monitor push notifications on and off. On startup it reads the cached
 * industry list and sends its per-market versions to the server. It merges and saves any newer
 * market sections, then requests the push setting list from both the success and the error
 * callbacks. That list drives two fixed switches (types 5 and 0) and builds switch groups for
 * types 1 and 3, with industry items renamed from the cache. Each switch carries a
 * PushSwitchStatus tag holding the last status the server confirmed. A toggle that differs from
 * that status posts a one-item change, and a failed request flips the switch back to the tag's
 * value.
 */
package com.fentalor.stock.module.quote.monitor;

import app.util.UiUtil;

import dialogs.DialogHelper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.NewsCache;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.bean.Industry;
import com.fentalor.stock.module.quote.monitor.api.bean.IndustryLang;
import com.fentalor.stock.module.quote.monitor.api.bean.PushSwitchStatus;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.engine.base.BaseResponse;

import app.net.StockBaseObserver;

import java.util.ArrayList;
import java.util.List;

public class MyMonitorPushActivity extends BaseActivity {

    /**
     * Its switch area is hidden in initBaseView, so only its indicator label shows, and no
     * listener is bound to it here.
     */
    private IndicatorSwitchView holdOptSwitch;
    /**
     * Tagged with key "hold"; its changes are posted with request type 5, and its state is filled
     * from type 5 entries of the push list.
     */
    private IndicatorSwitchView holdSwitch;
    /**
     * Tagged with key "opt"; its changes are posted with request type 0, and its state is filled
     * from type 0 entries of the push list.
     */
    private IndicatorSwitchView optSwitch;
    /**
     * Looked up in buildSwitchGroups; each type 1 or type 3 group is appended to it as a vertical
     * layout.
     */
    private LinearLayout switchContainer;

    private MonitorLoader loader = new MonitorLoader();
    /**
     * Starts as the NewsCache copy and is merged with newer server data in fetchIndustryList.
     * loadPushSettings reads it to name industry items, so it must be settled before that call,
     * which the callback order guarantees.
     */
    private IndusTryListResponse cachedIndusTryList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_my_push_layout;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();

        // The switch part is hidden so this view serves only as a label.
        holdOptSwitch = findViewById(R.id.hold_opt_switch_view);
        holdOptSwitch.getSwitchLayout().setVisibility(View.GONE);
        holdSwitch = findViewById(R.id.hold_switch_view);
        optSwitch = findViewById(R.id.opt_switch_view);

        // Tags are attached before any network call so the instanceof checks in the change
        // handlers and in loadPushSettings succeed. The status type stays at its default until the
        // push list arrives.
        PushSwitchStatus holdSwinStatus = new PushSwitchStatus();
        holdSwinStatus.setKey("hold");
        holdSwitch.setTag(holdSwinStatus);

        PushSwitchStatus optSwinStatus = new PushSwitchStatus();
        optSwinStatus.setKey("opt");
        optSwitch.setTag(optSwinStatus);

        //加载本地版本号
        loadCachedIndustryVersions();
    }

    /**
     * Maps a two-letter market prefix to a display label; "sh", "sz" and "hs" share the same
     * label, and any other code yields null.
     */
    private String marketName(String market){
        String name = null;

        if ("sh".equals(market) || "sz".equals(market) || "hs".equals(market)){
            name = ResourceUtils.getString(R.string.hs_stock);
        }else if ("hk".equals(market)){
            name = ResourceUtils.getString(R.string.hk_stock);
        }else if ("us".equals(market)){
            name = ResourceUtils.getString(R.string.us_stock);
        }

        return name;
    }

    /**
     * Builds "<market label> <new stock label>", e.g. "hk" gives the hk_stock string, a space,
     * then the new_stock string. Only "hs", "hk" and "us" are recognised; anything else yields
     * null.
     */
    private String newStockName(String market){
        String name = null;

        if ("hs".equals(market)){
            name = ResourceUtils.getString(R.string.hs_stock) + " " + ResourceUtils.getString(R.string.new_stock);
        }else if ("hk".equals(market)){
            name = ResourceUtils.getString(R.string.hk_stock) + " " + ResourceUtils.getString(R.string.new_stock);
        }else if ("us".equals(market)){
            name = ResourceUtils.getString(R.string.us_stock) + " " + ResourceUtils.getString(R.string.new_stock);
        }

        return name;
    }

    /**
     * Only groups of type 1 (industry) and type 3 (new stock) get views here, because types 5 and
     * 0 are shown by the fixed switches. Nothing here removes existing views, so each call appends
     * a fresh set of groups to the container.
     */
    private void buildSwitchGroups(List<PushSettingListResponse.ListBean> data) {

        switchContainer = findViewById(R.id.mSwitchContainerLayout);

        for (int i = 0; i < data.size(); i++) {
            PushSettingListResponse.ListBean group = data.get(i);
            if (group.getType() != 1 && group.getType() != 3 ) {
                continue;
            }

            LinearLayout groupLayout = createGroupLayout();
            switchContainer.addView(groupLayout);
            IndicatorSwitchView groupHeader = createGroupHeader(group);
            groupLayout.addView(groupHeader);
            for (PushSettingListResponse.ListBean.ListSubBean subBean : group.getList()) {
                IndicatorSwitchView child = new IndicatorSwitchView(this);
                // The checked state is set before the listener is attached, and the tag's type
                // records the same status. A later callback that reports this same state is
                // dropped by the equality check in onSubSwitchChanged.
                child.setOpen(subBean.getStatus() == 1);
                child.setIndicatorText(subBean.getName());
                child.setIndicatorTextColor(R.color.monitor_second_text_Color);
                child.setIndicatorTextSize(R.dimen.sp_14);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                child.setLayoutParams(layoutParams);
                child.setIndicatorSwitchLayoutHeight(UiUtil.dp2px(50f));
                PushSwitchStatus tagStatus = new PushSwitchStatus();
                // The key is the display name, and the type is the server status, where 1 means
                // on.
                tagStatus.setKey(subBean.getName());
                tagStatus.setType(subBean.getStatus());
                child.setTag(tagStatus);
                // The lambda captures this child, its item and its group, so the handler knows
                // which identifier to post and which group type to post it under.
                child.setOnCheckedChangeListener(
                        (cb, isChecked) -> onSubSwitchChanged(child, subBean, group, cb, isChecked));
                groupLayout.addView(child);
            }
        }
    }

    private LinearLayout createGroupLayout() {
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        return layout;
    }

    /**
     * Header rows show only a label: type 1 groups get the industry string and type 3 groups the
     * new_stock string.
     */
    private IndicatorSwitchView createGroupHeader(PushSettingListResponse.ListBean group) {
        IndicatorSwitchView parent = new IndicatorSwitchView(this);
        parent.getSwitchLayout().setVisibility(View.GONE);
        if(group.getType() == 1){
            parent.setIndicatorText(ResourceUtils.getString(R.string.industry));
        }else if(group.getType() == 3){
            parent.setIndicatorText(ResourceUtils.getString(R.string.new_stock));
        }
        parent.setIndicatorTextColor(R.color.monitor_default_text_Color);
        parent.setIndicatorTextSize(R.dimen.sp_14);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.setLayoutParams(layoutParams);
        parent.setIndicatorSwitchLayoutHeight(UiUtil.dp2px(50f));

        return parent;
    }

    /**
     * Called only after loadPushSettings has applied the server state to both switches, so that
     * initial setOpen calls happen while no listener is attached.
     */
    private void bindSwitchListeners() {
        holdSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            onHoldSwitchChanged(compoundButton, b);
        });
        optSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            onOptSwitchChanged(compoundButton, b);
        });
    }

    /**
     * The parent argument is the sub-item switch whose tag is checked. If isChecked equals the
     * recorded type, nothing is posted. This covers the callback caused when a failed request
     * restores the switch to the tag's state.
     */
    private void onSubSwitchChanged(IndicatorSwitchView parent, PushSettingListResponse.ListBean.ListSubBean data, PushSettingListResponse.ListBean group, CompoundButton compoundButton,
                                    boolean isChecked) {
        Object tag = parent.getTag();
        if (!(tag instanceof PushSwitchStatus)) {
            return;
        }
        PushSwitchStatus tagStatus = (PushSwitchStatus) tag;
        if (tagStatus.getType() == (isChecked ? 1 : 0)) {
            return;
        }
        // The group's type becomes the request type, and the item supplies the identifier.
        postPushSetting(isChecked, tagStatus, data, group.getType(), parent);
    }

    /**
     * Posts request type 5 with no identifier, under the same equality guard as the sub switches.
     */
    private void onHoldSwitchChanged(CompoundButton cb, boolean isChecked) {
        Object tag = holdSwitch.getTag();
        if (!(tag instanceof PushSwitchStatus)) {
            return;
        }
        PushSwitchStatus tagStatus = (PushSwitchStatus) tag;
        if (tagStatus.getType() == (isChecked ? 1 : 0)) {
            return;
        }
        requestPushChange(isChecked, tagStatus, 5, holdSwitch);
    }

    /**
     * Posts request type 0 with no identifier, under the same equality guard.
     */
    private void onOptSwitchChanged(CompoundButton cb, boolean isChecked) {
        Object tag = optSwitch.getTag();
        if (!(tag instanceof PushSwitchStatus)) {
            return;
        }
        PushSwitchStatus tagStatus = (PushSwitchStatus) tag;
        if (tagStatus.getType() == (isChecked ? 1 : 0)) {
            return;
        }
        requestPushChange(isChecked, tagStatus, 0, optSwitch);
    }

    /**
     * Fetches the push settings and, for a successful response, applies them in place: it sets the
     * fixed switches, rewrites item names for types 3 and 1, binds listeners and builds the
     * groups. A null or unsuccessful response leaves the screen without groups and without
     * fixed-switch listeners.
     */
    private void loadPushSettings() {
        loader.getPushSettingList()
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> response) {
                        super.onNext(response);
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        PushSettingListResponse data = response.getData();
                        List<PushSettingListResponse.ListBean> list = data.getList();
                        //更新开关状态和名称
                        for (PushSettingListResponse.ListBean listBean : list) {
                            // Every item in a type 5 entry sets the hold switch, so with several
                            // items the last one's status is what remains shown and recorded.
                            if (listBean.getType() == 5) {
                                //持仓股
                                List<PushSettingListResponse.ListBean.ListSubBean> holdStocks = listBean.getList();
                                for (PushSettingListResponse.ListBean.ListSubBean holdStock : holdStocks) {
                                    holdSwitch.setOpen(holdStock.getStatus() == 1);
                                    if (holdSwitch.getTag() instanceof PushSwitchStatus) {
                                        ((PushSwitchStatus) holdSwitch.getTag()).setType(holdStock.getStatus());
                                    }
                                }
                            } else if (listBean.getType() == 0) {
                                // The same rule as type 5, applied to the opt switch for type 0
                                // entries.
                                List<PushSettingListResponse.ListBean.ListSubBean> holdStocks = listBean.getList();
                                for (PushSettingListResponse.ListBean.ListSubBean holdStock : holdStocks) {
                                    optSwitch.setOpen(holdStock.getStatus() == 1);
                                    if (optSwitch.getTag() instanceof PushSwitchStatus) {
                                        ((PushSwitchStatus) optSwitch.getTag()).setType(holdStock.getStatus());
                                    }
                                }
                            }  else if (listBean.getType() == 3){
                                //新股
                                List<PushSettingListResponse.ListBean.ListSubBean> holdStocks = listBean.getList();
                                for (PushSettingListResponse.ListBean.ListSubBean holdStock : holdStocks) {
                                    // The name comes from the identifier, so a new-stock item
                                    // whose identifier is not "hs", "hk" or "us" gets a null name.
                                    holdStock.setName(newStockName(holdStock.getIdentifier()));
                                }
                            }  else if (listBean.getType() == 1){
                                //我的行业
                                List<PushSettingListResponse.ListBean.ListSubBean> holdStocks = listBean.getList();
                                for (PushSettingListResponse.ListBean.ListSubBean holdStock : holdStocks) {
                                    // Without a cached list, or without a language entry for the
                                    // current SDK mode, every industry item keeps the name the
                                    // server sent.
                                    if(cachedIndusTryList == null){
                                        break;
                                    }
                                    IndustryLang industryLang = cachedIndusTryList.getIndustryLangByLangType(GlobalConfig.getSdkMode());
                                    if (industryLang == null) {
                                        break;
                                    }
                                    // Identifiers shorter than two characters are skipped.
                                    // Otherwise the first two characters choose the market, and
                                    // "sh" is looked up under "hs" while other prefixes are used
                                    // as they are.
                                    if (holdStock.getIdentifier() != null && holdStock.getIdentifier().length() >= 2) {
                                        String marketTypeStr = holdStock.getIdentifier().substring(0, 2);

                                        if("sh".equals(marketTypeStr)){
                                            marketTypeStr = "hs";
                                        }

                                        List<Industry> industries = industryLang.getIndustriesByMarket(marketTypeStr);
                                        if (industries != null) {
                                            for (Industry industry : industries){
                                                // Only an exact code match renames the item, for
                                                // example to "<market label>-<industry name>". A
                                                // matching code of two characters or fewer stops the
                                                // search but leaves the name unchanged.
                                                if (industry.getCode().equals(holdStock.getIdentifier())){
                                                    if(industry.getCode().length() > 2){
                                                        holdStock.setName(String.format("%s-%s", marketName(industry.getCode().substring(0,2)), industry.getName()));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                        // Listeners are bound before the groups are built, after all fixed-switch
                        // states and tags have been set above.
                        bindSwitchListeners();
                        buildSwitchGroups(list);
                    }
                });

    }

    /**
     * All three versions stay 0 when there is no cache or no language entry for the current SDK
     * mode, so any positive server version counts as newer.
     */
    private void loadCachedIndustryVersions() {
        cachedIndusTryList = NewsCache.getIndustryList();
        int hsVersion = 0;
        int hkVersion = 0;
        int usVersion = 0;
        IndustryLang cachedLang = cachedIndusTryList != null ? cachedIndusTryList.getIndustryLangByLangType(GlobalConfig.getSdkMode()) : null;
        if (cachedLang != null) {
            // Each market section of a cached language entry is dereferenced without a null check.
            hsVersion = cachedLang.getHs().getVersion();
            hkVersion = cachedLang.getHk().getVersion();
            usVersion = cachedLang.getUs().getVersion();
        }
        fetchIndustryList(hsVersion, hkVersion, usVersion);
    }

    /**
     * Every outcome, whether error, failure, no update or merged update, ends in loadPushSettings,
     * so the settings list is requested only after the industry data is settled.
     */
    private void fetchIndustryList(int localHsVersion, int localHkVersion, int localUsVersion) {
        loader.getIndusTryList(localHsVersion, localHkVersion, localUsVersion)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<IndusTryListResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // 服务端更新失败使用缓存数据
                        loadPushSettings();
                    }

                    @Override
                    public void onNext(BaseResponse<IndusTryListResponse> indusTryListResponse) {
                        super.onNext(indusTryListResponse);
                        if (indusTryListResponse == null || !indusTryListResponse.isSuccess()) {
                            loadPushSettings();
                            return;
                        }
                        IndusTryListResponse data = indusTryListResponse.getData();
                        // Up-to-date is judged only from the cn section's versions. For example,
                        // local hs 3, hk 4 and us 2 against server hs 3, hk 5 and us 2 is not up
                        // to date, and only the hk sections are replaced below.
                        if (data == null ||
                                (data.getCn().getHs().getVersion() <= localHsVersion
                                        && data.getCn().getHk().getVersion() <= localHkVersion
                                        && data.getCn().getUs().getVersion() <= localUsVersion)) {
                            // 没有新的版本更新
                            loadPushSettings();
                            return;
                        }

                        // 判断哪些数据有更新，然后替换
                        if (cachedIndusTryList == null) {
                            // With no cache, the whole response becomes the cache, including
                            // markets whose version did not rise.
                            cachedIndusTryList = data;
                        } else {
                            // A market that has a newer cn version is replaced in all three
                            // language sections, cn, en and tc, so the languages stay consistent
                            // per market.
                            if (data.getCn().getHs().getVersion() > localHsVersion) {
                                cachedIndusTryList.getCn().setHs(data.getCn().getHs());
                                cachedIndusTryList.getEn().setHs(data.getEn().getHs());
                                cachedIndusTryList.getTc().setHs(data.getTc().getHs());
                            }
                            if (data.getCn().getUs().getVersion() > localUsVersion) {
                                cachedIndusTryList.getCn().setUs(data.getCn().getUs());
                                cachedIndusTryList.getEn().setUs(data.getEn().getUs());
                                cachedIndusTryList.getTc().setUs(data.getTc().getUs());
                            }
                            if (data.getCn().getHk().getVersion() > localHkVersion) {
                                cachedIndusTryList.getCn().setHk(data.getCn().getHk());
                                cachedIndusTryList.getEn().setHk(data.getEn().getHk());
                                cachedIndusTryList.getTc().setHk(data.getTc().getHk());
                            }
                        }
                        // The merged list is saved before the settings are loaded, so the next
                        // launch sends these newer versions.
                        NewsCache.saveIndustryList(cachedIndusTryList);
                        loadPushSettings();
                    }
                });
    }


    /**
     * Sends a single-item change of the given type. The identifier is set only when an item is
     * passed, so the fixed switches send none. The view argument is reset to the tag's state
     * whenever the change is not accepted.
     */
    protected void postPushSetting(boolean isOpen, PushSwitchStatus tagStatus, PushSettingListResponse.ListBean.ListSubBean data, int type, IndicatorSwitchView tag) {
        List<MonitorPushSettingRequestBody.PushSettingListBean> list = new ArrayList<>();
        MonitorPushSettingRequestBody.PushSettingListBean pushSettingListBean = new MonitorPushSettingRequestBody.PushSettingListBean();
        if (data != null) {
            pushSettingListBean.setIdentifier(data.getIdentifier());
        }
        pushSettingListBean.setStatus(isOpen ? 1 : 0);
        list.add(pushSettingListBean);
        loader.postPushSetting(new MonitorPushSettingRequestBody(type, list))
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // The tag is updated only on success, so it always reflects the last
                            // status the server accepted and later toggles compare against that.
                            tagStatus.setType(isOpen ? 1 : 0);
                            if (isOpen) {
                                DialogHelper.showToast(getResources()
                                        .getString(R.string.monitor_push_open_success));
                            } else {
                                DialogHelper.showToast(getResources()
                                        .getString(R.string.monitor_push_close_success));
                            }
                        } else {
                            // Restores the switch to the last confirmed status. The resulting
                            // change callback matches the tag and posts nothing.
                            tag.setOpen(tagStatus.getType() == 1);
                            DialogHelper.showToast(
                                    String.format(getResources()
                                                    .getString(
                                                            R.string.operation_fail_whith_error_code),
                                            response.getCode())
                            );
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport error reverts the switch the same way as a rejected
                        // response, but its toast carries no error code.
                        tag.setOpen(tagStatus.getType() == 1);
                        DialogHelper.showToast(
                                getResources()
                                        .getString(R.string.operation_fail)
                        );
                    }
                });
    }

    /**
     * Wrapper for the fixed switches, which have no list item and so pass null for the identifier
     * source.
     */
    protected void requestPushChange(boolean isOpen, PushSwitchStatus tagStatus, int type, IndicatorSwitchView tag) {
        //type 5: hold 开关, 0: opt 开关
        postPushSetting(isOpen, tagStatus, null, type, tag);
    }
}
