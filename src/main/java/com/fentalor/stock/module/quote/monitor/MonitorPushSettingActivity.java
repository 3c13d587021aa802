/*
 * Shows and edits push settings for the monitor feature. initBaseView binds the views and starts
 * two independent loads: loadPushSettings sets the app/WeChat text toggles and the all/smart area
 * radios, and loadSignalSettings builds one group of switches per server group. A change to an
 * area or channel is posted through postPushSetting with a type code. A change to any signal
 * switch goes through saveSignalSetting, which sends the state of every switch on screen. The view
 * tags set while building groups (group id on each group layout, signal id on each switch) are
 * what buildSignalSettingBody reads back.
 */
package com.fentalor.stock.module.quote.monitor;

import com.jakewharton.rxbinding4.view.RxView;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.api.MonitorLoader;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorPushSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.request.MonitorSignalSettingRequestBody;
import com.fentalor.stock.module.quote.monitor.api.response.PushSettingListResponse;
import com.fentalor.stock.module.quote.monitor.api.response.PushSignalSettingListResponse;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.net.StockBaseObserver;

import kotlin.Unit;

public class MonitorPushSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    //====================================标题
    private TitleBar titleBar;//标题栏


    //====================================推送赛道
    private TextView appRadioText;//仅app消息
    private TextView wechatRadioText;//仅微信推送
    private TextView describeText;//智能赛道描述

    private RadioGroup pushAreaGroup;//推送赛道
    private RadioButton allAreaRadio;//全赛道
    private RadioButton smartAreaRadio;//仅智能赛道

    private LinearLayout switchContainer;//分组指标容器

    private MonitorLoader loader = new MonitorLoader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_monitor_push_setting_layout;
    }


    /**
     * Clears switchContainer before building, so a repeated load replaces the groups instead of
     * adding to them. It also assigns switchContainer, which buildSignalSettingBody reads, so that
     * field stays null until this has run once.
     */
    private void addSignalGroups(List<PushSignalSettingListResponse.SignalSettingBean.GroupBean> groups) {
        switchContainer = findViewById(R.id.mSwitchContainerLayout);
        //清空之前view
        switchContainer.removeAllViews();
        //生成分组view
        for (int i = 0; i < groups.size(); i++) {
            PushSignalSettingListResponse.SignalSettingBean.GroupBean group = groups.get(i);
            int groupId = group.getGroupId();
            LinearLayout groupLayout = createGroupLayout(groupId);
            switchContainer.addView(groupLayout);

            //生成分组标题
            TextView groupTitle = createGroupTitle(i, group);
            groupLayout.addView(groupTitle);

            //生成每个有效开关
            List<PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean> signals = group.getSignal();
            for (PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signal : signals) {
                // Signals with id 10 or 13 get no switch, so they never appear in a setting built
                // from the screen.
                if(signal.getSignalId() ==10 || signal.getSignalId() ==13){
                    continue;
                }
                //填充数据
                signal.setGroupId(groupId);
                //生成开关
                IndicatorSwitchView switchView = new IndicatorSwitchView(this);
                // The start state comes from getDefult (1 means on) and is applied before the
                // change listener is attached a few lines below.
                switchView.setOpen(signal.getDefult() == 1);//初始化开关状态
                switchView.setIndicatorText(signal.getSignalName());
                switchView.setIndicatorTextColor(R.color.monitor_default_text_Color);
                switchView.setIndicatorTextSize(R.dimen.sp_14);
                LinearLayout.LayoutParams switchLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                switchView.setLayoutParams(switchLayoutParams);
                switchView.setIndicatorSwitchLayoutHeight(UiUtil.dp2px(50.0F));
                // buildSignalSettingBody casts this tag back to Integer, so it must stay an
                // Integer signal id.
                switchView.setTag(signal.getSignalId());
                // The signal bean is captured so that a successful save can update its stored
                // default.
                switchView.setOnCheckedChangeListener((buttonView, isChecked) -> onSignalSwitchChanged(signal, buttonView, isChecked));
                groupLayout.addView(switchView);
            }
        }
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.getRightView().setText(R.string.mine_remind);
        //右按钮点击
        RxView.clicks(titleBar.getRightView())
                .throttleFirst(500,TimeUnit.MILLISECONDS)
                .subscribe(new StockBaseObserver<Unit>() {
                    @Override
                    public void onNext(Unit aBoolean) {
                        super.onNext(aBoolean);
                        startActivity(new Intent(MonitorPushSettingActivity.this, MyMonitorPushActivity.class));
                    }
                });
    }

    /**
     * 构建开关组布局
     */
    private LinearLayout createGroupLayout(int groupId) {
        LinearLayout groupLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        groupLayout.setOrientation(LinearLayout.VERTICAL);
        groupLayout.setLayoutParams(linearLayoutParams);
        // buildSignalSettingBody casts this tag back to Integer to fill each request entry's group
        // id.
        groupLayout.setTag(groupId);
        return groupLayout;
    }

    /**
     * 构建开关组标题
     */
    private TextView createGroupTitle(int i, PushSignalSettingListResponse.SignalSettingBean.GroupBean group) {
        TextView groupTitle = new TextView(this);
        // Every group gets the same fixed string; neither the index nor the group argument changes
        // the result.
        groupTitle.setText(getResources().getString(R.string.push_condition_setting));
        groupTitle.setTextColor(getResources().getColor(R.color.monitor_third_text_Color));
        groupTitle.getPaint().setTextSize(getResources().getDimension(R.dimen.sp_14));
        ViewGroup.MarginLayoutParams groupTitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves 30dp above each title to separate groups and 14dp below it before the first
        // switch.
        groupTitleLayoutParams.setMargins(0, UiUtil.dp2px(30.0F), 0, UiUtil.dp2px(14.0F));
        groupTitle.setLayoutParams(groupTitleLayoutParams);
        return groupTitle;
    }

    /*
        信号开关事件监听
        */
    private void onSignalSwitchChanged(PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signal, CompoundButton buttonView, boolean isChecked) {
        saveSignalSetting(buttonView, signal, isChecked);
    }

    /**
     * Walks every group layout, skips children that are not switches (such as the title) and
     * collects the tagged ids of open switches. A group with no open switch is left out. For
     * example, group 3 with switch 5 on and switch 7 off, plus group 4 with all switches off,
     * yields one entry {groupId 3, signalId [5]}. If every switch is off, the list is empty.
     */
    private MonitorSignalSettingRequestBody buildSignalSettingBody() {
        MonitorSignalSettingRequestBody signalSettingBody = new MonitorSignalSettingRequestBody();
        List<MonitorSignalSettingRequestBody.SignalSettingListBean> signalSettingListBeans = new ArrayList<>();
        for (int i = 0; i < switchContainer.getChildCount(); i++) {
            // The cast holds because addSignalGroups adds only LinearLayouts to this container.
            LinearLayout groupLayout = (LinearLayout)switchContainer.getChildAt(i);
            List<Integer> signalIds = new ArrayList<>();
            for (int j = 0; j < groupLayout.getChildCount(); j++) {
                View childView = groupLayout.getChildAt(j);
                if (childView instanceof IndicatorSwitchView) {
                    IndicatorSwitchView indicatorSwitchView = (IndicatorSwitchView)childView;
                    if (indicatorSwitchView.isOpen()) {
                        signalIds.add((Integer)indicatorSwitchView.getTag());
                    }
                }
            }
            if (signalIds.size() > 0) {
                MonitorSignalSettingRequestBody.SignalSettingListBean signalSettingListBean = new MonitorSignalSettingRequestBody.SignalSettingListBean();
                signalSettingListBean.setGroupId((Integer)groupLayout.getTag());
                signalSettingListBean.setSignalId(signalIds);
                signalSettingListBeans.add(signalSettingListBean);
            }
        }
        signalSettingBody.setList(signalSettingListBeans);
        return signalSettingBody;
    }

    //=================================================================================================
    //=============================================指标切换开关==========================================
    //=================================================================================================

    private void loadSignalSettings() {
        loader.getSignalSettingList().compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<PushSignalSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSignalSettingListResponse> pushSignalSettingListResponseBaseResponse) {
                        super.onNext(pushSignalSettingListResponseBaseResponse);
                        if (pushSignalSettingListResponseBaseResponse.isSuccess()) {
                            PushSignalSettingListResponse data = pushSignalSettingListResponseBaseResponse.getData();
                            List<PushSignalSettingListResponse.SignalSettingBean.GroupBean> groups = data.getList().getGroup();
                            // A null or empty group list leaves the container as it is, keeping
                            // any switches already built.
                            if (groups != null && groups.size() > 0) {
                                addSignalGroups(groups);
                            }
                        }
                    }
                });
    }

    /**
     * The body is built from the switches' current positions, so it already includes the change
     * just made. Only a successful response updates the signal's default; on an error or an
     * unsuccessful response, neither the switch nor the bean is changed here.
     */
    private void saveSignalSetting(CompoundButton buttonView, PushSignalSettingListResponse.SignalSettingBean.GroupBean.SignalBean signal, boolean isChecked) {
        loader.postSignalSetting(buildSignalSettingBody())
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            signal.setDefult(isChecked ? 1 : 0);
                        }
                    }
                });

    }

    //=================================公用================================================
    @Override
    protected void initBaseView() {
        super.initBaseView();
        // The view fields must be bound before the loads start because the load callbacks write to
        // them.
        initTitleBar();

        appRadioText = findViewById(R.id.mAppRb);
        wechatRadioText = findViewById(R.id.mWeChatRb);
        pushAreaGroup = findViewById(R.id.mPushAreaGroup);
        allAreaRadio = findViewById(R.id.mPushAreaAllRb);
        smartAreaRadio = findViewById(R.id.mPushAreaSmartRb);
        describeText = findViewById(R.id.tv_smart_describe);

        // Both requests run asynchronously, with no set order between their callbacks.
        loadPushSettings();
        loadSignalSettings();

        appRadioText.setOnClickListener(this);
        wechatRadioText.setOnClickListener(this);
        describeText.setOnClickListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup radio, int resId) {
        // Choosing all areas posts status 0 and smart-only posts status 1, both with type 2; any
        // other id sends nothing.
        if (resId == R.id.mPushAreaAllRb) {
            postPushSetting(false, 2);
        } else if (resId == R.id.mPushAreaSmartRb) {
            postPushSetting(true, 2);
        }
    }

    private void bindPushAreaListener(){
        // Called only after loadPushSettings has set the radios, so those programmatic setChecked
        // calls trigger no request.
        pushAreaGroup.setOnCheckedChangeListener(MonitorPushSettingActivity.this);
    }

    private void loadPushSettings() {
        loader.getPushSettingList().compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<PushSettingListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<PushSettingListResponse> pushSettingListResponseBaseResponse) {
                        super.onNext(pushSettingListResponseBaseResponse);
                        if(pushSettingListResponseBaseResponse!=null){
                            if(pushSettingListResponseBaseResponse.isSuccess()){
                                List<PushSettingListResponse.ListBean> listBeans = pushSettingListResponseBaseResponse.getData().getList();
                                for (PushSettingListResponse.ListBean listBean : listBeans) {
                                    //app、微信开关
                                    if(listBean.getType() == 4){
                                        List<PushSettingListResponse.ListBean.ListSubBean> list = listBean.getList();
                                        for (PushSettingListResponse.ListBean.ListSubBean listSubBean : list) {
                                            // Each sub entry overwrites the selection, so with
                                            // several entries only the last status counts; an
                                            // empty list leaves the toggle as it was.
                                            wechatRadioText.setSelected(listSubBean.getStatus() == 1);
                                        }
                                    }
                                    //当前赛道
                                    else if(listBean.getType() == 2){
                                        List<PushSettingListResponse.ListBean.ListSubBean> list = listBean.getList();
                                        for (PushSettingListResponse.ListBean.ListSubBean listSubBean : list) {
                                            // As with the WeChat toggle, only the last sub entry's
                                            // status decides the smart-area radio.
                                            smartAreaRadio.setChecked(listSubBean.getStatus() == 1);
                                        }
                                    }
                                }
                                //默认仅app，不能都开
                                appRadioText.setSelected(!wechatRadioText.isSelected());
                                // Each control is derived from its partner so that exactly one of
                                // each pair is selected; for example, a WeChat status of 1 leaves
                                // app unselected.
                                allAreaRadio.setChecked(!smartAreaRadio.isChecked());

                                bindPushAreaListener();

                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //仅app消息
            case R.id.mAppRb:
                // Tapping the option that is already active does nothing, so no duplicate request
                // is sent.
                if(appRadioText.isSelected()){
                    break;
                }
                wechatRadioText.setSelected(false);
                appRadioText.setSelected(true);
                postPushSetting(false, 4);
                break;
            //仅微信推送
            case R.id.mWeChatRb:
                if(wechatRadioText.isSelected()){
                    break;
                }
                // Choosing WeChat needs a bound WeChat account. Without one, the selection stays
                // as it is and a web page for binding is opened instead.
                if (SingleManager.getUserInfo().isBindWeChat()) {
                    wechatRadioText.setSelected(true);
                    appRadioText.setSelected(false);
                    postPushSetting(true, 4);
                } else {
                    CommonWebViewActivity.startWithTitleAndUrl(MonitorPushSettingActivity.this, "", ApiUrls.buildUrl("/webapp/market/generator.html?key=binding_wechat"));
                }
                break;
            case R.id.tv_smart_describe:
                DialogHelper.showInfoDialog(MonitorPushSettingActivity.this,getResources().getString(R.string.monitor_smart_describe_tips));
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
    消息推送设置
     */
    protected void postPushSetting(boolean status, int type) {
        // Sends a one-entry list with status 1 or 0 under the given type. Callers change the
        // toggles before the request, so the callbacks below restore the previous channel state
        // for type 4.
        List<MonitorPushSettingRequestBody.PushSettingListBean> list = new ArrayList<>();
        MonitorPushSettingRequestBody.PushSettingListBean pushSettingListBean = new MonitorPushSettingRequestBody.PushSettingListBean();
        int userState = status ? 1 : 0;
        pushSettingListBean.setStatus(userState);
        list.add(pushSettingListBean);
        loader.postPushSetting(new MonitorPushSettingRequestBody(type, list)).compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse>() {
            @Override
            public void onNext(BaseResponse t) {
                super.onNext(t);
                if (t.isSuccess()) {
                    DialogHelper.showToast(getResources().getString(R.string.set_success));
                } else {
                    DialogHelper.showToast(String.format(getResources().getString(R.string.setting_fail_whith_error_code), t.getCode()));
                    // For a WeChat request (status true), a failure sets WeChat back to unselected
                    // and app to selected; for an app request it does the reverse. Type 2 radios
                    // are not reverted.
                    if (type == 4) {
                        wechatRadioText.setSelected(!status);
                        appRadioText.setSelected(status);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The same reversal runs on a transport error, so the channel toggles match the
                // last state the server accepted.
                if (type == 4) {
                    wechatRadioText.setSelected(!status);
                    appRadioText.setSelected(status);
                }
            }
        });
    }
}
