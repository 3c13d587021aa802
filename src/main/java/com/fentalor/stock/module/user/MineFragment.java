/*
 * Drives the signed-in user's personal page: it shows login state, profile details, quote
 * permissions and a set of entries that feature switches turn on or off, and routes each tap to a
 * native screen or an in-app web page. initBaseView finds the views, wires click, refresh and
 * event-bus listeners, and applies feature gates once. Data comes from the shared user info in
 * SingleManager: loadUserInfo refreshes it from the server, and updateMineView redraws the page
 * from it. A reload and redraw run when the page becomes visible, on pull-to-refresh, and after
 * login or account-security screens return OK.
 */
package com.fentalor.stock.module.user;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.jakewharton.rxbinding4.view.RxView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.SafetyUtil;
import app.util.UiUtil;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import event.AboutRedDotEvent;
import event.RefreshFailedEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.banner.BannersFragment;
import com.fentalor.stock.module.user.wiget.FlowSecurityCodeDialog;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.model.http.api.user.QuotePermission;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.LoginResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import app.net.StockBaseObserver;
import app.message.MessageCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import skin.support.content.res.SkinCompatResources;

import feature.FeatureStrategy;
import feature.FeatureKey;

import kotlin.Unit;


import config.MarketConfig;

/**
 * Every tappable entry found in initBaseView is routed through onClick by view id, except the
 * message icon, the theme entry and the back button, which have their own listeners.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout clickLoginLayout;
    private ImageView avatarImage;
    private TextView nicknameText;
    private ConstraintLayout nicknameLayout;
    private LinearLayout quoteLayout, usQuoteLayout, hkQuoteLayout;
    private TextView hkQuoteText, usQuoteText, hkNoLoginQuoteText;
    private TextView aboutText;
    private SmartRefreshLayout refreshLayout;
    private View noLoginQuoteLayout, usQuotaLayout, hkQuotaLayout, questionnaireLayout;
    private ImageView messageImage;
    /**
     * Invite page address from the invite config request; it stays null until a successful
     * response, and the invite entry is hidden while it is empty.
     */
    private String inviteUrl;
    private View securityCodeButton;
    /**
     * Created once in initSecurityCodeDialog and shown again on each tap of the security code
     * button.
     */
    private FlowSecurityCodeDialog securityCodeDialog;
    private View divider, inviteFriendView, w8ConfirmView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, SafetyUtil.decryptValue(TAG));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        View barView = rootView.findViewById(R.id.title_bar);
        View backLayout = rootView.findViewById(R.id.back_iv);
        View titleTv = rootView.findViewById(R.id.tv_title);

        backLayout.setOnClickListener(this::closePage);

        // A true key_intent_activity argument shows the back button, hides the title and uses the
        // title bar background; no arguments or a false value give the reverse.
        if (getArguments() != null && getArguments().getBoolean("key_intent_activity")) {
            backLayout.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            barView.setBackgroundResource(R.color.titleBarBackground);
        } else {
            backLayout.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            barView.setBackgroundResource(R.color.colorForeground);
        }

        rootView.findViewById(R.id.user_info_layout).setOnClickListener(this);
        quoteLayout = rootView.findViewById(R.id.quote_layout);
        hkQuoteLayout = rootView.findViewById(R.id.hk_quote_vo_layout);
        hkQuoteText = rootView.findViewById(R.id.hk_quote_vo_tv);
        hkNoLoginQuoteText = rootView.findViewById(R.id.tv_hk_no_login_quote_permission);
        usQuoteLayout = rootView.findViewById(R.id.us_quote_vo_layout);
        usQuoteText = rootView.findViewById(R.id.us_quote_vo_tv);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.grayBackground));
        noLoginQuoteLayout = rootView.findViewById(R.id.nologin_quote_layout);
        usQuotaLayout = rootView.findViewById(R.id.layout_quota_us);
        hkQuotaLayout = rootView.findViewById(R.id.layout_quota_hk);

        nicknameLayout = rootView.findViewById(R.id.nickname_layout);
        nicknameText = rootView.findViewById(R.id.nickname_tv);
        avatarImage = rootView.findViewById(R.id.avatar_iv);
        aboutText = rootView.findViewById(R.id.about);
        messageImage = rootView.findViewById(R.id.message_iv);
        // The badge added here is removed in onDestroyView, so both calls must stay paired on the
        // same view.
        MessageCenter.getInstance().addBadgeToView(messageImage, 0, 2);
        securityCodeButton = rootView.findViewById(R.id.getSecurityCode);
        inviteFriendView = rootView.findViewById(R.id.inviteFriend);
        w8ConfirmView = rootView.findViewById(R.id.mine_w8Confirm);
        AppConfigHolder instance = AppConfigHolder.instance;
        // The online service entry is visible and clickable only when the organization config has
        // a non-empty service URL; onClick reads the URL again at tap time.
        if (!TextUtils.isEmpty(instance.getOrganizationInfo().getOnlineServiceUrl())) {
            rootView.findViewById(R.id.online_service_tv).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.online_service_tv).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.online_service_tv).setVisibility(View.GONE);
        }
        divider = rootView.findViewById(R.id.divider);
        questionnaireLayout = rootView.findViewById(R.id.mine_questionnaire);
        questionnaireLayout.setOnClickListener(this);

        String aboutNameForLang = instance.getOrganizationInfo().getAboutNameForLang();
        // The about label is built by formatting the about_pattern string with the organization's
        // about name for the current language.
        aboutText.setText(String.format(getString(R.string.about_pattern), aboutNameForLang));

        // throttleFirst lets the first tap in each 500 ms window through and drops the rest; taps
        // at 0, 200 and 600 ms open the message center twice, at 0 and 600.
        RxView.clicks(messageImage).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
            @Override
            public void onNext(Unit o) {
                MessageCenterActivity.openMessageCenter((BaseActivity) mActivity);
            }
        });

        RxView.clicks(rootView.findViewById(R.id.theme_view)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
            @Override
            public void onNext(Unit o) {
                SkinSettingActivity.start(mActivity);
            }
        });

        clickLoginLayout = rootView.findViewById(R.id.click_login_layout);
        clickLoginLayout.setOnClickListener(this);

        // The banner child fragment is added only when MARKETING_BANNER is on;
        // commitAllowingStateLoss lets the transaction commit even if the state has already been
        // saved.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKETING_BANNER)) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.bannerContainer,
                            BannersFragment.newInstance(5, "4:1", 4000L))
                    .commitAllowingStateLoss();
        }


        rootView.findViewById(R.id.help_center).setOnClickListener(this);
        rootView.findViewById(R.id.feedback).setOnClickListener(this);
        rootView.findViewById(R.id.about).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
        rootView.findViewById(R.id.mine_quote).setOnClickListener(this);
        rootView.findViewById(R.id.activityCenter).setOnClickListener(this);
        rootView.findViewById(R.id.couponCenter).setOnClickListener(this);
        rootView.findViewById(R.id.inviteFriend).setOnClickListener(this);
        rootView.findViewById(R.id.account_security).setOnClickListener(this);
        rootView.findViewById(R.id.mine_w8Confirm).setOnClickListener(this);
        // Pull-to-refresh goes to onRefresh, which ends the spinner at once when logged out.
        refreshLayout.setOnRefreshListener(this::onRefresh);

        // The subscription is tied to this fragment's lifecycle; the event swaps the about icon
        // between its red-dot and plain forms, and tapping the about entry resets it to plain.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, AboutRedDotEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<AboutRedDotEvent>() {
            @Override
            public void onNext(AboutRedDotEvent event) {
                if (event.showRedDot) {
                    aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about_reddot, 0, 0, 0);
                } else {
                    aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about, 0, 0, 0);
                }
            }
        });
        // Another part of the app can end the pull-to-refresh as failed by posting this event.
        SingleManager.getRxBus().toAutoLifecycleObservable(this, RefreshFailedEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NextObserver<RefreshFailedEvent>() {
            @Override
            public void onNext(RefreshFailedEvent event) {
                refreshLayout.finishRefresh(false);
            }
        });

        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        if (strategy.isEnabled(FeatureKey.SETTING_THEME)) {
            rootView.findViewById(R.id.theme_view).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the theme entry's space in the layout while hiding it.
            rootView.findViewById(R.id.theme_view).setVisibility(View.INVISIBLE);
        }

        // The my-quote entry is shown if either the HK or the US quote feature is on.
        boolean hasMineQuote = strategy.isAnyEnabled(FeatureKey.MY_QUOTE_HK, FeatureKey.MY_QUOTE_US);
        rootView.findViewById(R.id.mine_quote).setVisibility(hasMineQuote ? View.VISIBLE : View.GONE);
        boolean hasOther = strategy.isEnabled(FeatureKey.MARKETING_OTHER);
        rootView.findViewById(R.id.activityCenter).setVisibility(hasOther ? View.VISIBLE : View.GONE);
        boolean hasCoupon = strategy.isEnabled(FeatureKey.COUPON_CENTER);
        rootView.findViewById(R.id.couponCenter).setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        boolean hasHelpCenter = strategy.isEnabled(FeatureKey.HELP_CENTER);
        rootView.findViewById(R.id.help_center).setVisibility(hasHelpCenter ? View.VISIBLE : View.GONE);
        // Must run after securityCodeButton is looked up, since it sets the click listener on that
        // view.
        initSecurityCodeDialog();

    }

    private void initSecurityCodeDialog() {
        securityCodeDialog = new FlowSecurityCodeDialog();
        securityCodeButton.setOnClickListener(this);
    }

    private void closePage(View view) {
        mActivity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the badge added in initBaseView so the message center drops its reference to this
        // view.
        MessageCenter.getInstance().removeBadge(messageImage);
    }

    /**
     * Called when the app skin changes
     */
    @Override
    protected void onSkinChanged(boolean isNightModel) {
        super.onSkinChanged(isNightModel);
        // The color is read from resources when it is set, so after a skin change the background
        // has to be set again to pick up the new skin's value.
        refreshLayout.setBackgroundColor(ResourceUtils.getColor(R.color.grayBackground));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_info_layout:
                // A logged-in user goes to the profile screen; otherwise the login screen opens.
                if (SingleManager.getUserInfo().isLogin()) {
                    UserInfoActivity.start(mActivity);
                } else {
                    LoginActivity.start(mActivity);
                }
                break;
            case R.id.about:
                AboutActivity.start(mActivity);
                // Opening about clears the red dot at once, without waiting for another
                // AboutRedDotEvent.
                aboutText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_about, 0, 0, 0);
                break;

            case R.id.setting:
                SettingsActivity.launch(mActivity);
                break;
            case R.id.click_login_layout:
                LoginActivity.start(mActivity);
                break;
            case R.id.mine_quote: {
                // A logged-out user is sent to login for a result; onQuoteLoginResult reloads user
                // info only if login succeeds.
                if (SingleManager.getUserInfo().isLogin()) {
                    String webUrl = ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index");
                    CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", webUrl);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onQuoteLoginResult);
                }
                break;
            }
            case R.id.mine_questionnaire: {
                String webUrl = ApiUrls.buildUrl("/hqzx/market/risk-assessment.html");
                CommonWebViewActivity.startWithTitleAndUrl(requireContext(), "", webUrl);
            }
            break;

            case R.id.activityCenter:
                CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls.buildUrl("/webapp/market/other-ad.html#/ad-list"));
                break;
            case R.id.couponCenter:
                CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls.buildUrl("/webapp/market/reward-center.html#/"));
                break;
            // This entry is visible only when inviteUrl is non-empty (see updateMineView), so a
            // tap normally carries the loaded address.
            case R.id.inviteFriend:
                CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", inviteUrl);
                break;
            case R.id.getSecurityCode:
                showSecurityCodeDialog();
                break;
            case R.id.account_security: {
                // Both branches start a screen for a result so that user info is reloaded when the
                // user comes back from either.
                if (SingleManager.getUserInfo().isLogin()) {
                    Intent intent = new Intent(getContext(), AccountSafeActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onAccountSafeResult);
                } else {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    ((BaseActivity) mActivity).startActivityForResult(intent, this::onLoginResult);
                }
            }
            break;
            case R.id.mine_w8Confirm:
                CommonWebViewActivity.startWithTitleAndUrl(getContext(), "", ApiUrls.buildUrl("/acct/open-account-hk/re-sign-w8.html"));
                break;
            case R.id.online_service_tv: {
                AppConfigHolder instance = AppConfigHolder.instance;
                String onlineServiceUrl = instance.getOrganizationInfo().getOnlineServiceUrl();
                // Example of the choice: a URL containing ".udesk" with an empty IM user key skips
                // the native chat, then opens in the external browser if it contains "weixin", and
                // otherwise opens in the in-app web view.
                if (!TextUtils.isEmpty(onlineServiceUrl)) {
                    String imUserKey = instance.getOrganizationInfo().getImUserKey();
                    if (onlineServiceUrl.contains(".udesk") && !TextUtils.isEmpty(imUserKey)) {
                        OnlineServiceActivity.start(requireContext(), onlineServiceUrl, imUserKey);
                    } else if (onlineServiceUrl.contains("weixin")) {
                        //外显http连接微信
                        YxUtils.openInExplorer(requireActivity(), onlineServiceUrl);
                    } else {
                        CommonWebViewActivity.startWithTitleAndUrl(requireContext(), "", onlineServiceUrl);
                    }
                }
            }
            break;
            case R.id.feedback:
                FeedbackActivity.launch(mActivity);
                break;
            case R.id.help_center:
                CommonWebViewActivity.startWithTitleAndUrl(requireContext(), "", ApiUrls.buildUrl("/webapp/market/help.html"));
                break;
            default:
                break;
        }
    }

    /**
     * 展示双因子验证码
     */
    private void showSecurityCodeDialog() {
        // Does nothing without a token; the button is also hidden then by
        // updateSecurityCodeVisibility, and this guard covers a token that is empty at tap time.
        if (TextUtils.isEmpty(SingleManager.getUserInfo().getSwToken())) {
            return;
        }
        securityCodeDialog.show(getChildFragmentManager(), "flowSecurityCodeDialog");
    }


    private void onAccountSafeResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Both cancel and OK trigger a reload, and only while the user is still logged in; any
        // other result code leaves the page as is.
        if (resultCode == BaseActivity.RESULT_CODE_CANCEL || resultCode == BaseActivity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) loadUserInfo();
        }

    }

    private void onLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Only a successful login reloads user info; the login state is checked again before
        // loading.
        if (resultCode == BaseActivity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) loadUserInfo();
        }
    }

    private void onQuoteLoginResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Same handling as onLoginResult, used as the callback when login is started from the
        // my-quote entry.
        if (resultCode == BaseActivity.RESULT_OK) {
            if (SingleManager.getUserInfo().isLogin()) loadUserInfo();
        }
    }

    private void loadUserInfo() {
        // Two independent requests follow; bindToLifecycle ties each to this fragment's lifecycle,
        // and each response, success or failure, ends the pull-to-refresh.
        if (!SingleManager.getUserInfo().isLogin()) return;

        UserLoader userLoader = new UserLoader();
        userLoader.getUserInfoAggregation()
                .compose(bindToLifecycle())
                .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh(false);
                    }

                    @Override
                    public void onNext(BaseResponse<UserInfoResponse> userInfoBaseResponse) {
                        if (userInfoBaseResponse.isSuccess()) {
                            // The role change is worked out before saveUserInfo, because after
                            // saving, the stored role type would equal the response's and the
                            // comparison would always be false.
                            boolean roleChanged = userInfoBaseResponse.getData().getUserRoleType() !=
                                    SingleManager.getUserInfo().getUserRoleType();
                            SingleManager.getUserInfo().saveUserInfo(userInfoBaseResponse.getData());
                            refreshLayout.finishRefresh(true);
                            if (roleChanged) {
                                buildUserRoleTag();
                            }

                            // updateMineView reads the data just saved into SingleManager, so it
                            // must run after saveUserInfo.
                            updateMineView();
                        } else {
                            refreshLayout.finishRefresh(false);
                        }
                    }
                });

        // The invite config is requested only when MARKETING_INVITATION is on; otherwise inviteUrl
        // keeps its previous value.
        if (isInviteEnabled()) {
            userLoader.getUserInviteConfig()
                    .compose(bindToLifecycle())
                    .subscribe(new StockBaseObserver<BaseResponse<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            refreshLayout.finishRefresh(false);
                        }

                        @Override
                        public void onNext(BaseResponse<String> response) {
                            if (response.isSuccess()) {
                                // Storing the URL before updateMineView lets the invite entry
                                // visibility see it.
                                inviteUrl = response.getData();
                                refreshLayout.finishRefresh(true);

                                updateMineView();
                            } else {
                                refreshLayout.finishRefresh(false);
                            }
                        }
                    });
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        if (SingleManager.getUserInfo().isLogin()) {
            loadUserInfo();
        } else {
            // The parameter shadows the field, so the field is named explicitly; when logged out
            // no request is sent and the spinner ends at once.
            this.refreshLayout.finishRefresh();
        }
    }


    private void updateSecurityCodeVisibility() {
        // Guards calls made before initBaseView has found the button.
        if (securityCodeButton == null) return;
        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        boolean hasOldToken = strategy.isEnabled(FeatureKey.SETTING_EMBEDDED_OLDTOKEN);
        boolean isTokenEmpty = TextUtils.isEmpty(SingleManager.getUserInfo().getSwToken());
        boolean loginResult = SingleManager.getUserInfo().isLogin();
        // Visible only when all three hold: logged in, SETTING_EMBEDDED_OLDTOKEN enabled and a
        // non-empty token; a logged-in user with the feature on but no token sees nothing.
        securityCodeButton.setVisibility(loginResult && hasOldToken && !isTokenEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the page from cached user info and feature switches only; it sends no request, so it
     * runs both before and after data is reloaded.
     */
    private void updateMineView() {
        updateSecurityCodeVisibility();
        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        boolean usOptional = strategy.isEnabled(FeatureKey.OPTIONAL_US);
        boolean hkOptional = strategy.isEnabled(FeatureKey.OPTIONAL_HK);
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        // The logged-out branch shows placeholder quote rows whose labels come from QuoteFormatter
        // per market, and hides profile-only entries.
        if (!isLogin) {
            quoteLayout.setVisibility(View.GONE);
            noLoginQuoteLayout.setVisibility(View.VISIBLE);

            nicknameLayout.setVisibility(View.GONE);
            clickLoginLayout.setVisibility(View.VISIBLE);
            avatarImage.setImageResource(R.drawable.ic_mine_avatar_default);
            divider.setVisibility(View.VISIBLE);
            hkQuoteText.setText(getQuotePermissionText("hk"));
            usQuoteText.setText(getQuotePermissionText("us"));
            usQuoteLayout.setVisibility(usOptional ? View.VISIBLE : View.GONE);
            hkQuoteLayout.setVisibility(hkOptional ? View.VISIBLE : View.GONE);
            usQuotaLayout.setVisibility(usOptional ? View.VISIBLE : View.GONE);
            hkQuotaLayout.setVisibility(hkOptional ? View.VISIBLE : View.GONE);
            questionnaireLayout.setVisibility(View.GONE);
            inviteFriendView.setVisibility(View.GONE);
            w8ConfirmView.setVisibility(View.GONE);

            // The HK placeholder text depends on BMP_QUOTE_HK: quote_bmp when on, quote_delay when
            // off.
            if (strategy.isEnabled(FeatureKey.BMP_QUOTE_HK)) {
                hkNoLoginQuoteText.setText(R.string.quote_bmp);
            } else {
                hkNoLoginQuoteText.setText(R.string.quote_delay);
            }
        } else {
            noLoginQuoteLayout.setVisibility(View.GONE);
            quoteLayout.setVisibility(View.VISIBLE);
            quoteLayout.setVisibility(View.VISIBLE);
            nicknameLayout.setVisibility(View.VISIBLE);
            clickLoginLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);

            boolean isInvite = isInviteEnabled();
            boolean isOpenedAccount = SingleManager.getUserInfo().isOpenedAccount();
            // The invite entry needs a non-empty inviteUrl, the invitation feature and an opened
            // account; with the URL loaded but no opened account it stays hidden.
            inviteFriendView.setVisibility(TextUtils.isEmpty(inviteUrl) || !isInvite || !isOpenedAccount ? View.GONE : View.VISIBLE);
            boolean w8ConfirmResult = strategy.isEnabled(FeatureKey.W8_CONFIRM);
            w8ConfirmView.setVisibility(w8ConfirmResult && isOpenedAccount ? View.VISIBLE : View.GONE);
            //问卷调查
            boolean hasQuestion = strategy.isEnabled(FeatureKey.RISK_ASSESSMENT);
            // The questionnaire is shown only when RISK_ASSESSMENT is on and the FUCHANG market
            // config code is not 55.
            questionnaireLayout.setVisibility(hasQuestion && 55 != MarketConfig.FUCHANG.getCode() ? View.VISIBLE : View.GONE);

            UserInfo userInfo = SingleManager.getUserInfo();
            String nickname = userInfo.getNickname();
            // An empty nickname is shown as "--".
            if (TextUtils.isEmpty(nickname)) {
                nickname = "--";
            }
            nicknameText.setText(nickname);
            String avatar = userInfo.getAvatar();
            // The default avatar is used both when there is no avatar URL and as the loader's
            // fallback image.
            if (TextUtils.isEmpty(avatar)) {
                avatarImage.setImageResource(R.drawable.ic_mine_avatar_default);
            } else {
                ImageLoader.loadImage(mActivity, avatar, avatarImage, R.drawable.ic_mine_avatar_default);
            }

            buildUserRoleTag();

            LoginResponse.UserQuotationVOList userQuotationVOList = SingleManager.getUserInfo().getHighestUserQuotationVOList();

            // Without a quotation list both quote rows are hidden, whatever the OPTIONAL_HK and
            // OPTIONAL_US switches say.
            if (userQuotationVOList == null) {
                hkQuoteLayout.setVisibility(View.GONE);
                usQuoteLayout.setVisibility(View.GONE);
            } else {
                QuotePermission hkQuotePermission = userQuotationVOList.getHkQuotePermission();
                // The HK row needs both a permission and OPTIONAL_HK; tapping it opens the HK
                // quote page.
                if (hkQuotePermission != null && hkOptional) {
                    hkQuoteLayout.setVisibility(View.VISIBLE);
                    hkQuoteText.setText(hkQuotePermission.getShorterName());
                    hkQuoteLayout.setOnClickListener(this::openHkQuotes);
                } else {
                    hkQuoteLayout.setVisibility(View.GONE);
                }

                QuotePermission usQuotePermission = userQuotationVOList.getUsQuotePermission();
                // The three US checks run in order and later ones win: with plain, USDA and
                // national permissions all present, the row shows the national name and a tap
                // opens levelType=1.
                if (usQuotePermission != null && usOptional) {
                    usQuoteLayout.setVisibility(View.VISIBLE);
                    usQuoteText.setText(usQuotePermission.getShorterName());
                    usQuoteLayout.setOnClickListener(this::openUsQuotesLevel0);
                } else {
                    usQuoteLayout.setVisibility(View.GONE);
                }

                QuotePermission usdaQuotePermission = userQuotationVOList.getUsdaQuotePermission();
                // This can show the row again even after the plain US check hid it; an empty short
                // name falls back to "LV2".
                if (usdaQuotePermission != null && usOptional) {
                    usQuoteLayout.setVisibility(View.VISIBLE);
                    String shorterName = usdaQuotePermission.getShorterName();
                    usQuoteText.setText(TextUtils.isEmpty(shorterName) ? "LV2" : shorterName);
                    usQuoteLayout.setOnClickListener(this::openUsQuotes);
                }
                QuotePermission usaNationQuotePermission = userQuotationVOList.getUsaNationQuotePermission();
                if (usaNationQuotePermission != null && usOptional) {
                    usQuoteLayout.setVisibility(View.VISIBLE);
                    String shorterName = usaNationQuotePermission.getShorterName();
                    // An empty short name falls back to "National".
                    usQuoteText.setText(TextUtils.isEmpty(shorterName) ? "National" : shorterName);
                    usQuoteLayout.setOnClickListener(this::openUsQuotesLevel1);
                }
            }
        }
    }


    private boolean isInviteEnabled() {
        return SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKETING_INVITATION);
    }

    private void openUsQuotes(View view) {
        // Each quote opener appends its query to the same base page, after the "#/index" fragment;
        // only the market and levelType values differ.
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=us");
    }

    private void openHkQuotes(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=hk");
    }

    private void openUsQuotesLevel0(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=us&levelType=0");
    }

    private void openUsQuotesLevel1(View view) {
        CommonWebViewActivity.startWithTitleAndUrl(mActivity, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + "?market=us&levelType=1");
    }

    private void buildUserRoleTag() {
        List<String> tags = new ArrayList<>();
        // Picks one tag by role type: 5 gives PRO3-GAC, 2 gives PRO2-GAC, 4 gives PRO1-GAC, and
        // any other value gives PRO0-GAC.
        if (SingleManager.getUserInfo().getUserRoleType() == 5) {
            tags.add("PRO3-GAC");
        } else if (SingleManager.getUserInfo().getUserRoleType() == 2) {
            tags.add("PRO2-GAC");
        } else if (SingleManager.getUserInfo().getUserRoleType() == 4) {
            tags.add("PRO1-GAC");
        } else {
            tags.add("PRO0-GAC");
        }

    }

    private String getQuotePermissionText(String market) {
        // Gives the logged-out label for the "hk" or "us" market.
        return app.finance.QuoteFormatter.getPermissionLabel(market);
    }

    @Override
    protected void onVisibleChange(boolean isVisibleToUser) {
        super.onVisibleChange(isVisibleToUser);
        // Each time the page becomes visible with a logged-in user, user info is reloaded from the
        // server.
        if (isVisibleToUser) {
            if (SingleManager.getUserInfo().isLogin()) {
                loadUserInfo();
            }
        }
        if (isVisibleToUser) {
            // The default skin gets light navigation bars; any other skin gets light system bars.
            if (SkinCompatResources.getInstance().isDefaultSkin()){
                UiUtil.setLightNavigationBars(mActivity);
            } else {
                UiUtil.applyLightSystemBars(mActivity);
            }
            // Redraws at once from cached data, so the page is current before the reload started
            // above returns.
            updateMineView();
        }
    }
}
