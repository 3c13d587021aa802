/*
 * Pages the watchlist groups, choosing the fragment class by group type: type 4 gets the holdings
 * fragment, type 5 the recent-trade fragment, and all others the general stock fragment. Each
 * fragment receives its group's type and name. Titles follow the same type table as the edit
 * adapter, except that type 3 depends on the OPTIONAL_CN feature flag, which is read on every
 * call. indexOfGroupType and getGroupTypeAt translate between pager positions and group types.
 */
package com.fentalor.stock.module.quote.optional.adapter;

import app.util.EmptyCheckUtil;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.OptStockFragment;
import com.fentalor.stock.module.quote.optional.OptStockHoldFragment;
import com.fentalor.stock.module.quote.optional.RecentStockFragment;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.common.SingleManager;

import java.util.List;

import app.watchlist.StockGroup;

import feature.FeatureKey;

public class OptStockGroupAdapter extends FragmentPagerAdapter {
    private List<StockGroup> groups;
    public OptStockGroupAdapter(FragmentManager fm, List<StockGroup> groups) {
        super(fm);
        this.groups = groups;
    }

    /**
     * Returns the first position whose group has this type, or -1 for a null or empty list or when
     * no group matches.
     */
    public int indexOfGroupType(int groupType) {
        if (EmptyCheckUtil.isNotEmptyCollection(this.groups)) {
            for (int index = 0; index < groups.size(); ++index) {
                if (groupType ==  groups.get(index).getGroupType()) {
                    return index;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Hold (4) and recent trade (5) groups get their own fragment classes; every other type
        // uses OptStockFragment.
        if (groups.get(position).getGroupType() == 4) {
            return OptStockHoldFragment.newInstance(groups.get(position).getGroupType(), groups.get(position).getGroupName());
        } else if(groups.get(position).getGroupType()==5){
            return RecentStockFragment.newInstance(groups.get(position).getGroupType(), groups.get(position).getGroupName());
        }
        return OptStockFragment.newInstance(groups.get(position).getGroupType(), groups.get(position).getGroupName());
    }

    @Override
    public long getItemId(int position) {
        // Fragments are cached under this id, so a fragment is tied to a group type rather than to
        // a position.
        return groups.get(position).getGroupType();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        StockGroup group = groups.get(position);
        switch (group.getGroupType()) {
            case 0:
                return ResourceUtils.getString(R.string.all);
            case 1:
                return ResourceUtils.getString(R.string.hk_stock);
            case 2:
                return ResourceUtils.getString(R.string.us_stock);
            case 3:
                // The feature flag is checked each time a title is requested, so the type 3 title
                // follows the current flag state.
                if (SingleManager.getFeatureStrategy().isEnabled(FeatureKey.OPTIONAL_CN)) {
                    return ResourceUtils.getString(R.string.hs_stock);
                } else {
                    return ResourceUtils.getString(R.string.a_gu);
                }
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

    public int getGroupTypeAt(int position) {
        // No bounds check: the position must be within 0 to getCount()-1.
        return groups.get(position).getGroupType();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged rebuilds all pages after the
        // group list changes.
        return POSITION_NONE;
    }
}
