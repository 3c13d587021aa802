/*
 * Pages one OptStockEditFragment per StockGroup. Each page is built from its group's type plus the
 * single groupId given to the constructor. Titles come from a fixed table of known group types,
 * and any other type falls back to the group's own name. Every page is reported as changed when
 * the data set changes.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.OptStockEditFragment;
import com.fentalor.stock.utils.ResourceUtils;

import java.util.List;

import app.watchlist.StockGroup;

public class OptStockEditGroupAdapter extends FragmentPagerAdapter {
    private List<StockGroup> groups;
    private String groupId;

    public OptStockEditGroupAdapter(FragmentManager fm, List<StockGroup> groups, String id) {
        super(fm);
        this.groups = groups;
        this.groupId = id;
    }

    @Override
    public int getCount() {
        // A null group list yields zero pages.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Fragment getItem(int position) {
        return OptStockEditFragment.newInstance(groups.get(position).getGroupType(), groupId);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags its cached fragments with this id. Because the id is the group
        // type, a fragment made for a type is reused wherever that type appears, and group types
        // need to be distinct within the list.
        return groups.get(position).getGroupType();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        StockGroup group = groups.get(position);
        // Type 7 and any other unlisted type fall to the default case and show the group's own
        // name.
        switch (group.getGroupType()) {
            case 0:
                return ResourceUtils.getString(R.string.all);
            case 1:
                return ResourceUtils.getString(R.string.hk_stock);
            case 2:
                return ResourceUtils.getString(R.string.us_stock);
            case 3:
                return ResourceUtils.getString(R.string.hs_stock);
            case 4:
                return ResourceUtils.getString(R.string.hold);
            case 5:
                return ResourceUtils.getString(R.string.recent_trade);
            case 6:
                return ResourceUtils.getString(R.string.us_option);
            case 8:
                return ResourceUtils.getString(R.string.product_fund);
            case 9:
                return ResourceUtils.getString(R.string.strategy);
            default:
                return group.getGroupName();
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed, so pages are
        // rebuilt after the group list changes.
        return POSITION_NONE;
    }
}
