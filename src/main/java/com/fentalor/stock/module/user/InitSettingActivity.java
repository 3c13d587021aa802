/*
 * Runs a first-time settings screen where the user picks the quote display style, a white or night
 * skin, the rise/fall line colours and smart sorting, then moves on to MainActivity. Each setting
 * is stored in its own place. Quote style goes to KeyValueStore under "key_user_quote_type" and
 * skin mode goes to SkinManager. Line colour goes to the shared user info, and also to the server
 * when the user is logged in. Smart sort goes to the opt stock manager. Each row is filled from
 * the stored value before its click listener is attached, and each dialog choice writes its value
 * and then refreshes only its own row. The confirm button and the back button both end in the same
 * navigation path.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import app.util.KeyValueStore;
import util.SkinManager;
import app.util.UiUtil;


import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import event.LineColorChangeEvent;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.views.CommonNextItemView;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UserConfigRequest;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import skin.support.content.res.SkinCompatResources;

import app.quote.dialog.CommonDialog;

import app.net.StockBaseObserver;


import skin.support.SkinCompatManager;

public class InitSettingActivity extends BaseActivity {
    private TextView lineColorText;
    private CommonNextItemView quoteItem;
    private CommonNextItemView themeItem;

    /**
     * Each toggle is written straight to the opt stock manager with no confirm step, so the value
     * is kept however the screen is left.
     */
    private CompoundButton.OnCheckedChangeListener smartSortListener = (buttonView, isChecked) -> SingleManager.getOptStockManager().setSmartSortEnabled(isChecked);

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // The three row inits must run before any dialog can open, because the refresh methods
        // that the dialogs call dereference lineColorText, quoteItem and themeItem.
        initLineColorView();
        initQuoteItem();
        initThemeItem();
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        SwitchCompat smartSortSwitchCompat = findViewById(R.id.smart_sort_switch);
        // The checked state is restored before the listener is attached on the next line, so
        // restoring the stored value does not write it back.
        smartSortSwitchCompat.setChecked(SingleManager.getOptStockManager().isSmartSortEnabled());
        smartSortSwitchCompat.setOnCheckedChangeListener(smartSortListener);
    }

    private void initThemeItem() {
        themeItem = findViewById(R.id.theme_setting);
        refreshThemeText();
        themeItem.setOnClickListener(this::onThemeItemClick);

    }

    private void initQuoteItem() {
        quoteItem = findViewById(R.id.quote_setting);
        refreshQuoteText();
        quoteItem.setOnClickListener(this::onQuoteItemClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_init;
    }

    private void onConfirmClick(View view) {
        // The open-account jump is requested first, then MainActivity is started and this screen
        // finished. onBackPressed takes exactly the same two steps.
        TradeAuthUtil.jumpOpenAccount(this);
        //进入主页面
        navigateToMain();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never simply closes this screen; it follows
        // the same route as the confirm button.
        TradeAuthUtil.jumpOpenAccount(this);
        navigateToMain();
    }

    private void onQuoteItemClick(View v) {
        showQuoteDialog();
    }

    private void onThemeItemClick(View v) {
        showThemeDialog();
    }

    private void onLineColorClick(View view) {
        showLineColorDialog();
    }

    /**
     * 行情切换
     */
    private void switchQuote(boolean traditional) {
        // The stored boolean is true for traditional and false for standard.
        KeyValueStore.getInstance().putBoolean("key_user_quote_type", traditional);
        refreshQuoteText();
    }

    private void refreshQuoteText() {
        // When the key was never written, the default is true (traditional) for every version code
        // except 26, where it is standard. showQuoteDialog uses the same default, so the row text
        // and the dialog agree.
        if (KeyValueStore.getInstance().getBoolean("key_user_quote_type", GlobalConfig.getVersionCode() != 26)) {
            quoteItem.setMessage(ResourceUtils.getString(R.string.quote_traditional));
        } else {
            quoteItem.setMessage(ResourceUtils.getString(R.string.quote_standard));
        }
    }


    /**
     * 显示主题
     */
    private void showThemeDialog() {
        // The vertical margin is given as a fraction of screen height: 60dp in pixels divided by
        // the screen height. For example, 180px on a 2400px screen gives 0.075.
        final CommonDialog mDialog = CommonDialog.createBuilder(this)
                .setLayoutRes(R.layout.theme_setting_dialog)
                .setGravity(Gravity.BOTTOM)
                .setVerticalMargin(UiUtil.dp2px(60) * 1.0f / UiUtil.getScreenHeight(this))
                .setCancelable2(true).build();

        ImageView ivWhiteSkin = mDialog.findViewById(R.id.white_skin_iv);
        ImageView ivNightSkin = mDialog.findViewById(R.id.night_skin_iv);
        // Only skin mode 1 marks the night icon as selected; any other mode marks the white one.
        if (SkinManager.getSkinMode() == 1) {
            ivNightSkin.setImageResource(R.drawable.ic_night_skin_selected);
        } else {
            ivWhiteSkin.setImageResource(R.drawable.ic_white_skin_selected);
        }
        ivWhiteSkin.setOnClickListener(v -> onWhiteSkinSelected(mDialog, v));
        ivNightSkin.setOnClickListener(v -> onNightSkinSelected(mDialog, v));
        mDialog.show();
    }

    private void onWhiteSkinSelected(CommonDialog mDialog, View v) {
        applyWhiteSkin();
        mDialog.dismiss();
    }

    private void onNightSkinSelected(CommonDialog mDialog, View v) {
        applyNightSkin();
        mDialog.dismiss();
    }

    private void applyWhiteSkin() {
        // If the default skin resources are already active, only the stored mode is set. Otherwise
        // loadSkin is called with type 0 and flag 1, so after a successful load the mode becomes 0
        // and onSkinChanged gets false.
        if (SkinCompatResources.getInstance().isDefaultSkin()) {
            SkinManager.setSkinMode(0);
            refreshThemeText();
        } else {
            loadSkin("", 1, -1, 0);
        }
    }

    private void applyNightSkin() {
        // If a non-default skin is already active, the mode is just set to 1. Otherwise
        // "night.skin" is loaded with strategy 0, type 1 and flag 0, so on success onSkinChanged
        // gets true.
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            SkinManager.setSkinMode(1);
            refreshThemeText();
        } else {
            loadSkin("night.skin", 0, 0, 1);
        }
    }

    /**
     * Loading is asynchronous, and the skin mode, theme text and system bars change only in
     * onSuccess. A failed load is only logged and leaves the mode and row text as they were.
     */
    private void loadSkin(String name, int flag, int strategy, int type) {
        SkinCompatManager.getInstance().loadSkin(name, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {
                Logger.d(TAG, "load skin start.");
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.e(TAG, "load skin failed: " + errorMessage);
            }

            @Override
            public void onSuccess() {
                Logger.d(TAG, "load skin success.");
                SkinManager.setSkinMode(type);
                refreshThemeText();
                // Flag 0, used by the night load, maps to isNightMode true; flag 1, used by the
                // white load, maps to false.
                onSkinChanged(flag == 0);
            }
        }, strategy);
    }

    private void refreshThemeText() {
        if (SkinManager.getSkinMode() == 1) {
            themeItem.setMessage(ResourceUtils.getString(R.string.night_skin));
        } else {
            themeItem.setMessage(ResourceUtils.getString(R.string.white_skin));
        }
    }


    /**
     * 刷新线条颜色
     */
    private void refreshLineColorView() {
        int resId;
        // A lineColorHk of 1 shows red-rise/green-fall; any other value, including 0, shows
        // green-rise/red-fall.
        if (SingleManager.getUserInfo().getLineColorHk() == 1) {
            resId = R.drawable.ic_red_green;
            lineColorText.setText(getString(R.string.red_rise_and_fall_green));
        } else {
            resId = R.drawable.ic_green_red;
            lineColorText.setText(getString(R.string.green_rise_and_fall_red));
        }
        Drawable drawable = ResourceUtils.getDrawable(resId);
        Drawable drawable1 = ResourceUtils.getDrawable(R.drawable.ic_arrow_item_right);

        // Bounds are set only when both drawables resolve. The colour icon is sized 12dp wide by
        // 16dp high, and the arrow keeps its intrinsic size.
        if (drawable != null && drawable1 != null) {
            int imagePadding = 12;
            int arrowPadding = 16;
            drawable.setBounds(0, 0, UiUtil.dp2px(imagePadding), UiUtil.dp2px(arrowPadding));
            int intrinsicWidth = drawable1.getIntrinsicWidth();
            int intrinsicHeight = drawable1.getIntrinsicHeight();
            drawable1.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        }
        // The colour icon goes on the left and the arrow on the right. setCompoundDrawables draws
        // them with the bounds set above.
        lineColorText.setCompoundDrawables(drawable, null, drawable1, null);
    }


    /**
     * 显示行情
     */
    private void showQuoteDialog() {
        final CommonDialog mDialog = CommonDialog.createBuilder(this)
                .setLayoutRes(R.layout.quote_setting_dialog)
                .setGravity(Gravity.BOTTOM)
                .setVerticalMargin(UiUtil.dp2px(60) * 1.0f / UiUtil.getScreenHeight(this))
                .setCancelable2(true).build();

        View viewTraditional = mDialog.findViewById(R.id.view_traditional);
        View viewStandard = mDialog.findViewById(R.id.view_standard);

        // This uses the same default as refreshQuoteText, so the option shown as current matches
        // the row text.
        if (KeyValueStore.getInstance().getBoolean("key_user_quote_type", GlobalConfig.getVersionCode() != 26)) {
            viewTraditional.setVisibility(View.VISIBLE);
            viewStandard.setVisibility(View.GONE);
        } else {
            viewTraditional.setVisibility(View.GONE);
            viewStandard.setVisibility(View.VISIBLE);
        }
        mDialog.findViewById(R.id.ic_quote_standard).setOnClickListener(v -> onQuoteStandardSelected(mDialog, v));
        mDialog.findViewById(R.id.iv_quote_traditional).setOnClickListener(v -> onTraditionalQuoteSelected(mDialog, v));
        mDialog.show();
    }

    private void onQuoteStandardSelected(CommonDialog mDialog, View v) {
        switchQuote(false);
        mDialog.dismiss();
    }

    private void onTraditionalQuoteSelected(CommonDialog mDialog, View v) {
        switchQuote(true);
        mDialog.dismiss();
    }


    /**
     * 显示线条颜色选择框
     */
    private void showLineColorDialog() {
        //[绿涨红跌,红涨绿跌]
        CharSequence[] lineColors = {getString(R.string.green_rise_and_fall_red), getString(R.string.red_rise_and_fall_green)};
        // List indices match lineColorHk values as refreshLineColorView reads them: index 0 is
        // green-rise/red-fall and index 1 is red-rise/green-fall. The current row text tells the
        // dialog which item to mark.
        DialogHelper.showPrice(this, lineColors, lineColorText.getText(), true,
                Gravity.BOTTOM, UiUtil.dp2px(60), this::setLineColor);
    }


    /**
     * 更新用户配置（线条颜色）
     */
    private void setLineColor(MaterialDialog dialog, View view, int position, CharSequence text) {
        // Picking the value already stored does nothing, so no request is sent and no event is
        // posted.
        if (position == SingleManager.getUserInfo().getLineColorHk()) return;
        // For logged-in users the server is updated first. The local value, the row and the
        // LineColorChangeEvent follow only if the response reports success; otherwise its message
        // is shown and nothing local changes.
        if (SingleManager.getUserInfo().isLogin()) {
            final UserConfigRequest configRequest = new UserConfigRequest();
            configRequest.setLineColorHk(position);
            new UserLoader().modifyUserConfig(configRequest)
                    .compose(bindToLifecycle())
                    .compose(new DelayedTipTransformer<>(this))
                    .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
                        @Override
                        public void onNext(BaseResponse<Object> baseResponse) {
                            if (baseResponse.isSuccess()) {
                                SingleManager.getUserInfo().setLineColorHk(position);
                                refreshLineColorView();
                                SingleManager.getRxBus().post(new LineColorChangeEvent(SingleManager.getUserInfo().getLineColorHk()));
                            } else {
                                DialogHelper.showToast(baseResponse.getMsg());
                            }
                        }
                    });
        } else {
            // Without a login the change is local only, and it is applied and broadcast at once.
            SingleManager.getUserInfo().setLineColorHk(position);
            refreshLineColorView();
            SingleManager.getRxBus().post(new LineColorChangeEvent(SingleManager.getUserInfo().getLineColorHk()));
        }
    }

    private void initLineColorView() {
        lineColorText = findViewById(R.id.tv_color);
        refreshLineColorView();
        lineColorText.setOnClickListener(this::onLineColorClick);
    }

    @Override
    protected void onSkinChanged(boolean isNightMode) {
        // Rebuilds the line-colour row and recolours the status bar from colorForeground.
        // Navigation-bar styling then branches on isNightMode, which loadSkin derives from its
        // flag.
        refreshLineColorView();
        UiUtil.setStatusBarColorImmersive(this, ResourceUtils.getColor(R.color.colorForeground));
        if (!isNightMode) {
            UiUtil.setLightNavigationBars(this);
        } else {
            UiUtil.applyLightSystemBars(this);
        }
    }

    private void navigateToMain() {
        // The launching intent's data and extras are copied onto the MainActivity intent, so
        // whatever started this screen reaches MainActivity. finish() then takes this screen off
        // the back stack.
        Intent intent = new Intent(this, MainActivity.class);
        Intent intentTmp = getIntent();
        if (intentTmp != null) {
            intent.setData(intentTmp.getData());
            Bundle bundle = intentTmp.getExtras();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
        }
        startActivity(intent);
        finish();
    }
}
