package com.fentalor.stock.module.trade.order;

import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.yx.basic.base.BaseFragment;

import java.util.List;

/**
 * Pages are identified by fragment hashCode instead of position, so a page keeps its cached
 * fragment when the list order changes.
 */
public class TradeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private List<BaseFragment> fragments;
    private FragmentManager fragmentManager;

    /**
     * Both maps key the id hash to the position as a string: positionByIdHash holds the current
     * list, idHashByPosition the list as of the last notify. If two fragments share a hash, the
     * later position overwrites the earlier one.
     */
    private SparseArray<String> positionByIdHash;
    private SparseArray<String> idHashByPosition;

    public TradeFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
        this.fragmentManager = fm;

        positionByIdHash = new SparseArray<>();
        idHashByPosition = new SparseArray<>();

        // Built here from the list as it is at construction, and again on each notify.
        rebuildPositions();
        rebuildIdHashes();
    }

    @Override
    public void notifyDataSetChanged() {
        rebuildPositions();
        super.notifyDataSetChanged();
        rebuildIdHashes();
    }

    private void rebuildIdHashes() {
        idHashByPosition.clear();
        for (int i = 0; i < fragments.size(); i++) {
            // getItemId widens an int hashCode to long, so intValue() gives back the same hash.
            idHashByPosition.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    private void rebuildPositions() {
        positionByIdHash.clear();
        for (int i = 0; i < fragments.size(); i++) {
            positionByIdHash.put(Long.valueOf(getItemId(i)).intValue(), String.valueOf(i));
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's instance, so each position needs a distinct fragment.
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // use hashcode instead of position
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // 在PagerAdapter源码里遍历子页时Pager adapter使用此方法来决定是否需要重建页面view
        // POSITION_UNCHANGED(-1)表示不需要重建，POSITION_NONE(-2)表示需要重建
        int hash = object.hashCode(); // fragment hash token
        // 不在集合内的则需要创建
        final String mapPosition = idHashByPosition.get(hash); // position
        // A fragment whose hash is not in the map gets POSITION_NONE, and its page view is
        // rebuilt.
        if (mapPosition == null) {
            return POSITION_NONE;
        }
        final int size = positionByIdHash.size();
        for (int i = 0; i < size; i++) {
            int key = positionByIdHash.keyAt(i);
            if (key == hash) {
                final String position = positionByIdHash.get(key);
                if (mapPosition.equals(position)) {
                    // 位置复合的返回缓存
                    return POSITION_UNCHANGED;
                } else {
                    // 位置不复合的则创建
                    return POSITION_NONE;
                }
            }
        }
        // 集合中不包含的则需要重建
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
