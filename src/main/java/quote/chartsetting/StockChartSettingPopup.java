/*
 * Builds and runs a bottom-anchored settings dialog for one stock's chart: a three-way display
 * mode choice, a three-way shape choice, four line toggles, and cards that open compare, chip,
 * drawing, full-screen and detailed-settings screens. The constructor inflates the layout and
 * loads the stored values into the widgets, and show() displays it. Each user change is written to
 * its settings store straight away and followed by an ApiClientSettings event on the Rx bus tagged
 * with sourceIndex. Reset asks for confirmation, then restores the defaults and posts both a
 * settings event and a TradeConfig event.
 */
package quote.chartsetting;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import events.ApiClientSettings;
import events.TradeConfig;

import com.cni.sec.hk.R;
import com.fentalor.stock.cryptos.CryptoDetailActivity;
import com.fentalor.stock.model.storage.sharedpreferences.AppSettings;
import com.fentalor.stock.module.quote.kcompare.KCompareSelectActivity;
import com.fentalor.stock.module.quote.stockquote.KLineSettingActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.land.ChartsLandLayout;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ApiUrls;
import com.yx.quote.domainmodel.model.Stock;

import app.quote.dialog.CommonDialog;
import app.util.KeyValueStore;
import settings.Settings2;
import settings.TimeSharingSettings;
import stockmodel.StockKinds;
import feature.FeatureKey;

public class StockChartSettingPopup {
    private final Context context;
    private CommonDialog dialog;
    private RadioButton modeZeroRadio;
    private RadioButton modeOneRadio;
    private RadioButton modeTwoRadio;
    private RadioButton shapeZeroRadio;
    private RadioButton shapeOneRadio;
    private RadioButton shapeTwoRadio;
    private CheckBox priceLineBox;
    private CheckBox companyActBox;
    private CheckBox fiveTsBox;
    private CheckBox otherLineBox;
    /**
     * Passed unchanged into every ApiClientSettings event that a widget change posts;
     * resetDefaults posts without it.
     */
    private int sourceIndex;
    /**
     * Read once when the popup is constructed, so a mode changed elsewhere while the popup exists
     * is not picked up until a new popup is built.
     */
    private int modeType = Settings2.getInstance().getMode();
    /**
     * Stored shape index, 0 when nothing is saved; the valid values are 0, 1 and 2, matching the
     * three shape radios.
     */
    private int shapeType = KeyValueStore.getInstance().getInt("key_shape_type", 0);
    private final Stock stock;

    /**
     * Makes the three mode radios act as one group by hand: every callback first clears all three,
     * and only a check event goes on to re-check the tapped radio. An id that matches no case
     * leaves modeType as it was, but it is still saved and posted.
     */
    private final CompoundButton.OnCheckedChangeListener modeListener = (b, value) -> {
        clearModeRadios();
        if (value) {
            switch (b.getId()) {
                case R.id.l30:
                    modeZeroRadio.setChecked(true);
                    modeType = 0;
                    break;
                case R.id.l2a:
                    modeOneRadio.setChecked(true);
                    modeType = 1;
                    break;
                case R.id.l31:
                    modeTwoRadio.setChecked(true);
                    modeType = 2;
                    break;
            }
            // The mode is saved and applied before the event is posted, so listeners see the new
            // value when they read Settings2.
            Settings2.getInstance().setMode(modeType);
            Settings2.getInstance().apply();
            SingleManager.getRxBus().post(new ApiClientSettings(-1, sourceIndex));

        }
    };

    /**
     * Shared by all four toggles. Whichever box changed, the current state of every box is
     * written, so the stored flags always match the whole panel.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = (b, value) -> {
        b.getText().toString();
        KeyValueStore.getInstance().putBoolean("key_kline_price_line_open", priceLineBox.isChecked());
        KeyValueStore.getInstance().putBoolean("key_kline_company_act_open", companyActBox.isChecked());
        KeyValueStore.getInstance().putBoolean("key_line_five_ts_normal_open", fiveTsBox.isChecked());
        TimeSharingSettings.INSTANCE.setTimeSharingPriceAvg(otherLineBox.isChecked());
        SingleManager.getRxBus().post(new ApiClientSettings(-1, sourceIndex));

    };

    /**
     * Same clear-then-recheck pattern as the mode listener, for the shape radios, with the choice
     * kept in KeyValueStore instead of Settings2.
     */
    private final CompoundButton.OnCheckedChangeListener shapeListener = (b, value) -> {
        clearShapeRadios();
        if (value) {
            switch (b.getId()) {
                case R.id.l8n:
                    shapeZeroRadio.setChecked(true);
                    shapeType = 0;
                    break;
                case R.id.l8j:
                    shapeOneRadio.setChecked(true);
                    shapeType = 1;
                    break;
                case R.id.l90:
                    shapeTwoRadio.setChecked(true);
                    shapeType = 2;
                    break;
            }
            KeyValueStore.getInstance().putInt("key_shape_type", shapeType);
            SingleManager.getRxBus().post(new ApiClientSettings(-1, sourceIndex));
        }
    };

    /**
     * The context must be an Activity, because the dialog builder and the confirm and tip dialogs
     * cast it; any other Context throws ClassCastException when the popup is built.
     */
    public StockChartSettingPopup(Context context, Stock stock, int sourceIndex) {
        this.context = context;
        this.stock = stock;
        this.sourceIndex = sourceIndex;
        setupView();
    }

    private void setupView() {
        dialog = CommonDialog.createBuilder((Activity) context)
                .setLayoutRes(R.layout.u3)
                .build();
        // The window is pinned to the bottom at full width with height wrapping the content,
        // giving a bottom-sheet look.
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        initModeRadios();
        initShapeRadios();
        initSwitches();

        dialog.findViewById(R.id.card_setting).setOnClickListener(this::onSettingsClick);

        dialog.findViewById(R.id.card_compare).setOnClickListener(this::onCompareClick);
        // Compare is hidden when the compare feature is off or the stock is a crypto coin; its
        // click listener is attached either way.
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_KLINE_COMPARE) || stock.isCryptosCoin()) {
            dialog.findViewById(R.id.card_compare).setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.card_chip).setOnClickListener(this::onChipClick);
        // The chip card is visible only for stocks that StockKinds reports as supporting chips,
        // and tapping it goes through openLandscape.
        boolean isChipSupport = StockKinds.isChipSupported(stock);
        dialog.findViewById(R.id.card_chip).setVisibility(isChipSupport ? View.VISIBLE : View.GONE);

        dialog.findViewById(R.id.iv_full_screen).setOnClickListener(this::onFullScreenClick);
        dialog.findViewById(com.fentalor.stock.R.id.card_draw).setOnClickListener(this::onDrawClick);
        if (!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_DRAWLINE)) {
            dialog.findViewById(com.fentalor.stock.R.id.card_draw).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.l8u).setOnClickListener(this::onResetClick);
    }

    /**
     * Sets up the mode group. The initial check is set before the listeners are attached, so
     * opening the popup does not save or post anything.
     */
    private void initModeRadios() {
        View vi = dialog.findViewById(R.id.vi);
        int v = AppSettings.getSettings().getInt("key_chart_type", 0);
        // Example: a stored chart type of 2 on a non-crypto stock shows the vi section; a chart
        // type of 0 or 1, or any crypto coin, hides it.
        if (v > 1 && !stock.isCryptosCoin()) {
            vi.setVisibility(View.VISIBLE);
        } else {
            vi.setVisibility(View.GONE);
        }
        modeZeroRadio = dialog.findViewById(R.id.l30);
        modeOneRadio = dialog.findViewById(R.id.l2a);
        modeTwoRadio = dialog.findViewById(R.id.l31);
        // A stored mode outside 0 to 2 leaves all three radios unchecked.
        switch (modeType) {
            case 0:
                modeZeroRadio.setChecked(true);
                break;
            case 1:
                modeOneRadio.setChecked(true);
                break;
            case 2:
                modeTwoRadio.setChecked(true);
                break;
        }
        // On a second call from resetDefaults the listeners are already attached, so the
        // setChecked calls above fire modeListener with the restored mode.
        modeZeroRadio.setOnCheckedChangeListener(modeListener);
        modeOneRadio.setOnCheckedChangeListener(modeListener);
        modeTwoRadio.setOnCheckedChangeListener(modeListener);
    }

    /**
     * Same as initModeRadios for shapes, but the section is shown for chart type 2 or higher
     * regardless of whether the stock is crypto.
     */
    private void initShapeRadios() {
        View llS = dialog.findViewById(R.id.lls);
        int v = AppSettings.getSettings().getInt("key_chart_type", 0);
        if (v <= 1) {
            llS.setVisibility(View.GONE);
        } else {
            llS.setVisibility(View.VISIBLE);
        }
        shapeZeroRadio = dialog.findViewById(R.id.l8n);
        shapeOneRadio = dialog.findViewById(R.id.l8j);
        shapeTwoRadio = dialog.findViewById(R.id.l90);
        switch (shapeType) {
            case 0:
                shapeZeroRadio.setChecked(true);
                break;
            case 1:
                shapeOneRadio.setChecked(true);
                break;
            case 2:
                shapeTwoRadio.setChecked(true);
                break;
        }
        shapeZeroRadio.setOnCheckedChangeListener(shapeListener);
        shapeOneRadio.setOnCheckedChangeListener(shapeListener);
        shapeTwoRadio.setOnCheckedChangeListener(shapeListener);
    }

    /**
     * Defaults when nothing is stored: price line on, company actions on, five-ts off. The average
     * price line is read from TimeSharingSettings instead of KeyValueStore.
     */
    private void initSwitches() {
        priceLineBox = dialog.findViewById(R.id.l8h);
        boolean priceLine = KeyValueStore.getInstance().getBoolean("key_kline_price_line_open", true);
        priceLineBox.setChecked(priceLine);
        SingleManager.getFeatureStrategy().isEnabled(FeatureKey.STOCK_ENTRY_EXIT);

        companyActBox = dialog.findViewById(R.id.l8z);
        boolean companyAct = KeyValueStore.getInstance().getBoolean("key_kline_company_act_open", true);
        companyActBox.setChecked(companyAct);

        fiveTsBox = dialog.findViewById(R.id.o1);
        boolean value = KeyValueStore.getInstance().getBoolean("key_line_five_ts_normal_open", false);
        fiveTsBox.setChecked(value);

        otherLineBox = dialog.findViewById(R.id.o0);
        otherLineBox.setChecked(TimeSharingSettings.INSTANCE.isTimeSharingPriceAvg());

        dialog.findViewById(R.id.p8c).setOnClickListener(this::showTip);
        // The listeners are attached only after the initial values are set, so loading the stored
        // state writes nothing back.
        priceLineBox.setOnCheckedChangeListener(switchListener);
        companyActBox.setOnCheckedChangeListener(switchListener);
        fiveTsBox.setOnCheckedChangeListener(switchListener);
        otherLineBox.setOnCheckedChangeListener(switchListener);
    }


    /**
     * Must be called on a popup built by the constructor; nothing is shown until then.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Restores the mode from Settings2's default, shape 0, and the toggles to price line on,
     * company actions on, average line on and five-ts off.
     */
    private void resetDefaults() {
        modeType = Settings2.getInstance().getDefaultMode();
        Settings2.getInstance().setMode(modeType);
        Settings2.getInstance().apply();
        initModeRadios();
        shapeType = 0;
        KeyValueStore.getInstance().putInt("key_shape_type", 0);
        initShapeRadios();
        // These setChecked calls can fire switchListener, which also saves and posts; the explicit
        // writes below keep the stored values right even when a box was already in its default
        // state and no callback fired.
        priceLineBox.setChecked(true);
        companyActBox.setChecked(true);
        otherLineBox.setChecked(true);
        fiveTsBox.setChecked(false);
        KeyValueStore.getInstance().putBoolean("key_kline_price_line_open", priceLineBox.isChecked());
        KeyValueStore.getInstance().putBoolean("key_kline_company_act_open", companyActBox.isChecked());
        TimeSharingSettings.INSTANCE.setTimeSharingPriceAvg(otherLineBox.isChecked());
        KeyValueStore.getInstance().putBoolean("key_line_five_ts_normal_open", fiveTsBox.isChecked());


        // Posted without sourceIndex, unlike the per-widget events, and followed by a TradeConfig
        // event.
        SingleManager.getRxBus().post(new ApiClientSettings(-1));
        SingleManager.getRxBus().post(new TradeConfig());
    }

    /**
     * Confirming runs resetDefaults; cancelling runs noOp, so it only closes the prompt.
     */
    private void confirmReset() {
        DialogHelper.showDialog((Activity) context, "", ResourceUtils.getString(R.string.pxc)
                , ResourceUtils.getString(R.string.hx), this::resetDefaults,
                ResourceUtils.getString(R.string.wx), StockChartSettingPopup::noOp,
                false);
    }

    /**
     * A crypto coin opens the compare picker with a null id rather than its own id. The popup
     * closes after the screen starts.
     */
    private void openCompare() {
        if (stock == null) {
            return;
        }
        KCompareSelectActivity.start(context, stock.isCryptosCoin() ? null : stock.getId());
        dialog.dismiss();
    }

    /**
     * 进入全屏界面
     */
    private void openFullScreen(boolean enterDraw) {
        // When the host is a stock or crypto detail screen, that screen's intent extras are
        // forwarded; otherwise the Stock object is passed. enterDraw is true only from the drawing
        // card.
        if (context instanceof StockDetailActivity) {
            StockDetailActivity stockDetailActivity = (StockDetailActivity) this.context;
            Bundle extraQuery = stockDetailActivity.getIntentExtras();
            StockQuoteLandActivity.startActivity(context, extraQuery, true, enterDraw);
        } else if (context instanceof CryptoDetailActivity) {
            CryptoDetailActivity cryptoDetailActivity = (CryptoDetailActivity) this.context;
            Bundle extraQuery = cryptoDetailActivity.getIntentExtras();
            StockQuoteLandActivity.startActivity(context, extraQuery, true, enterDraw);
        } else {
            StockQuoteLandActivity.startActivity(context, stock, true, enterDraw);
        }
        dialog.dismiss();
    }


    /**
     * 进入横屏界面
     */
    private void openLandscape() {
        // A nonzero quote permission for the stock's market opens the landscape chart; otherwise a
        // user who is not logged in goes to login, and a logged-in user gets a marketing web page.
        if (SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) != 0) {
            if (context instanceof StockDetailActivity) {
                StockDetailActivity stockDetailActivity = (StockDetailActivity) this.context;
                Bundle extraQuery = stockDetailActivity.getIntentExtras();
                StockQuoteLandActivity.startActivity(context, extraQuery, true, false);
            } else {
                StockQuoteLandActivity.startActivity(context, stock, true, false);
            }
            // Saving chart type 2 makes both the vi and lls sections visible the next time a popup
            // is built.
            AppSettings.getSettings().putInt("key_chart_type", 2);
            ChartsLandLayout.chipHidden = false;
            dialog.dismiss();
        } else if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(context);
        } else {
            // Every stock that is not a US stock is sent with market=hk.
            String param = stock.isUSStock() ? "?market=us" : "?market=hk";
            CommonWebViewActivity.startWithTitleAndUrl(context, "", ApiUrls.buildUrl("/transaction/marketing/quotes.html#/index") + param);
        }
    }

    /**
     * Opens the detailed K-line settings screen and closes this popup.
     */
    private void openSettings() {
        Intent intent = new Intent(context, KLineSettingActivity.class);
        context.startActivity(intent);
        dialog.dismiss();
    }

    /**
     * Opens an information dialog using the vys and pdu strings; it is reached from the p8c view.
     */
    private void showTip(View view) {
        DialogHelper.buildDialog((Activity) context, null, ResourceUtils.getString(R.string.vys),
                ResourceUtils.getString(R.string.pdu), null, "", null, 0, false, 3);
    }

    private void onSettingsClick(View view) {
        openSettings();
    }

    private void onCompareClick(View view) {
        openCompare();
    }

    private void onChipClick(View view) {
        openLandscape();
    }

    private void onFullScreenClick(View view) {
        openFullScreen(false);
    }

    private void onDrawClick(View view) {
        openFullScreen(true);
    }

    private void onResetClick(View view) {
        confirmReset();
    }

    /**
     * Each radio that was checked fires shapeListener with an uncheck event, which returns after
     * clearing.
     */
    private void clearShapeRadios() {
        shapeZeroRadio.setChecked(false);
        shapeOneRadio.setChecked(false);
        shapeTwoRadio.setChecked(false);
    }

    private void clearModeRadios() {
        modeZeroRadio.setChecked(false);
        modeOneRadio.setChecked(false);
        modeTwoRadio.setChecked(false);
    }

    /**
     * Used as the cancel action of the reset confirmation.
     */
    private static void noOp() {
    }
}
