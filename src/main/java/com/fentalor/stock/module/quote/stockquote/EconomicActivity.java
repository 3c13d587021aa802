package com.fentalor.stock.module.quote.stockquote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.port.fragment.EconomicBuySellFragment;
import com.fentalor.stock.module.quote.stockquote.port.fragment.EconomicPercentFragment;
import com.yx.basic.base.BaseActivity;
import com.yx.quote.domainmodel.model.Stock;

/** The brokers of a stock on a page of its own: buy/sell (position 0) or their shares (1). */
public class EconomicActivity extends BaseActivity {

    private static final String EXTRA_STOCK = "KEY_STOCK";
    private static final String EXTRA_POSITION = "position";

    public static void start(Activity activity, Stock stock, int position) {
        Intent intent = new Intent(activity, EconomicActivity.class);
        intent.putExtra(EXTRA_STOCK, (Parcelable) stock);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_economic;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        RadioGroup group = findViewById(R.id.economic_radio_group);
        group.setOnCheckedChangeListener((g, checkedId) -> show(checkedId == R.id.radio_buy_sell ? 0 : 1));
        group.check(getIntent().getIntExtra(EXTRA_POSITION, 0) == 0 ? R.id.radio_buy_sell : R.id.radio_percent);
    }

    private void show(int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_STOCK, getIntent().getParcelableExtra(EXTRA_STOCK));
        Fragment fragment = position == 0 ? new EconomicBuySellFragment().initialization(bundle)
                : new EconomicPercentFragment().initialization(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
