/*
 * Keeps the watchlist groups keyed by group type, and uses each group's state as its display
 * position. rebuildGroups loads a group list, drops types that are ignored or whose feature switch
 * is off, and inserts missing default groups. It then numbers positions in list order and calls
 * syncDerivedGroups when a group was added or the counts disagree. syncDerivedGroups either merges
 * the market groups back into group 0 or rebuilds them, and group 6, from group 0's stocks.
 * updateGroupStocks reorders stocks through distributeStocks, which keeps each market's slots in
 * place, and then resyncs for types other than holdings and custom groups.
 */
package app.watchlist;

import feature.FeatureKey;
import feature.FeatureStrategy;
import app.util.HashUtils;

import android.util.SparseArray;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自选分组容器。
 *
 * 按分组类型保存各分组，并在"全部"分组与各市场分组之间同步股票。
 */
final class WatchlistGroups {

    /**
     * Keyed by group type, so each type appears at most once; each group's state serves as its
     * position, which the comparators sort on.
     */
    private SparseArray<StockGroup> groups = new SparseArray<>();
    /**
     * Read by updateGroupStocks: 0 replaces "all", holdings and custom groups outright, and any
     * other value reorders by market.
     */
    int sortFlag = 1;
    long lastUpdateTime;
    int version;
    /**
     * Set to true by applyOrder, including through removeGroup; nothing in this class resets it.
     */
    boolean ordered;
    boolean hideSystemGroups;

    /**
     * 按给定列表的顺序设置本地分组的位置，并标记 ordered=true。
     */
    void applyOrder(List<StockGroup> orderedGroups) {
        // A null list returns before ordered is set; an empty list still sets it and changes no
        // position.
        if (orderedGroups == null) return;
        ordered = true;
        for (int pos = 0; pos < orderedGroups.size(); pos++) {
            StockGroup orderedGroup = orderedGroups.get(pos);
            // Groups are matched by type, so positions come from the given list's indexes while
            // the local objects are kept; local groups absent from the list keep their old
            // position. Example: given [type 2, type 0], local group 2 gets 0 and group 0 gets 1.
            StockGroup local = groups.get(orderedGroup.getGroupType());
            if (local != null) {
                local.setState(pos);
            }
        }
    }

    /**
     * 获取要展示的分组（hideSystemGroups 控制是否过滤类型 4、5 的分组）。
     */
    List<StockGroup> getVisibleGroups() {
        // Works on a copy, so sorting never reorders the SparseArray, which stays in key order.
        ArrayList<StockGroup> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            StockGroup group = groups.valueAt(i);
            if (hideSystemGroups &&
                    (group.getGroupType() == 4 || group.getGroupType() == 5)) {
                continue;
            }
            list.add(group);
        }
        Collections.sort(list, WatchlistGroups::compareByPosition);
        return list;
    }

    /**
     * 移除指定类型的分组，并重新设置剩余分组的位置。
     */
    StockGroup removeGroup(int groupType) {
        StockGroup group = groups.get(groupType);
        if (group != null) {
            groups.remove(groupType);
            // Renumbers the remaining groups 0..n-1 in their current order, closing the gap; it
            // also sets ordered to true.
            applyOrder(getAllGroups());
        }
        return group;
    }

    /**
     * 用新的分组列表重建内部 SparseArray，按功能开关过滤并补齐缺省分组，必要时同步子分组。
     */
    void rebuildGroups(List<StockGroup> newGroups) {
        // Starts from an empty map, so no group from the previous load survives unless it is in
        // newGroups or recreated below.
        groups.clear();
        FeatureStrategy strategy = SingleManager.getFeatureStrategy();
        List<StockGroup> list = new ArrayList<>();
        // Each flag records that its type was present in the input, even when the feature switch
        // kept the group out of the list; a present but disabled group is therefore neither kept
        // nor recreated as a default.
        boolean optional = false;
        boolean hkOptional = false;
        boolean cnOptional = false;
        boolean hold = false;
        boolean us = false;
        boolean optionOptional = false;
        boolean FATooptional = false;
        // A null input yields only the default groups.
        if (newGroups != null) {
            for (StockGroup group : newGroups) {
                if (group.getGroupType() == 0) {
                    list.add(group);
                    optional = true;
                } else if (group.getGroupType() == 1) {
                    if (strategy.isEnabled(FeatureKey.OPTIONAL_HK)) {
                        list.add(group);
                    }
                    hkOptional = true;
                } else if (group.getGroupType() == 2) {
                    if (strategy.isEnabled(FeatureKey.OPTIONAL_US)) {
                        list.add(group);
                    }
                    us = true;
                } else if (group.getGroupType() == 3) {
                    if (strategy.isAnyEnabled(FeatureKey.OPTIONAL_CN, FeatureKey.OPTIONAL_ZHT)) {
                        list.add(group);
                    }
                    cnOptional = true;
                } else if (group.getGroupType() == 4) {
                    list.add(group);
                    hold = true;
                } else if (group.getGroupType() == 5) {
                    // 类型 5 的分组忽略。
                } else if (group.getGroupType() == 6) {
                    if (strategy.isEnabled(FeatureKey.OPTION_OPTIONAL)) {
                        list.add(group);
                    }
                    optionOptional = true;
                } else if (group.getGroupType() == 8) {
                    if (strategy.isEnabled(FeatureKey.OPTIONAL_FUND)) {
                        list.add(group);
                    }
                    FATooptional = true;
                } else if (group.getGroupType() == 9
                        || group.getGroupType() < 11
                        || group.getGroupType() > 20) {
                    // 类型 9 及自定义范围 11~20 以外的类型忽略。
                } else if (strategy.isEnabled(FeatureKey.OPTIONAL_CUSTOM)) {
                    // Only types 11 to 20 reach this branch; they are kept when custom groups are
                    // enabled.
                    list.add(group);
                }
            }
        }

        boolean changed = false;
        // Group 0 is added whenever missing, with no feature check, so groups.get(0) below is
        // never null.
        if (!optional) {
            list.add(0, new StockGroup(0,
                    BaseApplication.getInstance().getString(R.string.basic_all)));
            changed = true;
        }
        if (!hkOptional && strategy.isEnabled(FeatureKey.OPTIONAL_HK)) {
            // Defaults go to index min(size, slot), so they land at their usual slot when earlier
            // slots are filled and otherwise at the end. Example: input [type 0, type 4] with HK
            // on gives [0, 4]; HK goes to min(2, 1) = 1, giving [0, 1, 4].
            list.add(Math.min(list.size(), 1), new StockGroup(1,
                    BaseApplication.getInstance().getString(R.string.basic_hk_stock)));
            changed = true;
        }
        if (!us && strategy.isEnabled(FeatureKey.OPTIONAL_US)) {
            list.add(Math.min(list.size(), 2), new StockGroup(2,
                    BaseApplication.getInstance().getString(R.string.basic_us_stock)));
            changed = true;
        }
        if (!cnOptional && strategy.isAnyEnabled(FeatureKey.OPTIONAL_CN, FeatureKey.OPTIONAL_ZHT)) {
            list.add(Math.min(list.size(), 3), new StockGroup(3,
                    BaseApplication.getInstance().getString(R.string.basic_hs_stock)));
            changed = true;
        }
        // Holdings, like group 0, are added whenever absent, with no feature check.
        if (!hold) {
            list.add(Math.min(list.size(), 4), new StockGroup(4,
                    BaseApplication.getInstance().getString(R.string.basic_stock_hold)));
            changed = true;
        }
        if (!optionOptional && strategy.isEnabled(FeatureKey.OPTION_OPTIONAL)) {
            // Type 6 uses slot 5 and type 8 slot 6 because type 5 is never kept.
            list.add(Math.min(list.size(), 5), new StockGroup(6,
                    BaseApplication.getInstance().getString(R.string.basic_us_option)));
            changed = true;
        }
        if (!FATooptional && strategy.isEnabled(FeatureKey.OPTIONAL_FUND)) {
            list.add(Math.min(list.size(), 6), new StockGroup(8,
                    BaseApplication.getInstance().getString(R.string.basic_fund)));
            changed = true;
        }

        // Positions are renumbered from list order, so any state carried in newGroups is
        // overwritten.
        for (int idx = 0; idx < list.size(); idx++) {
            StockGroup group = list.get(idx);
            group.setState(idx);
            groups.put(group.getGroupType(), group);
        }

        // Counts only the HK, US, CN and fund groups; group 6 is left out, and syncDerivedGroups
        // also places its stocks in the US group.
        int totalCount = groups.get(0).size();
        int subCount = (groups.get(1) == null ? 0 : groups.get(1).size())
                + (groups.get(2) == null ? 0 : groups.get(2).size())
                + (groups.get(3) == null ? 0 : groups.get(3).size())
                + (groups.get(8) == null ? 0 : groups.get(8).size());
        // Example: "all" holds 5 stocks while HK 2, US 2 and CN 0 hold 4, so the groups are
        // resynced even when no default was added.
        boolean isSame = totalCount == subCount;
        if (!isSame) {
            changed = true;
        }
        if (changed) {
            syncDerivedGroups();
        }
    }

    /**
     * Both comparators subtract states, giving ascending position order.
     */
    private static int compareByPosition(StockGroup a, StockGroup b) {
        return a.getState() - b.getState();
    }

    private static int compareAllByPosition(StockGroup a, StockGroup b) {
        return a.getState() - b.getState();
    }

    /**
     * 按给定列表的新顺序替换分组内各市场股票的 ID，各市场股票在原列表中占据的位置不变。
     */
    private void distributeStocks(int groupType, List<Stock> stocks) {
        List<String> hkList = new ArrayList<>();
        List<String> cnList = new ArrayList<>();
        List<String> usList = new ArrayList<>();
        List<String> faList = new ArrayList<>();
        // Reverses the caller's list in place, so each market queue holds the input in reversed
        // order.
        Collections.reverse(stocks);
        for (Stock stock : stocks) {
            // Fund is checked first, so a fund stock that also matches another market goes to the
            // fund queue; stocks of no listed market enter no queue.
            if (stock.isOtcFundStock()) {
                faList.add(stock.getId());
            } else if (stock.isHKStock()) {
                hkList.add(stock.getId());
            } else if (stock.isUSStock() || stock.isUSStockOpt()) {
                // 美股期权按美股归类。
                usList.add(stock.getId());
            } else if (stock.isHSStock()) {
                cnList.add(stock.getId());
            }
        }
        StockGroup group = groups.get(groupType);
        // The old list is taken before clearing; it fixes which market each slot belongs to.
        List<Stock> oldStocks = group.toStockList();
        group.clearEntries();

        int fa = 0;
        String id;
        int hk = 0;
        int us = 0;
        int cn = 0;
        // Each old slot takes the next ID from its own market's queue, so markets keep their
        // positions and only their order within them changes. Example: old [HK a, US x, HK b] with
        // input [HK a, HK b], reversed to [b, a], gives b, x, a.
        for (Stock oldStock : oldStocks) {
            id = null;
            if (oldStock.isOtcFundStock()) {
                // An empty queue keeps the old ID, so a market absent from the input is left as it
                // was.
                if (faList.isEmpty()) {
                    id = oldStock.getId();
                } else {
                    id = faList.get(fa++);
                }
            } else if (oldStock.isHKStock()) {
                if (hkList.isEmpty() || hk >= hkList.size()) {
                    id = oldStock.getId();
                } else {
                    id = hkList.get(hk++);
                }
            } else if (oldStock.isUSStock() || oldStock.isUSStockOpt()) {
                if (usList.isEmpty()) {
                    id = oldStock.getId();
                } else {
                    id = usList.get(us++);
                }
            } else if (oldStock.isHSStock()) {
                if (cnList.isEmpty()) {
                    id = oldStock.getId();
                } else {
                    id = cnList.get(cn++);
                }
            }
            // Old stocks of no listed market get no ID and are dropped from the group.
            if (id != null) {
                // New entries come from Stock.newStock(id), so only each stock's ID is carried
                // over.
                group.putEntry(id, HashUtils.toEntry(Stock.newStock(id)));
            }
        }
    }

    /**
     * 若"全部"分组为空且并非所有子分组都存在且为空，则把子分组的数据合并回"全部"；
     * 否则清空子分组，再把"全部"分组的股票按市场分发到对应子分组。
     */
    void syncDerivedGroups() {
        // Group 0 is expected to exist, which rebuildGroups ensures.
        StockGroup optionalAll = groups.get(0);
        StockGroup optionalHK = groups.get(1);
        StockGroup optionalUS = groups.get(2);
        StockGroup optionalHS = groups.get(3);
        StockGroup usOption = groups.get(6);
        StockGroup optionalFA = groups.get(8);

        // Example: "all" empty and HK holding two stocks goes to the merge branch; "all" empty
        // with all five sub-groups present and empty goes to the else branch, which leaves
        // everything empty.
        if (optionalAll.isEmpty() &&
                (optionalHK == null || !optionalHK.isEmpty()
                        || optionalUS == null || !optionalUS.isEmpty()
                        || optionalHS == null || !optionalHS.isEmpty()
                        || usOption == null || !usOption.isEmpty()
                        || optionalFA == null || !optionalFA.isEmpty())
                ) {
            // Group 6 is not merged into "all"; US options reach it only through the copy from the
            // US group below.
            if (optionalUS != null) {
                optionalAll.putAllEntries(optionalUS.getEntries());
            }
            if (optionalHK != null) {
                optionalAll.putAllEntries(optionalHK.getEntries());
            }
            if (optionalHS != null) {
                optionalAll.putAllEntries(optionalHS.getEntries());
            }
            if (optionalFA != null) {
                optionalAll.putAllEntries(optionalFA.getEntries());
            }
            // Only adds entries; group 6 is not cleared first in this branch.
            if (optionalUS != null && usOption != null) {
                for (Stock stock : optionalUS.toStockList()) {
                    if (stock.isUSStockOpt()) {
                        usOption.putEntry(stock.getId(), HashUtils.toEntry(stock));
                    }
                }
            }
        } else {
            // Clearing first makes the sub-groups mirror group 0 exactly, dropping stocks no
            // longer in it.
            if (optionalHK != null) {
                optionalHK.clearEntries();
            }
            if (optionalUS != null) {
                optionalUS.clearEntries();
            }
            if (optionalHS != null) {
                optionalHS.clearEntries();
            }
            if (optionalFA != null) {
                optionalFA.clearEntries();
            }
            if (usOption != null) {
                usOption.clearEntries();
            }
            for (Stock stock : optionalAll.toStockList()) {
                // Branch order decides the target: a stock matching HK goes only there, and when
                // its matching group is missing the stock falls through to later checks.
                if (stock.isHKStock() && optionalHK != null) {
                    optionalHK.putEntry(stock.getId(), HashUtils.toEntry(stock));
                } else if (stock.isUSStock() && optionalUS != null) {
                    optionalUS.putEntry(stock.getId(), HashUtils.toEntry(stock));
                } else if (stock.isHSStock() && optionalHS != null) {
                    optionalHS.putEntry(stock.getId(), HashUtils.toEntry(stock));
                } else if (stock.isUSStockOpt() && optionalUS != null) {
                    // US options are placed in both the US group and group 6.
                    optionalUS.putEntry(stock.getId(), HashUtils.toEntry(stock));
                    if (usOption != null) {
                        usOption.putEntry(stock.getId(), HashUtils.toEntry(stock));
                    }
                } else {
                    // Stocks matching no group above land in the fund group only if they are
                    // funds.
                    if (stock.isOtcFundStock() && optionalFA != null) {
                        optionalFA.putEntry(stock.getId(), HashUtils.toEntry(stock));
                    }
                }
            }
        }
    }

    /**
     * 寻找第一个空闲分组 ID，用于"添加自定义分组"。
     * 自定义分组的取值为 11~20。
     *
     * @return 空闲 ID；满了则返回 -1
     */
    int nextFreeGroupId() {
        // The scan goes lowest first, so a freed ID such as 12 is reused before 15.
        int start = 11;
        while (start <= 20) {
            if (groups.get(start) == null) {
                return start;
            }
            start++;
        }
        return -1;
    }

    StockGroup addCustomGroup(String name) {
        int newId = nextFreeGroupId();
        // -1 means all ten IDs from 11 to 20 are taken; the method then returns null without
        // adding.
        if (newId > 0) {
            StockGroup group = new StockGroup(newId, name);
            // Position equals the group count before insertion, which is one past the last
            // position when positions run 0..n-1.
            group.setState(groups.size());
            groups.put(group.getGroupType(), group);
            return group;
        }
        return null;
    }

    int getSortFlag() {
        return sortFlag;
    }

    StockGroup getGroup(int id) {
        // Returns null for a type that is not present.
        return groups == null ? null : groups.get(id);
    }

    List<StockGroup> getAllGroups() {
        ArrayList<StockGroup> list = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            list.add(groups.valueAt(i));
        }
        // Same ascending-position order as getVisibleGroups, but types 4 and 5 are never filtered.
        Collections.sort(list, WatchlistGroups::compareAllByPosition);
        return list;
    }

    // 用给定的股票列表更新某个分组的顺序：类型 6 先把美股期权的新顺序写回美股分组，再据此重排"全部"；
    // 其它类型视 sortFlag 直接替换分组内容或按市场重排。最后视分组类型同步子分组。
    public void updateGroupStocks(int groupType, List<Stock> stocks) {
        if (groupType == 6) {
            // Reverses the caller's list in place; option slots in the US group then take its
            // entries in that reversed order.
            Collections.reverse(stocks);

            int index = 0;
            StockGroup us_groups = groups.get(2);
            List<Stock> us_stocks = us_groups.toStockList();
            us_groups.clearEntries();

            // Non-option US stocks keep their slots, and each option slot takes the next input
            // stock, so the input needs at least one stock per option in the US group.
            for (Stock stock : us_stocks) {
                if (stock.isUSStockOpt()) {
                    Stock newOption = stocks.get(index++);
                    us_groups.putEntry(newOption.getId(), HashUtils.toEntry(newOption));
                } else {
                    us_groups.putEntry(stock.getId(), HashUtils.toEntry(stock));
                }
            }

            List<Stock> newStocks = us_groups.toStockList();
            // Reversed here because distributeStocks reverses again, so "all" receives the US
            // order as toStockList returns it.
            Collections.reverse(newStocks);
            distributeStocks(0, newStocks);
        } else if (sortFlag == 0) {
            // With sortFlag 0, "all", holdings and custom groups are replaced outright, in reversed
            // input order.
            if (groupType == 0 || groupType == 4
                    || groupType >= 11) {
                StockGroup group = groups.get(groupType);
                group.clearEntries();
                // Reversed in place, so the last input stock is put first.
                Collections.reverse(stocks);
                for (Stock stock : stocks) {
                    group.putEntry(stock.getId(), HashUtils.toEntry(stock));
                }
            } else {
                // Market groups are reordered through "all"; syncDerivedGroups below then rebuilds
                // them from it.
                distributeStocks(0, stocks);
            }
        } else {
            if (groupType >= 11) {
                // With a nonzero flag, a custom group keeps its market slots and is only reordered
                // within each market.
                distributeStocks(groupType, stocks);
            } else {
                distributeStocks(0, stocks);
            }
        }

        // Holdings and custom groups stand apart from "all", so only other types trigger a resync.
        if (groupType != 4 && groupType < 11) {
            syncDerivedGroups();
        }
    }
}
