/*
 * Shows and edits the signed-in user's security settings: phone and email binding, login, trade
 * and account passwords, biometric login, app lock, trade biometric lock, device management and
 * account removal. onCreate binds views once in initViews. onResume, and a successful user-info
 * reload, run refreshSecurityInfo, which rebuilds row visibility, texts and switch listeners from
 * feature flags, the shared UserInfo, SecureManager and BiometricLogin, then recomputes row
 * dividers. onClick dispatches on view id to other screens or dialogs, and small callback methods
 * finish each flow, often by checking a switch so that the listener attached in
 * refreshSecurityInfo stores the new state.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;
import toast.GetServiceRequest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.quote.dialog.CommonDialog;

import app.lifecycle.BiometricLogin;

import com.fentalor.stock.R;
import com.fentalor.stock.common.secure.SecureManager;
import com.fentalor.stock.module.user.fund.ModifyFundPasswordActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.CommonSettingItemSwitchView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeTokenResponse;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;


import feature.FeatureKey;

import config.MarketConfig;

import app.message.MessageCenter;

import app.net.StockBaseObserver;


import kotlin.Unit;

/**
 * 账户安全
 * 包含登录安全和交易安全
 */
public class AccountSafeActivity extends BaseActivity {

  private TitleBar titleBar;
  private CommonNextItemView modifyLoginPasswordItem;
  private CommonNextItemView modifyTradePasswordItem;
  private CommonNextItemView setTradePasswordItem;
  private CommonSettingItemSwitchView biometricLoginSwitch;
  private CommonNextItemView lockIntervalItem;
  private CommonSettingItemSwitchView lockSwitch;
  private CommonNextItemView modifyAccountPasswordItem;
  private CommonSettingItemSwitchView tradeLockSwitch;
  private CommonNextItemView phoneNumberItem;
  private CommonNextItemView loginDeviceManagementItem;
  private CommonNextItemView tradeLockIntervalItem;
  // 添加登录账号
  private CommonNextItemView addLoginAccountItem;
  // 注销账号
  private CommonNextItemView unRegisterAccountItem;
  // 交易设置模块
  private View tradeSettingLayout;
  private View tradeSetting;
  // 保护资产
  private CommonNextItemView assetProtectItem;
  private CommonNextItemView modifyEmailItem;
  /**
   * Used by loadUserInfo to reload the aggregated user info and by onUnRegisterClick to send the
   * account removal request.
   */
  private UserLoader userLoader = new UserLoader();
  private CommonNextItemView securityCodeItem;
  //token
  private CommonNextItemView tokenAppItem;

  /**
   * The layout must be set before initViews, because every findViewById there resolves against it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_safe);

    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the addDotBadge call in initViews and removes the badge from the same title bar
    // right view.
    MessageCenter.getInstance().removeBadge(titleBar.getRightView());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshing on every resume makes changes made on screens opened from here, such as a newly
    // bound email or a new lock interval, show up when the user comes back.
    refreshSecurityInfo();
  }

  /**
   * Looks up every row and attaches click listeners to the message icon, the add-account row and
   * the four rows handled by onClick. Texts and visibility are left to refreshSecurityInfo.
   */
  private void initViews() {
    phoneNumberItem = findViewById(R.id.phone_number);
    modifyLoginPasswordItem = findViewById(R.id.modify_login_password);
    securityCodeItem = findViewById(R.id.security_code);
    tokenAppItem = findViewById(R.id.token_app);
    setTradePasswordItem = findViewById(R.id.set_trade_password);
    modifyTradePasswordItem = findViewById(R.id.modify_trade_password);
    modifyAccountPasswordItem = findViewById(R.id.modify_account_password);
    biometricLoginSwitch = findViewById(R.id.biometric_login_switch);
    lockSwitch = findViewById(R.id.lock_switch);
    assetProtectItem = findViewById(R.id.asset_protect);

    lockIntervalItem = findViewById(R.id.lock_interval);
    tradeLockIntervalItem = findViewById(R.id.trade_lock_interval);
    addLoginAccountItem = findViewById(R.id.add_login_account);
    unRegisterAccountItem = findViewById(R.id.un_register_account);
    tradeSettingLayout = findViewById(R.id.layout_trade_setting);
    modifyEmailItem = findViewById(R.id.modify_email);
    tradeLockSwitch = findViewById(R.id.trade_lock_switch);
    tradeSetting = findViewById(R.id.trade_setting);
    titleBar = findViewById(R.id.title_bar);
    titleBar.setRightImg(R.drawable.ic_message_black);
    MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
    titleBar.getRightView().setOnClickListener(this::onMessageClick);
    addLoginAccountItem.setOnClickListener(this::onAddLoginAccountClick);

    biometricLoginSwitch.setOnClickListener(this::onClick);
    lockSwitch.setOnClickListener(this::onClick);
    assetProtectItem.setOnClickListener(this::onClick);
    tradeLockSwitch.setOnClickListener(this::onClick);

    loginDeviceManagementItem = findViewById(R.id.login_device_management);
    // When SETTING_NOT_EDIT_PHONE_MAIL is enabled, the phone and email rows keep their text but
    // lose the right arrow and are disabled, so they can no longer be edited from here.
    boolean hide = SingleManager.getFeatureStrategy()
        .isEnabled(FeatureKey.SETTING_NOT_EDIT_PHONE_MAIL);
    if (hide) {
      phoneNumberItem.getRightIcon().setVisibility(View.GONE);
      modifyEmailItem.getRightIcon().setVisibility(View.GONE);
      phoneNumberItem.setEnabled(false);
      modifyEmailItem.setEnabled(false);
    }
  }

  private void onMessageClick(View v) {
    MessageCenterActivity.openMessageCenter(this);
  }

  private void onAddLoginAccountClick(View view) {
    ChangeUserActivity.start(this, true);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The request code is not checked, so any child screen that returns RESULT_OK here triggers a
    // full reload of the user info.
    if (resultCode == RESULT_OK) {
      loadUserInfo();
    }
  }

  /**
   * Fetches the aggregated user info and binds the request to this activity's lifecycle. Only a
   * successful response is saved into the shared UserInfo and redrawn; a failed response leaves
   * the screen as it was.
   */
  private void loadUserInfo() {
    userLoader.getUserInfoAggregation()
        .compose(bindToLifecycle())
        .subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
          @Override
          public void onNext(BaseResponse<UserInfoResponse> response) {
            super.onNext(response);
            if (response.isSuccess()) {
              UserInfo userInfo = SingleManager.getUserInfo();
              userInfo.saveUserInfo(response.getData());
              refreshSecurityInfo();
            }
          }
        });
  }

  /**
   * Can be called any number of times. Each call recomputes every row from the current flags and
   * stored state, re-attaches the switch listeners and ends with a divider pass, because the
   * dividers depend on which rows ended up visible.
   */
  private void refreshSecurityInfo() {
    if (SingleManager.getUserInfo().isBindPhone()) {
      UserInfo userInfo = SingleManager.getUserInfo();
      // For example, area code "852" gives "+852 " followed by whatever getEncryptPhoneNumber
      // returns. Unbound phones show the no_bind text in the dimmer third text color instead.
      phoneNumberItem.setMessage(String.format("+%s %s", userInfo.getAreaCode(),
          userInfo.getEncryptPhoneNumber()));
      phoneNumberItem.setMessageTextColor(
          ResourceUtils.getColor(R.color.dark_default_text_color));
    } else {
      phoneNumberItem.setMessage(getString(R.string.no_bind));
      phoneNumberItem.setMessageTextColor(
          ResourceUtils.getColor(R.color.dark_third_text_color));
    }

    String email = SingleManager.getUserInfo().getEmail();

    // A null email and an empty email both count as unbound. The modify_email case in onClick uses
    // the same test to choose between binding and changing the email.
    if (null == email || email.isEmpty()) {
      modifyEmailItem.setMessage(getString(R.string.no_bind));
    } else {
      modifyEmailItem.setMessage(SingleManager.getUserInfo().getEncryptEmail());
    }

    // The whole trade settings block is shown only when TradeAuthUtil.isAuthSatisfied(). Otherwise
    // the block is hidden and the rows inside it keep whatever visibility they were last given.
    if (TradeAuthUtil.isAuthSatisfied()) {
      tradeSettingLayout.setVisibility(View.VISIBLE);

      boolean is2FA = isTwoFactorEnabled();
      boolean isOpenFaceFingerprintSetting = SingleManager.getFeatureStrategy()
          .isEnabled(FeatureKey.SETTING_ACCOUNT_FACEFINGERPRINT);
      boolean isShowAccountHideLogin = SingleManager.getFeatureStrategy()
          .isEnabled(FeatureKey.ACCOUNT_HIDE_LOGIN);
      // With 2FA on, exactly one of "set" and "modify" trade password is shown, depending on
      // whether a trade password exists. Without 2FA, "set" is always hidden and "modify" is
      // always shown.
      if (is2FA) {
        boolean isSet = SingleManager.getUserInfo().isTradePassword();
        setTradePasswordItem.setVisibility(isSet ? View.GONE : View.VISIBLE);
        modifyTradePasswordItem.setVisibility(isSet ? View.VISIBLE : View.GONE);
      } else {
        setTradePasswordItem.setVisibility(View.GONE);
        modifyTradePasswordItem.setVisibility(View.VISIBLE);
      }

      // The account password row needs 2FA on and ACCOUNT_HIDE_LOGIN off. The asset protect row
      // follows SETTING_ACCOUNT_FACEFINGERPRINT alone.
      modifyAccountPasswordItem.setVisibility((is2FA && !isShowAccountHideLogin)
          ? View.VISIBLE : View.GONE);
      assetProtectItem.setVisibility(isOpenFaceFingerprintSetting ? View.VISIBLE : View.GONE);

    } else {
      tradeSettingLayout.setVisibility(View.GONE);
    }
    // When the market config id equals 55, the modify trade password row takes the login password
    // title. The same id check hides the trade lock interval row below and changes what happens
    // after a password change.
    if (55 == MarketConfig.SHIFU.getId()) {
      modifyTradePasswordItem.setTitle(getString(R.string.modify_login_password));
    }


    // The listener is detached while the stored state is copied into the switch, so that, if
    // setChecked notifies listeners, syncing cannot write the value back. It is re-attached below.
    biometricLoginSwitch.setOnCheckChangeListener(null);
    if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_LOGIN_BIOMETRICLOGIN)
            && SecureManager.INSTANCE.isAllowedBiometricAvailable()) {
      biometricLoginSwitch.setVisibility(View.VISIBLE);
      boolean isOpen = BiometricLogin.INSTANCE.isBiometricEnabled();
      biometricLoginSwitch.setChecked(isOpen);
    } else {
      biometricLoginSwitch.setVisibility(View.GONE);
      // When the feature is off or biometrics are not allowed, the stored biometric login setting
      // is forced off, so it cannot stay active without a visible switch.
      BiometricLogin.INSTANCE.setBiometricSwitch(false);
    }
    biometricLoginSwitch.setOnCheckChangeListener((button, check) -> {
      BiometricLogin.INSTANCE.setBiometricSwitch(check);
    });


    lockSwitch.setOnCheckChangeListener(null);
    // isDirect is true if either DIRECT_LOGIN or ACCOUNT_LOGIN is enabled. It hides the app lock
    // rows here and the modify login password row further down.
    boolean isDirect = SingleManager.getFeatureStrategy()
        .isAnyEnabled(FeatureKey.DIRECT_LOGIN, FeatureKey.ACCOUNT_LOGIN);
    if (SingleManager.getFeatureStrategy().isEnabled(
        FeatureKey.SETTING_LOGIN_FACEFINGERPRINT)) {
      if (SecureManager.INSTANCE.isAllowedBiometricAvailable() && !isDirect) {
        long lockTime = SecureManager.INSTANCE.getLockTime();
        // This local boolean shadows the lockSwitch field, which is why the view is reached
        // through this.lockSwitch in the next lines. Outside this block, lockSwitch means the view
        // again.
        boolean lockSwitch = SecureManager.INSTANCE.isLockSwitchOn();
        // The lock time is in milliseconds and is turned into whole minutes by integer division.
        // 300000 gives "5", and 90000 also gives "1", because the remainder is dropped.
        String lockIntervalText = String.format("%s %s", lockTime / 60 / 1000,
                getString(R.string.minutes));
        lockIntervalItem.setMessage(lockIntervalText);
        // The interval row is shown only while the lock is on. The listener below keeps it in step
        // when the switch changes.
        lockIntervalItem.setVisibility(lockSwitch ? View.VISIBLE : View.GONE);
        this.lockSwitch.setChecked(lockSwitch);
        this.lockSwitch.setVisibility(View.VISIBLE);
      } else {
        lockSwitch.setVisibility(View.GONE);
        lockIntervalItem.setVisibility(View.GONE);
      }
    } else {
      lockSwitch.setVisibility(View.GONE);
      lockIntervalItem.setVisibility(View.GONE);
    }

    // Each change is stored in SecureManager, a tip for the new state is shown, and the interval
    // row is shown or hidden to match.
    lockSwitch.setOnCheckChangeListener((button, check) -> {
      SecureManager.INSTANCE.setLockSwitch(check);
      GetServiceRequest.show(this,
              getString(check ? R.string.turn_on_biometric_login_tip : R.string.turn_off_biometric_login_tip),
              true, false, 0, 0);
      lockIntervalItem.setVisibility(check ? View.VISIBLE : View.GONE);
    });

    if (TradeAuthUtil.isFaceFingerprintEnabled()) {
      tradeLockSwitch.setVisibility(View.VISIBLE);
      boolean isTradeLock = SecureManager.INSTANCE.isTradeBiometricLockOn();
      tradeLockSwitch.setChecked(isTradeLock);
    } else {
      tradeLockSwitch.setVisibility(View.GONE);
    }

    tradeLockSwitch.setOnCheckChangeListener((button, check) -> {
      SecureManager.INSTANCE.setTradeBiometricLockSwitch(check);
    });
    long interval = SecureManager.INSTANCE.getTradeUnlockMillis();
    // getTradeUnlockMillis is also in milliseconds and becomes whole minutes before it fills the
    // resource pattern. For example, 600000 gives "10".
    String intervalText = getString(R.string.trade_page_unlock_pattern_mins, interval / 60 / 1000 + "");
    tradeLockIntervalItem.setMessage(intervalText);

    tradeLockIntervalItem.setVisibility((55 == MarketConfig.SHIFU.getId()) ? View.GONE : View.VISIBLE);

    loginDeviceManagementItem.setVisibility(SingleManager.getFeatureStrategy()
            .isEnabled(FeatureKey.SETTING_LOGIN_MANAGEMENT) ? View.VISIBLE : View.GONE);
    modifyLoginPasswordItem.setVisibility(isDirect ? View.GONE : View.VISIBLE);
    boolean showToken = SingleManager.getFeatureStrategy().isAnyEnabled(FeatureKey.SETTING_LOGIN_TOKEN,
            FeatureKey.SETTING_OLD_TOKEN);
    tokenAppItem.setVisibility(showToken ? View.VISIBLE : View.GONE);
    // The account section title stays visible as long as at least one of these four rows is shown,
    // and is hidden when all four are gone.
    if (modifyLoginPasswordItem.getVisibility() == View.VISIBLE
            || lockSwitch.getVisibility() == View.VISIBLE
            || lockIntervalItem.getVisibility() == View.VISIBLE
            || tokenAppItem.getVisibility() == View.VISIBLE) {
      findViewById(R.id.tv_account_title).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.tv_account_title).setVisibility(View.GONE);
    }
    boolean security = SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_EMBEDDED_OLDTOKEN);
    // The security code row needs both an opened account and the SETTING_EMBEDDED_OLDTOKEN flag.
    if (SingleManager.getUserInfo().isOpenedAccount()) {
      securityCodeItem.setVisibility(security ? View.VISIBLE : View.GONE);
    } else {
      securityCodeItem.setVisibility(View.GONE);
    }
    // Any exception thrown while walking the view tree, such as a failed cast, is swallowed so
    // that the refresh still completes.
    try {
      updateDividers((ViewGroup) findViewById(R.id.layout_root));
    } catch (Exception ignored) {

    }
  }

  /**
   * A row (CommonNextItemView or CommonSettingItemSwitchView) shows its divider only if the next
   * visible sibling is also a row. For example, with rows A, B (gone), C and then a header, A's
   * divider is on because C follows, and C's divider is off because the header follows.
   */
  private void updateDividers(ViewGroup ll_layout_root) {
    int childCount = ll_layout_root.getChildCount();
    // With fewer than two children, no child has a next sibling to compare with.
    if (childCount < 2) {
      // Handle the case where there are 0 or 1 children
      return;
    }
    // The last child is never handled at this level, and a row with no visible later sibling keeps
    // its current divider setting.
    for (int position = 0; position < childCount - 1; position++) {
      View child = ll_layout_root.getChildAt(position);
      if (child.getVisibility() != View.VISIBLE) {
        continue;
      }
      // Visible containers that are not rows are walked recursively and get their own next-sibling
      // checks. The row types are excluded so they are treated as single items even if they extend
      // ViewGroup.
      if (child instanceof ViewGroup && !(child instanceof CommonNextItemView) && !(child instanceof CommonSettingItemSwitchView)) {
        updateDividers((ViewGroup) child);// 递归处理
        continue;
      }

      // Only the next visible sibling decides the divider of the current child
      for (int nextPosition = position + 1; nextPosition < childCount; nextPosition++) {
        View nextChild = ll_layout_root.getChildAt(nextPosition);
        if (nextChild.getVisibility() != View.VISIBLE) {
          continue;
        }
        if (nextChild instanceof CommonNextItemView || nextChild instanceof CommonSettingItemSwitchView) {
          // Set visibility of the current child depending on its type
          if (child instanceof CommonNextItemView) {
            ((CommonNextItemView) child).setDividerVisibility(View.VISIBLE);
          }
          if (child instanceof CommonSettingItemSwitchView) {
            ((CommonSettingItemSwitchView) child).setDividerVisible(true);
          }
        } else {
          // Set visibility of the current child to GONE
          if (child instanceof CommonNextItemView) {
            ((CommonNextItemView) child).setDividerVisibility(View.GONE);
          }
          if (child instanceof CommonSettingItemSwitchView) {
            ((CommonSettingItemSwitchView) child).setDividerVisible(false);
          }
        }
        break;
      }
    }
  }

  /**
   * Dispatches on the clicked view's id. Actions that need a login password first check
   * isSetLoginPwd and otherwise show a dialog that leads to setting one.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.phone_number:
        if (SingleManager.getUserInfo().isSetLoginPwd()) {
          ModifyPhoneActivity.start(AccountSafeActivity.this, 101);
        } else {
          showNoLoginPasswordDialog();
        }
        break;
      case R.id.modify_login_password:
        if (SingleManager.getUserInfo().isSetLoginPwd()) {
          // The result goes to onLoginPwdModifyResult, which closes this screen as well when the
          // change succeeds or is cancelled.
          startActivityForResult(new Intent(AccountSafeActivity.this,
              ModifyLoginPasswordActivity.class), AccountSafeActivity::onLoginPwdModifyResult);
        } else {
          showNoLoginPasswordDialog();
        }
        break;
      case R.id.security_code:
        FlowSecurityCodeActivity.Companion.start(AccountSafeActivity.this);
        break;
      case R.id.token_app:
        TokenAppConnectActivity.Companion.start(AccountSafeActivity.this);
        break;
      case R.id.set_trade_password:
        // When SETTING_PASSWORD_ID_VERIFICATION is enabled, setting a trade password starts with
        // identity verification instead of opening the set-password screen directly.
        if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_PASSWORD_ID_VERIFICATION)) {
          TradePwdIdentifyActivity.openWithIdentifyType(AccountSafeActivity.this, true);
        } else {
          SetTradePwdActivity.start(AccountSafeActivity.this);
        }
        break;
      case R.id.modify_trade_password://交易和登录密码统一
        // With 2FA on, ModifyTradePwdActivity is used; otherwise the fund password screen opens in
        // trade-password mode. Each path has its own result callback.
        if (isTwoFactorEnabled()) {
          startActivityForResult(new Intent(AccountSafeActivity.this, ModifyTradePwdActivity.class), this::onTradePwdModifyResult);
        } else {
          startActivityForResult(ModifyFundPasswordActivity.createTradePasswordIntent(AccountSafeActivity.this), this::onFundPwdModifyResult);
        }
        break;
      case R.id.modify_account_password://证券交易密码
        startActivityForResult(ModifyFundPasswordActivity.createAccountPasswordIntent(AccountSafeActivity.this), this::onAccountPwdModifyResult);
        break;
      case R.id.trade_setting://交易设置
        TradeSettingsActivity.start(AccountSafeActivity.this);
        break;
      case R.id.biometric_login_switch:
        // A device without face or fingerprint support gets a notice and the switch is forced off.
        if (!SecureManager.isBiometricSupported()) {  // 无面容或者指纹
          DialogHelper.showStringDialog(this, R.string.devices_not_support_for_biometric_identification,
                  AccountSafeActivity::ignoreUnsupportedBiometric);
          biometricLoginSwitch.setChecked(false);
        } else {  //支持面容指纹
          // The hardware exists but nothing is enrolled, and the switch is off, so the user is
          // offered the system biometric settings instead.
          if (SecureManager.isBiometricNotEnrolled() && !biometricLoginSwitch.isChecked()) {
            String title = getString(R.string.enable_biometric_setting_tip);
            String ok = getString(R.string.go_to_set_biometric);
            String cancel = getString(R.string.cancel);
            DialogHelper.showDialog(
                    this, "", title, ok,
                    this::openBiometricSetupFromLogin, cancel, AccountSafeActivity::ignoreBiometricCancel, true
            );
          } else {
            // An unchecked switch starts the enable flow. A checked switch is turned off right
            // away with a tip.
            if (!biometricLoginSwitch.isChecked()) {
              BiometricLogin biometricLogin = BiometricLogin.INSTANCE;
              // With no stored login config, enabling requires a fresh login. Confirming logs the
              // user out through logoutToLogin.
              if (biometricLogin.getLoginConfig() == null) {
                DialogHelper.showDialog(this, "", getString(R.string.open_biometric_login_need_login_again),
                        getString(R.string.confirm), AccountSafeActivity.this::logoutToLogin,
                        getString(R.string.cancel), AccountSafeActivity::ignoreLoginAgainCancel, true);
              } else {
                // The password dialog leads to onLoginBiometricVerified, which runs a biometric
                // prompt. Only its success reaches enableBiometricLogin, which checks the switch.
                biometricLogin.showPasswordInputDialog(this, this::onLoginBiometricVerified);
              }
            } else {
              DialogHelper.showErrorMessage(getString(R.string.turn_off_biometric_login_tip));
              // Flipping the checked state lets the change listener set in refreshSecurityInfo
              // store the off setting.
              biometricLoginSwitch.setChecked(!biometricLoginSwitch.isChecked());
            }
          }
        }
        break;
      case R.id.lock_switch:
        if (!SecureManager.isBiometricSupported()) {  // 无面容或者指纹
          DialogHelper.showStringDialog(this, R.string.devices_not_support_for_biometric_identification,
                  AccountSafeActivity::ignoreLockSetupCancel);
          lockSwitch.setChecked(false);
        } else {  //支持面容指纹
          if (SecureManager.isBiometricNotEnrolled() && !lockSwitch.isChecked()) {
              String title = getString(R.string.enable_biometric_setting_tip);
              String ok = getString(R.string.go_to_set_biometric);
              String cancel = getString(R.string.cancel);
              DialogHelper.showDialog(
                      this, "", title, ok,
                      this::openBiometricSetupFromLock, cancel, AccountSafeActivity::ignoreLockCancel, true
              );
          } else {
            if (!lockSwitch.isChecked()) {
              // The app lock is turned on only after a biometric prompt succeeds, through
              // enableLockSwitch. A failure shows the error message and leaves the switch off.
              SecureManager.authenticateWithBiometric(this,
                      4, 0,
                      this::enableLockSwitch, AccountSafeActivity::showErrorToast
              );
            } else {
              // Turning the lock off needs no check. The flip lets the listener store the new
              // state and hide the interval row.
              lockSwitch.setChecked(!lockSwitch.isChecked());
            }
          }
        }
        break;

      case R.id.trade_lock_switch:
        // The checks run in order: biometrics not enrolled, then no trade password. Each applies
        // only while the switch is off, so turning the lock off is never blocked.
        if (SecureManager.INSTANCE.isNoBiometricEnrolled() && !tradeLockSwitch.isChecked()) {
          String title = getString(R.string.enable_biometric_setting_tip);
          String ok = getString(R.string.go_to_set_biometric);
          String cancel = getString(R.string.cancel);
          DialogHelper.showDialog(
                  this, "", title, ok,
                  this::openBiometricSetupFromTrade, cancel, AccountSafeActivity::ignoreTradeLockCancel, true
          );
        } else if (!SingleManager.getUserInfo().isTradePassword() && !tradeLockSwitch.isChecked()) {
          // After a trade password is set, showTradeLockSetup clicks this switch again, so the
          // flow re-enters this case with a password in place.
          TradeAuthUtil.showNoTradePasswordDialog(this, this::showTradeLockSetup);
        } else {
          if (!tradeLockSwitch.isChecked()) {
            TradeAuthUtil.showTradeLoginDialog(this, true, new TradeAuthUtil.TradeAuthCallback() {
              @Override
              public void onSuccess() {
                // The trade password check comes first, then a biometric prompt. The switch is
                // checked only when both succeed.
                SecureManager.authenticateWithBiometric(AccountSafeActivity.this, 1, 0,
                    () -> {
                      DialogHelper.showErrorMessage(getString(R.string.turn_on_biometric_trade_tip));
                      tradeLockSwitch.setChecked(true);
                      return null;
                    }, (errorCode, errorMsg) -> {
                      DialogHelper.showErrorMessage(errorMsg);
                      return null;
                    });
              }

              @Override
              public boolean shouldShowError() {
                return TradeAuthDefaults.shouldShowError(this);
              }

              @Override
              public void onBioUnlockClicked(CommonDialog event) {
                TradeAuthDefaults.onBioUnlockClicked(this, event);
              }

              @Override
              public boolean isBioUnlockAvailable() {
                return TradeAuthDefaults.isBioUnlockAvailable(this);
              }

              @Override
              public void onFailed(int errorCode, String errorMsg) {
                TradeAuthDefaults.onFailed(this, errorCode, errorMsg);
              }

              @Override
              public void onTokenReceived(BaseResponse<TradeTokenResponse> response) {
                TradeAuthDefaults.onTokenReceived(this, response);
              }
            });
          } else {
            DialogHelper.showErrorMessage(getString(R.string.turn_off_biometric_trade_tip));
            tradeLockSwitch.setChecked(false);
          }
        }
        break;

      case R.id.lock_interval:
        // The picker starts at the current lock time, and the chosen value goes to
        // onLockIntervalPicked.
        DialogHelper.showDefaultIntervalPicker(
                this,
                SecureManager.INSTANCE.getLockTime(), this::onLockIntervalPicked
        );
        break;

      case R.id.un_register_account:
        // 注销账号
        onUnRegisterClick();
        break;
      case R.id.asset_protect:
        startActivity(new Intent(AccountSafeActivity.this, AssetProtectActivity.class));
        break;
      case R.id.trade_lock_interval:
        startActivity(new Intent(AccountSafeActivity.this, TradeLockSettingActivity.class));
        break;
      case R.id.modify_email:
        //修改邮箱
        String email = SingleManager.getUserInfo().getEmail();
        // Same null-or-empty rule as in refreshSecurityInfo: bind an email if none exists,
        // otherwise change it.
        if (null == email || email.isEmpty()) {
          //绑定邮箱
          startActivity(new Intent(AccountSafeActivity.this, BindEmailActivity.class));
        } else {
          //修改邮箱
          startActivity(new Intent(AccountSafeActivity.this, ModifyEmailActivity.class));
        }
        break;
      case R.id.login_device_management:
        //设备管理
        startActivity(new Intent(AccountSafeActivity.this, LoginDeviceManagementActivity.class));
        break;
      default:
        break;
    }
  }

  /**
   * Returns null to satisfy the Kotlin Unit-returning function type expected by
   * authenticateWithBiometric. Every Unit method in this class does the same.
   */
  private static Unit showErrorToast(Integer errorCode, String errorMsg) {
    DialogHelper.showErrorMessage(errorMsg);
    return null;
  }

  /**
   * The cancel handlers in this class only dismiss their dialog and change no state.
   */
  private static void ignoreLockSetupCancel() {}

  /**
   * The last step of enabling biometric login, reached only after the password dialog and a
   * biometric prompt both succeed.
   */
  private Unit enableBiometricLogin() {
    biometricLoginSwitch.setChecked(true);
    DialogHelper.showErrorMessage(getString(R.string.turn_on_biometric_login_tip));
    return null;
  }

  /**
   * Called after the password dialog succeeds. The biometric prompt decides whether
   * enableBiometricLogin runs.
   */
  private Unit onLoginBiometricVerified() {
    SecureManager.authenticateSimple(this, 3, 0, this::enableBiometricLogin);
    return null;
  }

  /**
   * Three identical settings openers, one for each dialog that offers biometric enrollment: trade
   * lock, login and app lock.
   */
  private void openBiometricSetupFromTrade() {
    SecureManager.INSTANCE.openBiometricSettings(this);
  }

  private void openBiometricSetupFromLogin() {
    SecureManager.INSTANCE.openBiometricSettings(this);
  }

  private void openBiometricSetupFromLock() {
    SecureManager.INSTANCE.openBiometricSettings(this);
  }

  private static void ignoreLockCancel() {}

  /**
   * Stores the picked interval in milliseconds and updates the row. This text has no space and
   * uses the singular minute string, so 300000 shows "5" followed by that string.
   */
  private Unit onLockIntervalPicked(Integer interval) {
    SecureManager.INSTANCE.setLockTime(interval);
    lockIntervalItem.setMessage(String.format("%s%s", interval / 60 / 1000, getString(R.string.minute)));
    return null;
  }

  /**
   * Shows the set-trade-password dialog with identity checks. On success it clicks the trade lock
   * switch again, so the enable flow continues with the new password.
   */
  private void showTradeLockSetup() {
    TradeAuthUtil.showSetTradePasswordDialogWithId(this, new TradeAuthUtil.TradeAuthCallback() {
      @Override
      public void onSuccess() {
        tradeLockSwitch.performClick();
      }

      @Override
      public boolean shouldShowError() {
        return TradeAuthDefaults.shouldShowError(this);
      }

      @Override
      public void onBioUnlockClicked(CommonDialog event) {
        TradeAuthDefaults.onBioUnlockClicked(this, event);
      }

      @Override
      public boolean isBioUnlockAvailable() {
        return TradeAuthDefaults.isBioUnlockAvailable(this);
      }

      @Override
      public void onFailed(int errorCode, String errorMsg) {
        TradeAuthDefaults.onFailed(this, errorCode, errorMsg);
      }

      @Override
      public void onTokenReceived(BaseResponse<TradeTokenResponse> response) {
        TradeAuthDefaults.onTokenReceived(this, response);
      }
    });
  }

  private static void ignoreTradeLockCancel() {}

  private static void ignoreTradeResetCancel() {}

  /**
   * The last step of turning on the app lock after a successful biometric prompt. The switch
   * listener stores the state and shows the interval row.
   */
  private Unit enableLockSwitch() {
    lockSwitch.setChecked(true);
    return null;
  }

  private static void ignoreUnsupportedBiometric() {}

  private static void ignoreBiometricCancel() {}

  /**
   * 修改资金密码（交易密码）返回
   */
  private void onFundPwdModifyResult(
          BaseActivity activity, int requestCode, int resultCode, Intent data) {
    // Only when the market config id equals 55 does a successful change show a confirmation, then
    // log out and close the screen. Other markets do nothing here.
    if (resultCode == RESULT_OK) {
      if (55 == MarketConfig.SHIFU.getId()) {
        DialogHelper.showDialogConfirm(this, "", getString(R.string.modify_login_password_success), this::exitAfterFundPwdChange);
      }
    }
  }
  private void onAccountPwdModifyResult(
          BaseActivity activity, int requestCode, int resultCode, Intent data) {
    // Same handling as onFundPwdModifyResult, but for the account password screen.
    if (resultCode == RESULT_OK) {
      if (55 == MarketConfig.SHIFU.getId()) {
        DialogHelper.showDialogConfirm(this, "", getString(R.string.modify_login_password_success), this::exitAfterAccountPwdChange);
      }
    }
  }

  private static void ignoreLoginAgainCancel() {}

  /**
   * The order matters: log out silently, start a guest session if needed, open the login screen,
   * and only then close this one.
   */
  private void logoutToLogin() {
    TradeAuthUtil.logoutSilently();
    TradeAuthUtil.guestLoginIfNeeded();
    LoginActivity.start(this);
    finish();
  }

  /**
   * 修改交易密码返回
   */
  private void onTradePwdModifyResult(BaseActivity activity, int requestCode, int resultCode,
                                      Intent data) {
    // For market config id 55, a successful change ends in logout, as for the other passwords.
    // Elsewhere, an active trade biometric lock is switched off and the user is offered to turn it
    // on again through clickTradeLockSwitch.
    if (resultCode == RESULT_OK) {
      if (55 == MarketConfig.SHIFU.getId()) {
        DialogHelper.showDialogConfirm(this, "", getString(R.string.modify_login_password_success), this::exitAfterTradePwdChange);
      } else {
        SecureManager trade = SecureManager.INSTANCE;
        if (trade.isTradeBiometricLockOn()) {
          trade.setTradeBiometricLockSwitch(false);
          DialogHelper.showWithHint(
                  this,
                  getString(R.string.need_to_reset_trade_biometric_lock_setting),
                  getString(R.string.go_to_open), this::clickTradeLockSwitch,
                  getString(R.string.cancel), AccountSafeActivity::ignoreTradeResetCancel
          );
        }
      }
    }
  }

  /**
   * 修改登录密码返回
   */
  private static void onLoginPwdModifyResult(BaseActivity activity, int requestCode,
                                             int resultCode, Intent data) {
    // Static, so it acts on the activity it receives. A cancel or OK result is passed on as this
    // screen's result and the screen closes; any other code keeps it open.
    if (resultCode == RESULT_CODE_CANCEL
        || resultCode == RESULT_OK) {
      activity.setResult(resultCode);
      activity.finish();
    }
  }

  private void onUnRegisterClick() {
    // Users with a bound fund account only get an informational dialog. Everyone else must confirm
    // before the removal request is sent.
    if (SingleManager.getUserInfo().isHasBindFundAccount()) {
      String title = ResourceUtils.getString(R.string.un_register_binded_account_tip);
      String ok = getString(R.string.i_know);

      DialogHelper.showTitledDialog(this, title, () -> {}, ok);
    } else {
      String title = ResourceUtils.getString(R.string.un_register_account_tip);
      String ok = ResourceUtils.getString(R.string.confirm_un_register);
      String cancel = ResourceUtils.getString(R.string.let_me_think);
      DialogHelper.showDialog(
          this, "", title, ok,
          () -> userLoader.unRegister()
              .compose(new DelayedTipTransformer<>(this))
              .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                @Override
                public void onNext(BaseResponse<Object> objectBaseResponse) {
                  super.onNext(objectBaseResponse);
                  // On success the shared user info is cleared before RESULT_OK is set and the
                  // screen closes. On failure the server message is shown in a dialog.
                  if (objectBaseResponse.isSuccess()) {
                    SingleManager.getUserInfo().clearUserInfo();
                    DialogHelper.showStringMessage(R.string.un_register_success);
                    setResult(RESULT_OK);
                    finish();
                  } else {
                    DialogHelper.showDialog(AccountSafeActivity.this, "", objectBaseResponse.getMsg(),
                      getString(R.string.i_know), null, null, null, true);
                  }
                }
              }), cancel, null, false
      );
    }
  }

  /**
   * Reads the SETTING_2FA flag. refreshSecurityInfo and onClick share it, so the visible password
   * rows and the screens they open stay in agreement.
   */
  private boolean isTwoFactorEnabled() {
    return SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_2FA);
  }

  /**
   * Offers to open SetLoginPwdActivity. Cancel has no handler and just closes the dialog.
   */
  private void showNoLoginPasswordDialog() {
    DialogHelper.showDialog(this,
            "", getString(R.string.no_login_password),
            getString(R.string.go_set), () -> SetLoginPwdActivity.start(this),
        getString(R.string.cancel), null, true);
  }

  /**
   * The three exit handlers are the same: a silent logout, then the screen closes.
   */
  private void exitAfterAccountPwdChange() {
    TradeAuthUtil.logoutSilently();
    finish();
  }
  private void exitAfterFundPwdChange() {
    TradeAuthUtil.logoutSilently();
    finish();
  }

  private void exitAfterTradePwdChange() {
    TradeAuthUtil.logoutSilently();
    finish();
  }

  /**
   * Replays a click on the trade lock switch, so the full checks in onClick decide whether the
   * lock can be turned on again.
   */
  private void clickTradeLockSwitch() {
    tradeLockSwitch.performClick();
  }
}
