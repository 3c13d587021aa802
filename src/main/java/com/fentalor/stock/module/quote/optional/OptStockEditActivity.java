/*
 * Hosts the watchlist editor as an activity whose pager is filled by OptStockEditAdapter with tabs
 * above it. It is opened either plainly or with a stock id, group name and group id as extras. The
 * stock id and group id read in initBaseView are passed to the adapter, and the Finish button
 * simply closes the activity.
 */
package com.fentalor.stock.module.quote.optional;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.adapter.OptStockEditAdapter;
import com.fentalor.stock.views.skin.SkinSlidingTabLayout;
import com.yx.basic.base.BaseActivity;

public class OptStockEditActivity extends BaseActivity {
    private ViewPager pager;
    private SkinSlidingTabLayout tabLayout;
    private OptStockEditAdapter editAdapter;
    private TextView finishButton;

    private void onFinishClicked(View view) {
        finish();
    }

    /**
     * The extra keys must match the ones read in initBaseView.
     */
    public static void startEditForGroup(Activity activity, String stockId, String groupName, int groupId) {
        Intent intent = new Intent(activity, OptStockEditActivity.class);
        intent.putExtra("stock_id", stockId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_id", groupId);
        activity.startActivity(intent);
    }

    public static void startEditor(Activity activity) {
        activity.startActivity(new Intent(activity, OptStockEditActivity.class));
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        this.finishButton = (TextView) findViewById(R.id.finish_tv);
        this.tabLayout = (SkinSlidingTabLayout) findViewById(R.id.tab_layout);
        this.pager = (ViewPager) findViewById(R.id.viewpager);
        this.finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OptStockEditActivity.this.onFinishClicked(view);
            }
        });
        String stockId = getIntent().getStringExtra("stock_id");
        // When started through startEditor, the stock id is null and the group id falls back to 0.
        int groupId = getIntent().getIntExtra("group_id", 0);
        this.editAdapter = new OptStockEditAdapter(getSupportFragmentManager(), stockId, groupId);
        this.pager.setAdapter(this.editAdapter);
        // The offscreen limit equals the page count, so every edit page stays alive while the user
        // switches tabs.
        this.pager.setOffscreenPageLimit(this.editAdapter.getCount());
        this.tabLayout.setViewPager(this.pager);
        this.pager.setCurrentItem(0);
        // The tab layout is notified directly because setCurrentItem(0) on a pager already at 0
        // does not fire a page-change callback.
        this.tabLayout.onPageSelected(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_optional_stock_group_manage;
    }
}
