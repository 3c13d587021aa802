/*
 * Supplies a two-page fragment pager titled stock manager and group manager. The page count comes
 * from the title list. Page 0 is a container fragment built with the stock id and group type
 * passed to the constructor, and page 1 is a group edit fragment.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.OptStockEditContainerFragment;
import com.fentalor.stock.module.quote.optional.OptStockGroupEditFragment;
import com.fentalor.stock.views.adapter.NoStorePageAdapter;
import com.yx.basic.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class OptStockEditAdapter extends NoStorePageAdapter {
    private List<String> titles = new ArrayList<>();
    private String stockId;
    private int groupType;

    public OptStockEditAdapter(FragmentManager fm, String stockId, int type) {
        super(fm);
        this.stockId = stockId;
        this.groupType = type;
        initTitles();
    }

    private void initTitles() {
        // Titles are read once from the application context at construction, so they use the
        // language that was active then.
        Context ctx = BaseApplication.getInstance();
        titles.add(ctx.getString(R.string.stock_manager));
        titles.add(ctx.getString(R.string.group_manager));
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets the stock id and group type. Any other position gives a new group edit
        // fragment.
        if (position == 0) {
            return OptStockEditContainerFragment.newInstance(stockId, groupType);
        } else {
            return new OptStockGroupEditFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
