/*
 * Shows the name, code, price, change and percent change of a warrant's underlying asset, tinted
 * by the direction of the change. Its switch label opens a derivative list screen for a result
 * through the hosting BaseActivity. A picked market and symbol pair is passed back through
 * Callback.onSymbolSelected. The owner installs the Callback with setUnderlyingView, and the
 * Callback also supplies the derivative type sent to the list screen. setData fills the fields
 * only when the warrant and its asset are non-null, and otherwise leaves the previous contents on
 * screen.
 */
package com.fentalor.stock.module.quote.market.view;

import app.util.CommonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.finance.QuoteFormatter;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.market.DerivativeStockListActivity;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class UnderlyingItemView extends ConstraintLayout {
    private TextView nameView, codeView, priceView, changeView, rocView;
    private TextView switchView;
    private View bottomLine;

    private Context context;
    private Callback callback;

    /**
     * The owner's hooks. getDerivativeType is read on each switch tap, and onSymbolSelected
     * receives the pair picked in the list screen.
     */
    public interface Callback {
        void onSymbolSelected(String market, String symbol);

        String getDerivativeType();
    }

    public UnderlyingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlyingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.underlying_item_view, this);

        nameView = findViewById(R.id.tv_stock_name);
        codeView = findViewById(R.id.tv_code);
        priceView = findViewById(R.id.tv_price);
        changeView = findViewById(R.id.tv_change);
        rocView = findViewById(R.id.tv_roc);
        switchView = findViewById(R.id.tv_switch);
        bottomLine = findViewById(R.id.bottom_line);

        RxView.clicks(switchView).throttleFirst(
                500L, TimeUnit.MILLISECONDS).subscribe(
                        new StockBaseObserver<Unit>() {
                            @Override
                            public void onNext(Unit o) {
                                super.onNext(o);
                                // Only a BaseActivity context offers the startActivityForResult
                                // overload that takes a result lambda. With any other context, a
                                // tap on the switch does nothing.
                                if (context instanceof BaseActivity) {
                                    Intent gotoIntent = new Intent(context,
                                            DerivativeStockListActivity.class);
                                    // With no callback set yet, the list screen is still opened,
                                    // but without a DerivativeType extra.
                                    if (callback != null) {
                                        gotoIntent.putExtra("DerivativeType", callback.getDerivativeType());
                                    }
                                    ((BaseActivity) context).startActivityForResult(
                                            gotoIntent, (activity, requestCode, resultCode, data)
                                                    -> {
                                                onActivityResult(activity, requestCode, resultCode, data);
                                            });
                                }
                            }

                            // Results are dropped when the screen was cancelled, when no data came
                            // back, or when market or symbol is missing or empty. Only a complete
                            // pair reaches the callback.
                            private void onActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK && data != null) {
                                    String market = data.getStringExtra("key_market");
                                    String symbol = data.getStringExtra("key_symbol");
                                    if (!TextUtils.isEmpty(market) && !TextUtils.isEmpty(symbol)) {
                                        if (callback != null) {
                                            callback.onSymbolSelected(market, symbol);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * The user's line-colour setting picks the mapping. With setting 1, a value of zero or above
     * gets cbbc_bg_rise. With 0 or any other setting the colours are swapped, so a zero or
     * positive value gets cbbc_bg_fall.
     */
    private int colorFor(double value) {
        int colorId;
        switch (SingleManager.getUserInfo().getLineColorHk()) {
            case 1:
                colorId = value >= 0 ? R.color.cbbc_bg_rise : R.color.cbbc_bg_fall;
                break;
            case 0:
            default:
                colorId = value >= 0 ? R.color.cbbc_bg_fall : R.color.cbbc_bg_rise;
                break;
        }
        return ResourceUtils.getColor(colorId);
    }

    public void setData(AssetWarrantResponse warrant) {
        if (warrant != null && warrant.getAsset() != null) {
            AssetQuote asset = warrant.getAsset();
            int color;

            // The background uses colorFor, which follows the user setting, while the text and the
            // bottom line use QuoteFormatter.getChangeColor. The two colours follow separate
            // rules.
            setBackgroundColor(colorFor(asset.getNetchng()));
            color = QuoteFormatter.getChangeColor(asset.getNetchng());

            nameView.setText(asset.getName());
            // getMarket must be non-null here. For example, symbol "ABC" with market "hk" shows as
            // "ABC.HK".
            codeView.setText(asset.getSymbol() + "." + asset.getMarket().toUpperCase());

            bottomLine.setBackgroundColor(color);

            priceView.setTextColor(color);
            changeView.setTextColor(color);
            rocView.setTextColor(color);

            // Prices arrive as integers scaled by 10^priceBase. For example, latestPrice 12345
            // with priceBase 2 becomes 123.45. A zero price shows "--" instead of 0.
            priceView.setText(asset.getLatestPrice() == 0 ? "--" : CommonUtils.formatNullableOr(asset.getPriceBase(),
                    (asset.getLatestPrice() / Math.pow(10, asset.getPriceBase())), "--"));
            // The net change uses the same 10^priceBase scaling and a signed format. A change of
            // exactly zero shows "--".
            changeView.setText(asset.getNetchng() == 0 ? "--" : CommonUtils.formatSigned(asset.getPriceBase(),
                    String.valueOf(asset.getNetchng() / Math.pow(10, asset.getPriceBase())), true));
            // pctchng is stored as hundredths of a percent. For example, 256 becomes 2.56, is
            // formatted with two digits by formatWithSign, and gets a "%" suffix. Zero shows "--".
            rocView.setText(asset.getPctchng() == 0 ? "--" : CommonUtils.formatWithSign(2,
                    asset.getPctchng() / 100.) + "%");
        }
    }

    /**
     * The callback is only read when a tap or a result arrives, so it can be set at any point
     * before the user taps the switch.
     */
    public void setUnderlyingView(UnderlyingItemView.Callback callback) {
        this.callback = callback;
    }
}
