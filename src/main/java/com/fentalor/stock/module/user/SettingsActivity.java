/*
 * Drives the settings screen, showing and changing login state, language, quote colours, quote
 * layout, skin, smart sort, cache cleanup and a hidden debug entry. onCreate calls initViews,
 * which binds the views and fills each item from stored state; onResume refreshes login, skin and
 * quote type again when the user comes back from another screen. Taps are dispatched by view id in
 * onClick, which opens dialogs or other screens. Language and line-colour changes go through
 * UserLoader.modifyUserConfig when logged in and are applied only on success; when logged out they
 * are applied locally at once, and in both cases an event is posted on the RxBus.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.util.ContextUtils;
import app.util.FileUtils;
import app.util.KeyValueStore;
import util.SkinManager;
import app.util.UiUtil;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.message.MessageCenter;
import app.model.CodeHolder;
import app.net.StockBaseObserver;
import app.quote.dialog.CommonDialog;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.module.debug.DebugActivity;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.AppEnvTools;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.engine.base.BaseResponse;

import event.LineColorChangeEvent;
import locale.LocaleController;
import weltemex.WeltemexConstants;
import update.UpgradeDownloader;
import feature.FeatureKey;
import feature.FeatureStrategy;

import java.util.ArrayList;

/**
 * 设置
 */
public class SettingsActivity extends BaseActivity {


  private CommonNextItemView languageItem;
  private CommonNextItemView quoteColorItem;
  private CommonNextItemView quoteSettingItem;
  private CommonNextItemView skinItem;


  private TitleBar titleBar;


  private CommonNextItemView mineInfoItem;
  /**
   * 切换帐户
   */
  private TextView switchAccountText;
  /**
   * 退出按钮
   */
  private TextView logoutText;
  private CommonNextItemView debugInfoItem;
  private SwitchCompat smartSortSwitch;
  private CommonDialog languageDialog;
  private String currentLanguage;
  private View notificationSettingsView;


  /**
   * Only the OK button runs the cleanup; cancel is given no action, so the dialog just closes.
   */
  private void confirmClearCache() {
    DialogHelper.showWithHint(this, getString(R.string.clear_cache_confirm),
        getString(R.string.ok),
        () -> onClearCacheConfirmed(),
        getString(R.string.cancel), null);
  }

  private void initViews() {
    // The layout must be set first, because every findViewById below looks its view up in it.
    setContentView(R.layout.activity_settings);

    titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.setRightImg(R.drawable.ic_message_black);
    // The badge added here is removed in onDestroy, using the same right view of the title bar.
    MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
    titleBar.getRightView().setOnClickListener(view -> onRightImageClicked(view));
    // Title taps feed the hidden counter in onTitleClicked that toggles the debug entry.
    titleBar.getTitleView().setOnClickListener(view -> onTitleClicked(view));


    mineInfoItem = (CommonNextItemView) findViewById(R.id.mine_info);
    switchAccountText = (TextView) findViewById(R.id.tvSwitchAccount);
    logoutText = (TextView) findViewById(R.id.logout_tv);
    languageItem = (CommonNextItemView) findViewById(R.id.language_switch);
    quoteColorItem = (CommonNextItemView) findViewById(R.id.quote_color);
    skinItem = (CommonNextItemView) findViewById(R.id.skin_setting);
    quoteSettingItem = (CommonNextItemView) findViewById(R.id.quote_setting);
    notificationSettingsView = findViewById(R.id.notification_settings);


    // Only the visibility depends on the flag; refreshQuoteType still sets the item's message when
    // it is hidden.
    if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_CLASSICS_QUOTE)) {
      quoteSettingItem.setVisibility(View.GONE);
    }


    smartSortSwitch = findViewById(R.id.smart_sort_switch);
    smartSortSwitch.setThumbDrawable(ResourceUtils.getDrawable(R.drawable.selector_setting_switch_thumb));
    smartSortSwitch.setTrackDrawable(ResourceUtils.getDrawable(R.drawable.selector_setting_switch_track));
    // The stored state is set before the listener is attached on the next line, so this initial
    // setChecked does not write the same value back through onSmartSortChanged.
    smartSortSwitch.setChecked(SingleManager.getOptStockManager().isSmartSortEnabled());
    smartSortSwitch.setOnCheckedChangeListener((button, checked) -> onSmartSortChanged(button, checked));


    // Language and quote colour are refreshed only here and after their own changes, while quote
    // type is refreshed again in onResume.
    refreshLanguageSetting();
    refreshQuoteColor();
    refreshQuoteType();

    debugInfoItem = (CommonNextItemView) findViewById(R.id.debug_info);
    debugInfoItem.setMessage(AppEnvTools.currentEnvName());
    // The debug entry shows in debug builds, or when the flag saved by the ten-tap toggle in
    // onTitleClicked is true.
    debugInfoItem.setVisibility((GlobalConfig.isDebug() || KeyValueStore.getInstance().getBoolean("key_debug_info_show")) ? View.VISIBLE : View.GONE);
    // debugInfoItem is assigned just above, so the null check in refreshLoginState passes and the
    // environment name is set again.
    refreshLoginState();


    if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.SETTING_THEME)) {
      skinItem.setVisibility(View.VISIBLE);
    } else {
      skinItem.setVisibility(View.GONE);
    }
  }


  /**
   * 退出登录|清除保存用户信息
   */
  private void logoutUser() {
    // Both onError and onNext clear the local user info and refresh the views, so the screen ends
    // up logged out even if the server call fails; the transformer shows the logging-out tip and
    // bindToLifecycle ties the subscription to this activity.
    new UserLoader().logout()
        .compose(new DelayedTipTransformer<>(SettingsActivity.this, getString(R.string.logouting)))
        .compose(bindToLifecycle())
        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
          @Override
          public void onError(Throwable e) {
            SingleManager.getUserInfo().clearUserInfo();
            refreshLoginState();
          }

          @Override
          public void onNext(BaseResponse<Object> response) {
            SingleManager.getUserInfo().clearUserInfo();
            refreshLoginState();
          }
        });
  }

  /**
   * Starts this screen from any context with a plain intent and no extras.
   */
  public static void launch(Context context) {
    Intent launcher = new Intent(context, SettingsActivity.class);
    context.startActivity(launcher);
  }


  private void onSwitchAccountResult(BaseActivity activity1, int requestCode, int resultCode, Intent data) {
    // Only an OK result from the account switch closes settings; any other result leaves it open.
    if (resultCode == Activity.RESULT_OK) {
      finish();
    }
  }

  /**
   * 显示日夜间行情颜色对话框
   */
  private void showQuoteColorDialog() {
    // The option order matters: index 0 is green-rise and index 1 is red-rise, and the index
    // handed to onQuoteColorSelected is compared with getLineColorHk, where refreshQuoteColor also
    // reads 1 as red-rise. The item's current message text is passed in as the current choice.
    DialogHelper.showPrice(this,
        new CharSequence[]{
            getString(R.string.green_rise_and_fall_red),
            getString(R.string.red_rise_and_fall_green),
        },
        quoteColorItem.getMessageTv().getText(),
        true,
        Gravity.CENTER,
        0,
        (dialog, view, lineColor, text) -> onQuoteColorSelected(dialog, view, lineColor, text));
  }

  /**
   * 显示语言对话框
   */
  private void showLanguageDialog() {
    FeatureStrategy featureStrategy = SingleManager.getFeatureStrategy();
    // With neither the simplified Chinese nor the English flag on, no dialog opens;
    // refreshLanguageSetting hides the item's arrow under the same test.
    if (!featureStrategy.isAnyEnabled(FeatureKey.SETTING_LANG_EN, FeatureKey.SETTING_LANG_SIMPLE)) {
      return;
    }
    // The two lists run in parallel: a label and its sdk mode sit at the same index. Traditional
    // Chinese is always first with mode 2. For example, with only English enabled they are
    // [Traditional, English] and [2, 3], so tapping row 1 picks mode 3.
    ArrayList<CharSequence> languages = new ArrayList<>();
    ArrayList<Integer> langCodeList = new ArrayList<>();

    languages.add(getString(R.string.traditional_chinese));
    langCodeList.add(2);


    featureStrategy = SingleManager.getFeatureStrategy();
    if (featureStrategy.isEnabled(FeatureKey.SETTING_LANG_SIMPLE)) {
      languages.add(getString(R.string.simplified_chinese));
      langCodeList.add(1);
    }
    if (featureStrategy.isEnabled(FeatureKey.SETTING_LANG_EN)) {
      languages.add(getString(R.string.english));
      langCodeList.add(3);
    }
    CharSequence[] items = languages.toArray(new CharSequence[0]);
    // The dialog is kept in a field so that onLanguageChosen can dismiss it after a row is tapped.
    languageDialog = DialogHelper.showAdapterDialog(this,
        "",
        new TextItemAdapter(items, index -> onLanguageChosen(langCodeList, index)),
        DividerItemDecoration.VERTICAL,
        Gravity.CENTER,
        true);
  }

  private void onLanguageChosen(ArrayList<Integer> langCodeList, int index) {
    // The row index is turned into an sdk mode through the parallel list. The dialog is dismissed
    // right after changeLanguage returns, even while a server request is still pending or after
    // finish has been called.
    int sdkMode = langCodeList.get(index);
    changeLanguage(sdkMode);
    languageDialog.dismiss();
  }

  /**
   * Lets TextItemAdapter report the position of a tapped row without knowing what the rows mean.
   */
  public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
  }


  /**
   * 刷新用户登录信息
   */
  private void refreshLoginState() {
    //已登录
    if (SingleManager.getUserInfo().isLogin()) {
      // Logged in: the switch-account and logout texts show, and the profile item shows with an
      // empty message.
      switchAccountText.setVisibility(View.VISIBLE);
      logoutText.setVisibility(View.VISIBLE);
      mineInfoItem.setMessage("");
      mineInfoItem.setVisibility(View.VISIBLE);
    } else {
      // Logged out: both texts are hidden and the profile item says not logged in; its visibility
      // is left as it was.
      switchAccountText.setVisibility(View.GONE);
      logoutText.setVisibility(View.GONE);
      mineInfoItem.setMessageTextColor(ResourceUtils.getColor(R.color.textColorPrimary));
      mineInfoItem.setMessage(getString(R.string.not_login));
    }

    // The guard lets this method run from initViews, onResume and onSkinChanged without relying on
    // the debug item already being bound.
    if (debugInfoItem != null) {
      debugInfoItem.setMessage(AppEnvTools.currentEnvName());

    }

  }

  /**
   * Skin mode 2 shows follow system and 1 shows night; any other value shows the white skin label.
   * Because onResume calls this, a change made in SkinSettingActivity appears on return.
   */
  private void refreshSkinSetting() {
    final int skin = SkinManager.getSkinMode();
    if (skin == 2) {
      skinItem.setMessage(ResourceUtils.getString(R.string.follow_system));
    } else {
      if (skin == 1) {
        skinItem.setMessage(ResourceUtils.getString(R.string.night_skin));
      } else {
        skinItem.setMessage(ResourceUtils.getString(R.string.white_skin));
      }
    }
  }

  /**
   * 刷新语言设置
   */
  private void refreshLanguageSetting() {
    String currentLanguageMode;
    // Maps the sdk mode to a locale tag: 2 is zh_HK, 1 is zh_CN and 3 is en_US, and any other
    // value falls back to zh_HK.
    if (GlobalConfig.getSdkMode() == 2) {
      currentLanguageMode = "zh_HK";
    } else if (GlobalConfig.getSdkMode() == 1) {
      currentLanguageMode = "zh_CN";
    } else if (GlobalConfig.getSdkMode() == 3) {
      currentLanguageMode = "en_US";
    } else {
      currentLanguageMode = "zh_HK";
    }

    // The chosen label is also stored in currentLanguage, which TextItemAdapter compares by string
    // to highlight the current row.
    if ("zh_HK".equals(currentLanguageMode)) {
      languageItem.setMessage(getString(R.string.traditional_chinese));
      currentLanguage = getString(R.string.traditional_chinese);
    } else if ("zh_CN".equals(currentLanguageMode)) {
      languageItem.setMessage(getString(R.string.simplified_chinese));
      currentLanguage = getString(R.string.simplified_chinese);
    } else if ("en_US".equals(currentLanguageMode)) {
      languageItem.setMessage(getString(R.string.english));
      currentLanguage = getString(R.string.english);
    } else {
      languageItem.setMessage(getString(R.string.traditional_chinese));
      currentLanguage = getString(R.string.traditional_chinese);
    }




    // The arrow shows only when at least one extra language can be chosen, the same test that lets
    // showLanguageDialog open.
    final boolean isSupportSwitch = SingleManager.getFeatureStrategy().isAnyEnabled(FeatureKey.SETTING_LANG_EN, FeatureKey.SETTING_LANG_SIMPLE);
    languageItem.getRightIcon().setVisibility(isSupportSwitch ? View.VISIBLE : View.GONE);


  }

  /**
   * 切换语言
   *
   * @param sdkMode 语言类型 简体|繁体|英文
   */
  private void changeLanguage(int sdkMode) {
    // Choosing the current language does nothing: no request is sent and the screen stays open.
    if (sdkMode == GlobalConfig.getSdkMode()) {
      return;
    }
    String languageMode;
    // Mode 1 is zh_CN and 2 is zh_HK; every other mode, 3 included, becomes en_US.
    if (sdkMode == 1) {
      languageMode = "zh_CN";
    } else if (sdkMode == 2) {
      languageMode = "zh_HK";
    } else {
      languageMode = "en_US";
    }
    //已登录
    if (SingleManager.getUserInfo().isLogin()) {
      // Logged in: the server is updated first. The locale tag, user info and context language
      // change and the CodeHolder event is posted only when the response succeeds, then the screen
      // closes. On failure the server's message is toasted and nothing local changes.
      UserConfigRequest request = new UserConfigRequest();
      request.setLanguageHk(sdkMode);

      userLoader.modifyUserConfig(request)
          .compose(bindToLifecycle())
          .compose(new DelayedTipTransformer<>(this))
          .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
              if (response.isSuccess()) {
                LocaleController.getInstance().setLocaleTag(languageMode);
                SingleManager.getUserInfo().setLanguageHk(sdkMode);
                ContextUtils.setLanguage(SettingsActivity.this, sdkMode);
                SingleManager.getRxBus().post(new CodeHolder(sdkMode));
                finish();
              } else {
                DialogHelper.showToast(response.getMsg());
              }
            }
          });
    } else {
      // Logged out: the change is applied locally at once. finish runs before the event is posted,
      // but both run in this call.
      LocaleController.getInstance().setLocaleTag(languageMode);
      SingleManager.getUserInfo().setLanguageHk(sdkMode);
      ContextUtils.setLanguage(this, sdkMode);
      finish();
      SingleManager.getRxBus().post(new CodeHolder(sdkMode));
    }
  }

  /**
   * 清除缓存
   */
  private void clearCache() {
    // The deletions run on the shared thread pool instead of the main thread. They clear the image
    // cache, update downloads, public downloads, the settle/ folder under the app root, the camera
    // folder and the Weltemex base folder, and the success toast follows once every call has
    // returned.
    SingleManager.getThreadPool().execute(new Runnable() {
      @Override
      public void run() {
        ImageLoader.clearCache(SettingsActivity.this);
        FileUtils.deleteFile(UpgradeDownloader.getUpdateDirectory());
        FileUtils.deleteFile(GlobalConfig.publicDownloadDir);
        FileUtils.deleteFile(GlobalConfig.appRootDir + "settle/");
        FileUtils.deleteFile(GlobalConfig.cameraDir);
        FileUtils.deleteFile(WeltemexConstants.baseDir);
        DialogHelper.showStringToast(R.string.clear_cache_success);
      }
    });
  }

  /**
   * 刷新动态行情设置
   */
  private void refreshQuoteType() {
    // The stored flag wins when present; without it the default comes from the version code check.
    // true shows the traditional label and false the standard one.
    final boolean quoteType = KeyValueStore.getInstance().getBoolean("key_user_quote_type", GlobalConfig.getVersionCode() != 26);
    if (quoteType) {
      quoteSettingItem.setMessage(ResourceUtils.getString(R.string.quote_traditional));
    } else {
      quoteSettingItem.setMessage(ResourceUtils.getString(R.string.quote_standard));
    }
  }

  /**
   * Lists one row per label for the language dialog and reports taps by row position through
   * OnIndexSelectedListener.
   */
  class TextItemAdapter extends RecyclerView.Adapter<TextItemAdapter.TextItemViewHolder> {

    private CharSequence[] items;
    private OnIndexSelectedListener listener;

    public TextItemAdapter(CharSequence[] items, OnIndexSelectedListener listener) {
      this.items = items;
      this.listener = listener;
    }

    @Override
    @NonNull
    public TextItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(SettingsActivity.this)
          .inflate(R.layout.language_item, parent, false);
      return new TextItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
      // Each label gives exactly one row.
      return items.length;
    }

    /**
     * The current language row is highlighted by comparing its text with currentLanguage, so
     * refreshLanguageSetting must have run first; initViews ensures this.
     */
    @Override
    public void onBindViewHolder(@NonNull TextItemViewHolder holder, int position) {

      // 当前选中语言置亮
      if (currentLanguage.equals(items[position].toString())) {
        holder.titleText.setTextColor(ResourceUtils.getColor(R.color.textColorPrimary));
      } else {
        holder.titleText.setTextColor(ResourceUtils.getColor(R.color.dark_default_text_color));
      }

      holder.titleText.setText(items[position]);
      // The listener captures the position being bound, and a null listener makes taps do nothing.
      holder.titleText.setOnClickListener(v -> {
        if (listener != null) {
          listener.onIndexSelected(position);
        }
      });
      // Only the last row hides its divider; with three labels, rows 0 and 1 show one and row 2
      // does not.
      if (position == items.length - 1) {
        holder.dividerView.setVisibility(View.GONE);
      } else {
        holder.dividerView.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Holds the text and divider views, looked up once per inflated row.
     */
    class TextItemViewHolder extends RecyclerView.ViewHolder {

      private TextView titleText;
      private View dividerView;

      public TextItemViewHolder(@NonNull View itemView) {
        super(itemView);
        titleText = itemView.findViewById(R.id.text_tv);
        dividerView = itemView.findViewById(R.id.divider_view);
      }
    }
  }

  /**
   * Each toggle is written straight to the stock manager; no server call is made.
   */
  private static void onSmartSortChanged(CompoundButton button, boolean checked) {
    SingleManager.getOptStockManager().setSmartSortEnabled(checked);
  }

  private void onClearCacheConfirmed() {
    clearCache();
  }

  private void onQuoteColorSelected(MaterialDialog dialogView, View view, int position, CharSequence title) {
    // Picking the colour already stored does nothing.
    if (position == SingleManager.getUserInfo().getLineColorHk()) {
      return;
    }

    // Logged out: the colour is stored locally, the item is refreshed and the change event is
    // posted at once.
    if (!SingleManager.getUserInfo().isLogin()) {
      //修改颜色
      SingleManager.getUserInfo().setLineColorHk(position);
      refreshQuoteColor();
      // The event carries the value read back from user info, not the raw position.
      SingleManager.getRxBus().post(new LineColorChangeEvent(SingleManager.getUserInfo().getLineColorHk()));
    } else {
      // Logged in: the server is updated first, and the local value, label and event change only
      // when the response succeeds; on failure its message is toasted.
      UserConfigRequest request = new UserConfigRequest();
      request.setLineColorHk(position);

      userLoader.modifyUserConfig(request)
          .compose(bindToLifecycle())
          .compose(new DelayedTipTransformer<>(this))
          .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
            @Override
            public void onNext(BaseResponse<Object> response) {
              if (response.isSuccess()) {
                //修改颜色
                SingleManager.getUserInfo().setLineColorHk(position);
                refreshQuoteColor();
                //修改颜色之后通知改变
                SingleManager.getRxBus().post(new LineColorChangeEvent(SingleManager.getUserInfo().getLineColorHk()));
              } else {
                DialogHelper.showToast(response.getMsg());
              }
            }
          });
    }
  }


  /**
   * 刷新行情颜色
   */
  private void refreshQuoteColor() {
    int selectedDrawableId;
    // A stored value of 1 shows red-rise with its icon; any other value shows green-rise.
    if (SingleManager.getUserInfo().getLineColorHk() == 1) {
      quoteColorItem.setMessage(getString(R.string.red_rise_and_fall_green));
      selectedDrawableId = R.drawable.ic_red_green;
    } else {
      quoteColorItem.setMessage(getString(R.string.green_rise_and_fall_red));
      selectedDrawableId = R.drawable.ic_green_red;
    }
    // 修改图标大小
    Drawable drawable = getDrawable(selectedDrawableId);
    if (drawable != null) {
      // setCompoundDrawables draws with the bounds already set on the drawable, so without them
      // the icon would not get its 16 by 20 dp size, converted to pixels here.
      drawable.setBounds(0, 0, UiUtil.dp2px(16.0F), UiUtil.dp2px(20.0F));
    }
    quoteColorItem.getMessageTv().setCompoundDrawables(drawable, null, null, null);
  }


  /**
   * The logout request is only started here and runs asynchronously, so guestLoginIfNeeded is
   * called without waiting for it to finish.
   */
  private void onLogoutConfirmed() {
    logoutUser();
    TradeAuthUtil.guestLoginIfNeeded();
  }

  /**
   * Kept in a field so the same Runnable instance can be removed and posted again on each title
   * tap.
   */
  private Runnable resetClickCountTask = () -> resetClickCount();

  private int clickCount = 0;

  private void resetClickCount() {
    clickCount = 0;
  }

  /**
   * Debug builds skip the counter, because initViews already shows the debug entry there.
   */
  private void onTitleClicked(View view) {
    if (GlobalConfig.isDebug()) {
      return;
    }

    clickCount++;
    // Each tap pushes the reset 2 seconds further away, so the count reaches 10 only with ten taps
    // spaced less than 2 seconds apart. The toggle fires at exactly 10; taps 11 and up do nothing
    // until a pause resets the count.
    SingleManager.getHandlerTools().removeCallbacks(resetClickCountTask);
    SingleManager.getHandlerTools().postDelayed(resetClickCountTask, 2_000L);
    if (clickCount == 10) {
      debugInfoItem.setVisibility(debugInfoItem.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      // The new visibility is saved so that initViews shows or hides the entry the same way next
      // time.
      KeyValueStore.getInstance().putBoolean("key_debug_info_show", debugInfoItem.getVisibility() == View.VISIBLE);
    }

  }

  private void onRightImageClicked(View view) {
    MessageCenterActivity.openMessageCenter(this);
  }

  /**
   * Dispatches a tap by view id; ids not listed fall to default and do nothing.
   */
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.logout_tv://退出登录
        // Logout runs only after the user confirms in this dialog.
        DialogHelper.showDialog(this,
            "",
            getString(R.string.exit),
            getString(R.string.confirm),
            () -> onLogoutConfirmed(),
            getString(R.string.cancel), null, true);
        break;
      case R.id.mine_info://个人信息
        // The profile item opens the profile screen when logged in, or the login screen otherwise.
        if (SingleManager.getUserInfo().isLogin()) {
          UserInfoActivity.start(this);
        } else {
          LoginActivity.start(this);
        }
        break;
      case R.id.notification_settings: // 消息设置
        if (SingleManager.getUserInfo().isLogin()) {
          MessageSettingsActivity.start(SettingsActivity.this);
        } else {
          // When logged out, login opens for a result, and message settings open only if it
          // returns OK and the user is then logged in.
          startActivityForResult(new Intent(SettingsActivity.this, LoginActivity.class), new ActivityResultListener<BaseActivity>() {
            @Override
            public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
              if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
                MessageSettingsActivity.start(SettingsActivity.this);

              }
            }
          });
        }
        break;

      case R.id.tvSwitchAccount:
        // The callback receives the result of the switch-account screen; onSwitchAccountResult
        // closes settings on OK.
        SwitchAccountActivity.launchForResult(this,
            (activity, requestCode, resultCode, data) -> onSwitchAccountResult(activity, requestCode, resultCode, data));
        break;
      case R.id.language_switch://语言切换
        showLanguageDialog();
        break;
      case R.id.quote_color://日夜间行情颜色
        showQuoteColorDialog();
        break;
      case R.id.debug_info://开发者选项
        Intent intent = new Intent(this, DebugActivity.class);
        startActivity(intent);
        break;
      case R.id.skin_setting: // 皮肤
        SkinSettingActivity.start(SettingsActivity.this);
        break;
      case R.id.quote_setting: // 盘口
        QuoteSettingActivity.start(SettingsActivity.this);
        break;
      case R.id.clear_cache:
        confirmClearCache();
        break;
      case R.id.message_settings:
        if (SingleManager.getUserInfo().isLogin()) {
          MessageSettingActivity.start(SettingsActivity.this);
        } else {
          // Uses the same login-then-open pattern as the notification settings case, but for
          // MessageSettingActivity.
          startActivityForResult(new Intent(SettingsActivity.this, LoginActivity.class), new ActivityResultListener<BaseActivity>() {
            @Override
            public void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
              if (resultCode == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
                MessageSettingActivity.start(SettingsActivity.this);
              }
            }
          });
        }
        break;
      default:
        break;
    }
  }

  /**
   * One loader is shared by changeLanguage and onQuoteColorSelected; logoutUser creates its own.
   */
  private UserLoader userLoader = new UserLoader();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initViews runs after the base class has finished its own setup.
    initViews();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the badge that initViews added to the same title-bar view.
    MessageCenter.getInstance().removeBadge(titleBar.getRightView());
  }

  @Override
  protected void onResume() {
    // Brings login state, skin label and quote type up to date after returning from other screens.
    super.onResume();
    refreshLoginState();
    refreshSkinSetting();
    refreshQuoteType();
  }

  @Override
  protected void onSkinChanged(boolean isNight) {
    super.onSkinChanged(isNight);
    // A skin change refreshes only the login views, which set the profile message colour again
    // when logged out.
    refreshLoginState();

  }
}
