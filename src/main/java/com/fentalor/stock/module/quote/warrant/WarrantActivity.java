/*
 * Opens a screen whose title and content come from the two extras that start writes into the
 * intent. start stores only the code and the market. initBaseView reads the code for the title
 * bar. It then places a StockRankListFragment in layout_content and hands that fragment the market
 * and a plate code built from the code.
 */
package com.fentalor.stock.module.quote.warrant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.market.StockRankListFragment;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;

/**
 * The warrants of one underlying stock: a rank list of the market under the plate
 * "{code}_WARRANT", or "WARRANT_ALL" when no underlying is given (the empty warrant page).
 * Of the callers' filter arguments (issuer, the two indexes and flags) this list reads none.
 */
public class WarrantActivity extends BaseActivity {

    public static void launch(Activity activity, String code, String market, String issuer,
                              int filterIndex, int sortIndex, boolean showSearch, boolean fromDetail) {
        // launch only narrows the Context to an Activity and delegates, so both entry points build
        // the same intent.
        start(activity, code, market, issuer, filterIndex, sortIndex, showSearch, fromDetail);
    }

    public static void start(Context context, String code, String market, String issuer,
                             int filterIndex, int sortIndex, boolean showSearch, boolean fromDetail) {
        Intent intent = new Intent(context, WarrantActivity.class);
        intent.putExtra("key_code", code);
        intent.putExtra("key_market", market);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warrant;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        String code = getIntent().getStringExtra("key_code");
        TitleBar titleBar = findViewById(R.id.title_bar);
        // A null or empty code shows the warrant label alone; code "ABC" shows "ABC " followed by
        // that label.
        titleBar.setTitle(TextUtils.isEmpty(code) ? getString(R.string.warrant) : code + " " + getString(R.string.warrant));
        // After a configuration change, the fragment manager restores the earlier fragment into
        // layout_content, so this check stops a second rank list from being stacked on it.
        if (getSupportFragmentManager().findFragmentById(R.id.layout_content) == null) {
            Bundle bundle = new Bundle();
            bundle.putString("key_market", getIntent().getStringExtra("key_market"));
            bundle.putString("platecode", TextUtils.isEmpty(code) ? "WARRANT_ALL" : code + "_WARRANT");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_content, new StockRankListFragment().initialization(bundle))
                    .commit();
        }
    }
}
