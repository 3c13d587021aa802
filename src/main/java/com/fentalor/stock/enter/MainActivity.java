/*
 * Hosts the app's bottom-tab shell. Six radio buttons map to tab indices 0–5. onTabChecked or
 * switchToTab passes an index to showTabPage, which hides every fragment and then shows, or adds
 * from createFragment, the one tagged by getTabTag. currentTab holds the shown index and is saved
 * across recreation, while the static activeInstances and accountChanged outlive any single
 * instance. onCreate drops the framework's saved fragment state, handles launch intents,
 * subscribes to bus events that recreate the activity or rebuild the trade tab, and starts the
 * broker, currency, update and startup loads.
 */
package com.fentalor.stock.enter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.entry.SchemeRouter;
import app.finance.BrokerManager;
import app.lifecycle.BiometricLogin;
import app.lifecycle.StringPair;
import com.trello.rxlifecycle4.android.ActivityEvent;
import app.message.MessageCenter;
import app.model.CodeHolder;
import app.model.LogUploadEvent;
import app.net.StockBaseObserver;
import app.util.AppUtils;
import app.util.EmptyCheckUtil;
import app.util.KeyValueStore;
import app.util.UiUtil;

import dialogs.DialogHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.net.NetStateListener;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.information.fragment.NewsInformationFragment;
import com.fentalor.stock.module.quote.market.MarketContainerFragment;
import com.fentalor.stock.module.quote.optional.OptContainerFragment;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.BrokerReleaseListResponse;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.response.CurrencyEnumResp;
import com.fentalor.stock.module.trade.hold.AssetContainerFragment;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.MineFragment;
import com.fentalor.stock.module.user.TradePwdIdentifyActivity;
import com.fentalor.stock.module.user.fund.FundPwdLoginFragment;
import com.fentalor.stock.module.user.fund.fragment.FundOpenAccountFragment;
import com.fentalor.stock.module.web.FundFragment;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.SecuName;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.LogUploadService;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.bean.MessageStrategy;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.util.List;

import router.LinkOpener;

import feature.FeatureKey;

import update.UpdateChecker;
import update.UpdateHelper;
import update.UpdateState;
import update.UpgradeDownloader;

public class MainActivity extends BaseActivity implements NetStateListener {

    /**
     * Count of created, not yet destroyed instances. onCreate raises it and onDestroy lowers it,
     * never below zero. SchemeActivity reads it through getActiveInstances to decide whether the
     * app is already running.
     */
    private static int activeInstances = 0;

    private FrameLayout mFlContent;
    /**
     * UI
     */
    private RadioGroup mBottomTab;
    private RadioButton optionalRadio;
    private RadioButton marketRadio;
    private RadioButton infoRadio;
    private RadioButton fundRadio;
    private RadioButton tradeRadio;
    private RadioButton mineRadio;

    /**
     * data
     */
    private Fragment currentFragment;
    /**
     * Index of the tab shown last: 0 optional, 1 market, 2 info, 3 trade, 4 mine, 5 fund. It is
     * saved under "currPageIndex" so a recreated activity reopens the same tab.
     */
    private int currentTab;
    /**
     * Created and started at the end of onCreate and stopped in onDestroy.
     */
    private SecuName startupTask;
    //退出时间
    private long mExitTime = 0;
    private boolean isExit = false;
    /**
     * Static so the value survives recreate(). The CodeHolder bus event sets it just before
     * recreating. The user-state handler then rebuilds the trade fragment even when an asset page
     * would otherwise be kept, and clears the flag afterwards.
     */
    private static boolean accountChanged = false;

    /**
     * Builds a fresh fragment for a tab index. The trade tab (3) picks by trade state: the asset
     * page when authorisation is satisfied, the fund-password login when the user is only ready
     * for trade, otherwise the open-account page. Any index outside 0–5 falls through to a market
     * page, matching getTabTag's "market" default, so index 7 is both built and tagged as the
     * market tab.
     */
    private Fragment createFragment(int tabIndex) {
        switch (tabIndex) {
            case 0:
                return OptContainerFragment.newInstance();
            case 1:
                return new MarketContainerFragment();
            case 3:
                if (TradeAuthUtil.isAuthSatisfied()) {
                    return new AssetContainerFragment();
                } else if (TradeAuthUtil.isReadyForTrade()) {
                    return new FundPwdLoginFragment();
                } else {
                    return new FundOpenAccountFragment();
                }
            case 4:
                return new MineFragment();
            case 5:
                return new FundFragment();
            case 2:
                return new NewsInformationFragment();
        }
        return new MarketContainerFragment();
    }

    /**
     * Runs 8 seconds after onCreate through postDelayed on the tab group, making the same upload
     * call as the LogUploadEvent subscription.
     */
    private static void resetUserState() {
        LogUploadService.upload(1);
    }

    /**
     * Decides from the stored expiry whether the login token needs refreshing. Both paths end by
     * logging out of the trade account, but the refresh path does so only once refreshLoginToken
     * emits a value.
     */
    private void refreshTokenIfNeeded() {
        try {
            long exp = SingleManager.getUserInfo().getExpiration();
            long curTime = System.currentTimeMillis();
            // Whole days left, truncated toward zero. 6.5 days (561,600,000 ms) gives 6 and
            // triggers a refresh, while 7.9 days gives 7 and does not. An expiry already passed
            // gives a negative count, which also refreshes.
            long overTime = (exp - curTime) / (1000 * 60 * 60 * 24);
            if (overTime < 7) {
                TradeAuthUtil.refreshLoginToken()
                        .subscribe(new NextObserver<Boolean>() {
                            @Override
                            public void onNext(Boolean value) {
                                TradeAuthUtil.logoutTradeAccount();
                            }
                        });
            } else {
                TradeAuthUtil.refreshUserInfoIfLogin();
                TradeAuthUtil.logoutTradeAccount();
            }
        } catch (Exception e) {
            // Any exception from reading the user info or starting the refresh is only logged, so
            // onCreate carries on.
            Logger.e(TAG, e);
            Logger.w(TAG, "on MainActivity refreshToken error");
        }
    }

    /**
     * Inflates the layout, binds the tab radios and attaches checkedListener. The fund tab is
     * shown only when its feature is enabled, and the info tab is hidden when the news-control
     * feature is enabled.
     */
    private void initViews() {
        // Status-bar colouring through UiUtil is applied only below API 23, before the content
        // view is set.
        if (Build.VERSION.SDK_INT < 23) { // below API 23
            UiUtil.setStatusBarColorImmersive(this, 0);
        }
        setContentView(R.layout.activity_main);
        mFlContent = findViewById(R.id.content);
        mBottomTab = findViewById(R.id.bottom_tab_radio_group);
        optionalRadio = findViewById(R.id.radio_optional);
        marketRadio = findViewById(R.id.radio_market);
        infoRadio = findViewById(R.id.radio_info);
        fundRadio = findViewById(R.id.radio_fund);
        tradeRadio = findViewById(R.id.radio_trade);
        mineRadio = findViewById(R.id.radio_mine);
        mBottomTab.setOnCheckedChangeListener(checkedListener);

        fundRadio.setVisibility(SingleManager.getFeatureStrategy().isEnabled(FeatureKey.TRADE_FUND) ? View.VISIBLE : View.GONE);
        infoRadio.setVisibility(SingleManager.getFeatureStrategy().isEnabled(FeatureKey.NEWS_CONTROL) ? View.GONE : View.VISIBLE);

    }

    /**
     * Reapplies each tab's top icon at 20 dp square, then the trade tab's label and icon. It runs
     * from onResume and on skin change so the icons follow the current theme.
     */
    private void refreshTabIcons() {
        ResourceUtils.setTopDrawableRes(this, optionalRadio, R.drawable.selector_tab_optional,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        ResourceUtils.setTopDrawableRes(this, marketRadio, R.drawable.selector_tab_market,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        ResourceUtils.setTopDrawableRes(this, infoRadio, R.drawable.selector_tab_king,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        ResourceUtils.setTopDrawableRes(this, mineRadio, R.drawable.selector_tab_mine,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        ResourceUtils.setTopDrawableRes(this, fundRadio, R.drawable.selector_tab_fund,
                UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        updateTradeTab(SingleManager.getUserInfo());
    }



    /**
     * Kept in a field so switchToTab can detach and reattach this same listener.
     */
    private RadioGroup.OnCheckedChangeListener checkedListener = this::onTabChecked;

    private void openTradePasswordPage() {
        TradePwdIdentifyActivity.openWithIdentifyType(this, true);
    }

    /**
     * True only when the user is logged in, has opened an account, has no trade password yet, and
     * the password-verification feature is on. onTabChecked uses it to hold the user back from the
     * trade tab.
     */
    private boolean needTradePwdVerify() {
        UserInfo userInfo = SingleManager.getUserInfo();
        boolean isOpenTradeVerify = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_PASSWORD_ID_VERIFICATION);
        if (userInfo.isLogin() && userInfo.isOpenedAccount() && !userInfo.isTradePassword() && isOpenTradeVerify) {
            return true;
        }
        return false;
    }

    /**
     * Checks the radio that matches a tab index, and skips the call when that radio is already
     * checked. Any index other than 0, 2, 3, 4 or 5 selects the market radio, so both index 1 and
     * out-of-range values land there.
     */
    private void checkTabRadio(int tabIndex) {
        switch (tabIndex) {
            case 0:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_optional) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_optional);
                }
                break;
            default:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_market) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_market);
                }
                break;
            case 3:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_trade) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_trade);
                }
                break;
            case 4:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_mine) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_mine);
                }
                break;
            case 5:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_fund) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_fund);
                }
                break;
            case 2:
                if (mBottomTab.getCheckedRadioButtonId() != R.id.radio_info) {
                    UiUtil.checkRadioButton(mBottomTab, R.id.radio_info);
                }
                break;
        }
    }



    /**
     * Shows the rooted-device warning at most once. The flag is stored before the dialog opens,
     * and once stored it makes every later call return early.
     */
    private void showRootWarning() {
        if (AppSettings.getSettings().getBoolean("key_app_root_tips")) {
            return;
        }

        if (AppUtils.isRootDevice()) {
            // 本地标记，两次都不在提示
            AppSettings.getSettings().putBoolean2("key_app_root_tips", true);
            DialogHelper.showDialog(this,
                    getString(R.string.common_root_warning_title),
                    getString(R.string.common_root_warning_msg),
                    getString(R.string.i_know), null, null, null, true);
        }
    }

    public static int getActiveInstances() {
        return activeInstances;
    }

    /**
     * Only the label depends on whether a fund account is bound: "account" when it is, "open
     * account" otherwise. Both branches set the same icon.
     */
    private void updateTradeTab(UserInfo userInfo) {
        if (userInfo.isHasBindFundAccount()) {
            tradeRadio.setText(R.string.tab_account);
            ResourceUtils.setTopDrawableRes(this, tradeRadio, R.drawable.selector_tab_trade_account
                    , UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        } else {
            tradeRadio.setText(R.string.open_account);
            ResourceUtils.setTopDrawableRes(this, tradeRadio, R.drawable.selector_tab_trade_account
                    , UiUtil.dp2px(20.0F), UiUtil.dp2px(20.0F));
        }
    }

    /**
     * Fetches the currency enumeration and caches it as JSON under "key_currency_enum" only on
     * success. A failed response leaves any earlier cached value in place.
     */
    private void fetchCurrencyEnum() {
        TradeLoader.get().getCurrencyEnum().subscribe(new StockBaseObserver<BaseResponse<CurrencyEnumResp>>() {
            @Override
            public void onNext(BaseResponse<CurrencyEnumResp> data) {
                super.onNext(data);
                if (data.isSuccess()) {
                    String  value= SingleManager.getGson().toJson(data.getData());
                    KeyValueStore.getInstance().putString("key_currency_enum", value);

                }
            }
        });
    }

    /**
     * Routes a launch intent. A URI whose scheme SchemeRouter knows goes straight to the router.
     * Otherwise a push-payload extra is parsed and opened, or a logout-message extra opens a
     * dialog. A null intent and an empty payload are ignored.
     */
    private void handleIntent(Intent intent) {
        Logger.i(TAG, "handleIntentMore");
        if (intent == null) {
            Logger.i(TAG, "handleIntentMore intent null");
            return;
        }

        Uri uri = intent.getData();
        if (uri != null && SchemeRouter.isKnownSchemeName(uri.getScheme())) {
            Logger.i(TAG, "handleIntentScheme:" + uri.toString());
            SchemeRouter.route(this, uri);
        } else {
            if (intent.hasExtra("zaldavex_push_param")) {
                String paramData = intent.getStringExtra("zaldavex_push_param");
                String paramId = intent.getStringExtra("zaldavex_push_id");

                Logger.i(TAG, "zaldavex push msg:" + paramData);

                if (TextUtils.isEmpty(paramData)) {
                    return;
                }

                try {
                    // The payload is JSON for MessageStrategy. A parse failure lands in the catch
                    // below and is only logged.
                    MessageStrategy messageStrategy = SingleManager.getGson().fromJson(paramData, MessageStrategy.class);
                    if (messageStrategy != null) {
                        // LinkOpener turns the message's native link into an intent. A null result
                        // means there is no target, so nothing opens.
                        Intent gotoIntent = LinkOpener.createIntent(this, messageStrategy.getGotoNativeUrl());
                        if (gotoIntent == null) {
                            return;
                        }

                        Uri gotoIntentUri = gotoIntent.getData();
                        if (gotoIntentUri != null && SchemeRouter.isKnownSchemeName(gotoIntentUri.getScheme())) {
                            Logger.i(TAG, "gotoIntentScheme:" + gotoIntentUri.toString());
                            SchemeRouter.route(this, gotoIntentUri);
                        } else {
                            // Before an intent built from push data is started, the URI-grant
                            // flags are cleared and the selector is dropped. The started activity
                            // therefore gets no URI read or write grants from this app, and
                            // resolution uses the intent itself rather than a selector.
                            gotoIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                            gotoIntent.setSelector(null);
                            startActivity(gotoIntent);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e);
                }
            } else if (intent.hasExtra("push_login_out")) {
                // Shown with an empty title; its confirm button calls gotoLogin.
                DialogHelper.showDialog(this, "", intent.getStringExtra("push_login_out")
                        , ResourceUtils.getString(R.string.confirm), this::gotoLogin, null, null, false);
            }
        }
    }

    /**
     * Listener for the bottom tabs. It ignores ids that are not in the group, non-positive ids
     * such as -1 after the group is cleared, and radios that are not checked, so only a newly
     * selected tab goes on.
     */
    private void onTabChecked(RadioGroup group, int checkedId) {
        if (mBottomTab.findViewById(checkedId) == null) {
            Logger.i(TAG, "mBottomTab checkedId null");
            return;
        }

        if (checkedId <= 0) {
            Logger.i(TAG, "checkedId " + checkedId + " not checked!!");
            return;
        }
        //选中
        if(!((RadioButton)mBottomTab.findViewById(checkedId)).isChecked()){
            //取消选中
            Logger.i(TAG, "mBottomTab checkedId " + checkedId );
            return;
        }
        UserInfo userInfo = SingleManager.getUserInfo();

        // Stays 0 for a checked id that matches none of the cases below.
        int toTabIndex = 0;
        switch (checkedId) {
            case R.id.radio_optional:
                toTabIndex = 0;
                break;
            case R.id.radio_market:
                toTabIndex = 1;
                marketRadio.setTag(true);
                break;
            case R.id.radio_info:
                toTabIndex = 2;
                infoRadio.setTag(true);
                break;
            case R.id.radio_trade:
                toTabIndex = 3;
                // Refreshes the user info when a logged-in user without a bound fund account
                // selects the trade tab.
                if (userInfo.isLogin() && !userInfo.isHasBindFundAccount()) {
                    TradeAuthUtil.refreshUserInfoIfLogin();
                }
                break;
            case R.id.radio_mine:
                toTabIndex = 4;
                break;
            case R.id.radio_fund:
                toTabIndex = 5;
                break;
        }

        // Selecting the mine tab while logged out opens login only when biometric login is
        // enabled. The tab page is still shown below either way.
        if (toTabIndex == 4 && !userInfo.isLogin()) {
            if (BiometricLogin.INSTANCE.isBiometricEnabled()) {
                LoginActivity.start(this);
            }
        }

        // When a trade password must be set first, the dialog offers the password page. The radio
        // is then moved back to currentTab, which has not changed yet, so the previously selected
        // tab stays selected.
        if (toTabIndex == 3 && needTradePwdVerify()) {
            TradeAuthUtil.showNoTradePasswordDialog(this, this::openTradePasswordPage);
            checkTabRadio(currentTab);
        } else {
            showTabPage(toTabIndex, "");
        }
    }

    /**
     * Makes tabIndex the visible page. It hides every fragment, then shows the tab's tagged
     * fragment, or adds a new one from createFragment carrying jumpTag in its "jump_tag" argument.
     * An existing BaseFragment receives jumpTag through jumpTag() instead.
     * commitNowAllowingStateLoss applies each transaction synchronously, even after state has been
     * saved.
     */
    private void showTabPage(int tabIndex, String jumpTag) {
        currentTab = tabIndex;
        Logger.i(TAG, "updateTabPageContent " + currentTab);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // With a jumpTag on tab 0, the optional container is removed rather than hidden, so it
            // is rebuilt with the new jump argument.
            if (fragment instanceof OptContainerFragment
                    && tabIndex == 0 && !TextUtils.isEmpty(jumpTag)) {
                transaction.remove(fragment);
            } else {
                transaction.hide(fragment);
            }
        }

        // Committing the removal at once keeps findFragmentByTag below from finding the removed
        // fragment. With an empty jumpTag, the hides and the show or add share a single commit.
        if (!TextUtils.isEmpty(jumpTag)) {
            transaction.commitNowAllowingStateLoss();
            transaction = getSupportFragmentManager().beginTransaction();
        }

        String tag = getTabTag(tabIndex);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tabIndex);
            Bundle bundle = new Bundle();
            bundle.putString("jump_tag", jumpTag);
            fragment.setArguments(bundle);
            transaction.add(R.id.content, fragment, tag);
        } else {
            transaction.show(fragment);
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).jumpTag(jumpTag);
            }
        }
        currentFragment = fragment;
        transaction.commitNowAllowingStateLoss();
    }

    private void gotoLogin() {
        LoginActivity.start(this);
    }

    private void initStartupTask() {
        startupTask = new SecuName(this);
        startupTask.start();
    }

    /**
     * Resets the broker flag, then requests the broker list for the locally stored version. A
     * successful response with data stores the new version and the broker list. The request is
     * bound to this activity's lifecycle.
     */
    private void loadBrokerList() {
        BrokerManager.getInstance().resetBrokerFlag();
        int localVersion = BrokerManager.getInstance().getBrokerListVersion();
        new NewsHttpLoader()
                .getBrokerList(localVersion)
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<BrokerReleaseListResponse>>() {
                    @Override
                    public void onNext(BaseResponse<BrokerReleaseListResponse> listBaseResponse) {
                        super.onNext(listBaseResponse);
                        if (listBaseResponse.isSuccess() && listBaseResponse.getData() != null) {
                            BrokerManager.getInstance().setBrokerListVersion(listBaseResponse.getData().getVersion());
                            BrokerManager.getInstance().saveBrokers(listBaseResponse.getData().getBrokerList());
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved fragment state is removed and super receives an empty bundle, so no tab fragment
        // is restored by the framework. Tabs are rebuilt from currentTab instead.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        super.onCreate(savedInstanceState == null ? null : new Bundle());
        activeInstances++;
        initState(savedInstanceState);
        initViews();
        // Only the tab index is read back from a saved bundle. Launch intents are handled only on
        // a fresh start, so a recreate does not replay a deep link or push.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("currPageIndex", 0);
        } else {
            handleIntent(getIntent());
        }

        // currentFragment is still null here. Selecting the radio for currentTab lets the group's
        // listener, onTabChecked, build that page.
        if (currentFragment == null) {
            checkTabRadio(currentTab);
        }

        // An account-change event sets accountChanged and then recreates the activity.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, CodeHolder.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<CodeHolder>() {
                    @Override
                    public void onNext(CodeHolder value) {
                        accountChanged = true;
                        recreate();
                    }
                });

        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, LogUploadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new NextObserver<LogUploadEvent>() {
                    @Override
                    public void onNext(LogUploadEvent value) {
                        LogUploadService.upload(1);
                    }
                });
        // On each user-state change, a user switch clears the trade login time and records the
        // foreground time. A logged-in user's avatar and nickname are handed to biometric login,
        // whose switch is turned off when its stored uuid differs. The trade tab is then
        // relabelled and trade state is cleared on logout.
        SingleManager.getRxBus()
                .toAutoLifecycleObservable(this, UserManager.UserStateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NextObserver<UserManager.UserStateEvent>() {
                    @Override
                    public void onNext(UserManager.UserStateEvent value) {
                        try {
                            if (value.isUserSwitched()) {
                                SecureManager secureManager = SecureManager.INSTANCE;
                                secureManager.clearTradeLoginTime();
                                secureManager.saveForegroundTime();
                            }
                            FragmentManager fm = getSupportFragmentManager();
                            Fragment tradeFragment = fm.findFragmentByTag(getTabTag(3));

                            UserInfo user = value.getUser();
                            if (SingleManager.getUserInfo().isLogin()) {
                                BiometricLogin.INSTANCE.setLoginProfile(new StringPair(user.getAvatar(), user.getNickname()));
                                if (BiometricLogin.INSTANCE.getLoginUuid() != SingleManager.getUserInfo().getUuid()) {
                                    BiometricLogin.INSTANCE.setBiometricSwitch(false);
                                }
                            }
                            updateTradeTab(user);
                            if (!user.isLogin()) {
                                TradeAuthUtil.clearTradeState();
                            }
                            // The early returns keep the trade fragment when it already fits. That
                            // means the open-account page for a user without a fund account, the
                            // password-login page when ready for trade, and the asset page when
                            // authorised with no account change pending. A logged-out user keeps
                            // an open-account page.
                            if (user.isLogin()) {
                                if (!user.isHasBindFundAccount() && tradeFragment instanceof FundOpenAccountFragment) {
                                    return;
                                }

                                if (TradeAuthUtil.isReadyForTrade() && tradeFragment instanceof FundPwdLoginFragment) {
                                    return;
                                }

                                /* 交易界面的情况好多，单独处理 */
                                if (!accountChanged && TradeAuthUtil.isAuthSatisfied() && tradeFragment instanceof AssetContainerFragment) {
                                    return;
                                }
                                accountChanged = false;
                            } else if (tradeFragment instanceof FundOpenAccountFragment) {
                                return;
                            }
                            // Removing the fragment makes createFragment choose again. It is
                            // re-added at once only when the trade tab is showing, otherwise on
                            // the next visit to that tab.
                            if (tradeFragment != null) {
                                // 账户切换重新加载tab
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.remove(tradeFragment);
                                ft.commitNowAllowingStateLoss();
                                if (currentTab == 3) {
                                    showTabPage(currentTab, "");
                                }
                            }
                        } catch (Throwable t) {
                            // Failures inside this handler are caught here and only logged.
                            Logger.e(TAG, t);
                        }
                    }
                });

        // A foreground app with no logged-in user opens login straight away. onNewIntent repeats
        // the same check.
        if (BaseApplication.getInstance().isForeground() && !SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
        }

        loadBrokerList();

        mBottomTab.postDelayed(MainActivity::resetUserState, 8 * 1000);
        showRootWarning();

        // Clears the update-shown flag before binding the checker and downloader and starting an
        // update check.
        UpdateState.INSTANCE.setUpdateShown(false);
        UpdateHelper.getInstance().bind(new UpdateChecker(this), new UpgradeDownloader(this)).startCheck();
        fetchCurrencyEnum();
        initStartupTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activeInstances > 0) {
            activeInstances--;
        }
        if (startupTask != null) {
            startupTask.stop();
        }
    }

    @Override
    public void onNetStateChanged(boolean isNetConnected) {
        UpdateHelper.getInstance().onForeground(isNetConnected);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        if (BaseApplication.getInstance().isForeground() && !SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unread message state is refreshed on every resume, and the tab icons are reapplied.
        MessageCenter.getInstance().refreshUnreadState();
        refreshTabIcons();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this index back when the activity is recreated.
        outState.putInt("currPageIndex", currentTab);
    }

    @Override
    protected void onSkinChanged(boolean darkModel) {
        refreshTabIcons();
    }

    /**
     * Exiting takes two back presses within 2000 ms. Because mExitTime starts at 0, the first
     * press always shows the toast and records the time. A press 1500 ms later exits, while one
     * 2500 ms later shows the toast again. On exit, every other tracked activity is finished, then
     * this one.
     */
    public void handleBackPress() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            DialogHelper.showToast(getString(R.string.press_again_exit));
            mExitTime = System.currentTimeMillis();
        } else {
            isExit = true;
            List<Activity> activities= BaseApplication.getInstance().getActivities();
            if(EmptyCheckUtil.isNotEmptyCollection(activities)){
                for(Activity activity:activities){
                    if(activity==this){
                        continue;
                    }
                    activity.finish();
                }
            }
            finish();
        }
    }

    /**
     * Switches tabs from code. The listener is detached while the radio is checked so onTabChecked
     * does not run, which skips its login and trade-password checks. showTabPage then opens the
     * tab with enterTag, and unread state is refreshed.
     */
    public void switchToTab(int tabIndex, String enterTag) {
        mBottomTab.setOnCheckedChangeListener(null);
        checkTabRadio(tabIndex);
        mBottomTab.setOnCheckedChangeListener(checkedListener);
        showTabPage(tabIndex, enterTag);
        MessageCenter.getInstance().refreshUnreadState();
    }

    /**
     * Resets the tab to 0, and refreshes the token only on a fresh start (null bundle). onCreate
     * then overwrites currentTab from a saved bundle.
     */
    public void initState(Bundle bundle) {
        Logger.i(TAG, "init");
        currentTab = 0;
        if (bundle == null) {
            refreshTokenIfNeeded();
        }
    }

    /**
     * Gives the tag each tab's fragment is added and looked up under. Unknown indices map to
     * "market", just as createFragment builds a market page for them.
     */
    private String getTabTag(int index) {
        String tag;
        switch (index) {
            case 0:
                tag = "price";
                break;
            case 1:
                tag = "market";
                break;
            case 2:
                tag = "info";
                break;
            case 3:
                tag = "trade";
                break;
            case 4:
                tag = "me";
                break;
            case 5:
                tag = "fund";
                break;
            default:
                tag = "market";
                break;
        }
        return tag;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected boolean showZaldaVex() {
        return false;
    }
}
