/*
 * Stacks one underlying-asset row above two derivative rows and opens the stock detail screen for
 * whichever row is tapped. setWarrant stores the response and fills all three rows. The click
 * handlers read the stored warrant only at tap time, so later setWarrant calls change their
 * targets without new subscriptions. Until the first setWarrant call, taps do nothing.
 * setUnderlyingView hands the owner's callback down to the underlying row.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.net.StockBaseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.AssetWarrantResponse;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class UnderlyingDerivativeView extends LinearLayout {
    private UnderlyingItemView underlyingView;
    private DerivativeItemView trendFallView, trendRiseView;

    private Context context;

    /**
     * The last response given to setWarrant. All three click handlers read it when a tap arrives,
     * and it is null before the first call.
     */
    private AssetWarrantResponse warrant;

    public UnderlyingDerivativeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnderlyingDerivativeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(context, R.layout.underlying_derivative_view, this);
        underlyingView = findViewById(R.id.mUnderlyingItemView);
        trendFallView = findViewById(R.id.mTrendFallView);
        trendRiseView = findViewById(R.id.mTrendRiseView);

        // throttleFirst lets only the first tap in each 500 ms window through, so a quick double
        // tap opens one detail screen instead of two.
        RxView.clicks(underlyingView).throttleFirst(
                500L, TimeUnit.MILLISECONDS).subscribe(
                        new StockBaseObserver<Unit>() {
                            @Override
                            public void onNext(Unit o) {
                                super.onNext(o);
                                // A tap before data arrives, or on a response without an asset, is
                                // ignored rather than opening a screen with no market or symbol.
                                if (warrant != null && warrant.getAsset() != null) {
                                    StockDetailActivity.startActivity(context,
                                            warrant.getAsset().getMarket(),
                                            warrant.getAsset().getSymbol());
                                }
                            }
                        }
                );
        RxView.clicks(trendFallView).throttleFirst(
                500L, TimeUnit.MILLISECONDS).subscribe(
                        new StockBaseObserver<Unit>() {
                            @Override
                            public void onNext(Unit o) {
                                super.onNext(o);
                                // Same guard for the falling-trend row: it needs both a stored
                                // warrant and a fall entry.
                                if (warrant != null && warrant.getFall() != null) {
                                    StockDetailActivity.startActivity(context,
                                            warrant.getFall().getMarket(),
                                            warrant.getFall().getSymbol());
                                }
                            }
                        }
                );
        RxView.clicks(trendRiseView).throttleFirst(
                500L, TimeUnit.MILLISECONDS).subscribe(
                        new StockBaseObserver<Unit>() {
                            @Override
                            public void onNext(Unit o) {
                                super.onNext(o);
                                // Same guard for the rising-trend row, which uses the rise entry.
                                if (warrant != null && warrant.getRise() != null) {
                                    StockDetailActivity.startActivity(context,
                                            warrant.getRise().getMarket(),
                                            warrant.getRise().getSymbol());
                                }
                            }
                        }
                );
    }

    public void setUnderlyingView(UnderlyingItemView.Callback callback) {
        underlyingView.setUnderlyingView(callback);
    }

    /**
     * The warrant must be non-null here because getFall and getRise are called on it directly. The
     * underlying row checks for null itself. moneyPrecise goes to both derivative rows, and the
     * last bind argument is 0 for the fall row and 1 for the rise row.
     */
    public void setWarrant(AssetWarrantResponse warrant, int moneyPrecise) {
        this.warrant = warrant;
        underlyingView.setData(warrant);
        trendFallView.bind(warrant.getFall(), moneyPrecise, 0);
        trendRiseView.bind(warrant.getRise(), moneyPrecise, 1);
    }
}
