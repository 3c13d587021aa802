/*
 * Holds a group's type, name, state and an insertion-ordered map from symbol to StockTypeInfo,
 * with protected mutators for use within the package. toStockList rebuilds Stock objects from that
 * map in insertion order.
 */
package app.watchlist;

import app.model.StockTypeInfo;
import app.util.HashUtils;

import com.yx.quote.domainmodel.model.Stock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stock group holding an insertion-ordered map of stock entries keyed by symbol.
 */
public class StockGroup {
    private int groupType;
    private String groupName;
    private int state;
    /**
     * Putting an existing symbol replaces its info but keeps its original position, which is the
     * LinkedHashMap rule.
     */
    private LinkedHashMap<String, StockTypeInfo> entries = new LinkedHashMap<>();

    protected StockGroup(int groupType, String groupName) {
        this.groupType = groupType;
        this.groupName = groupName;
    }

    protected boolean containsStock(String key) {
        return entries.containsKey(key);
    }

    protected void setState(int state) {
        this.state = state;
    }

    /**
     * Builds fresh Stock objects each call, in map order, and skips any symbol for which
     * Stock.newStock returns null.
     */
    public List<Stock> toStockList() {
        ArrayList<Stock> result = new ArrayList<>();
        for (Map.Entry<String, StockTypeInfo> entry
                : entries.entrySet()) {
            String symbol = entry.getKey();
            StockTypeInfo info = entry.getValue();
            Stock stock = Stock.newStock(symbol);
            if (stock != null) {
                HashUtils.applyTypeInfo(stock, info);
                result.add(stock);
            }
        }
        return result;
    }

    protected StockTypeInfo removeEntry(String key) {
        return entries.remove(key);
    }

    protected boolean isEmpty() {
        return entries.isEmpty();
    }

    protected void putAllEntries(Map<String, StockTypeInfo> source) {
        entries.putAll(source);
    }

    public boolean isCompact() {
        return isCompactType(groupType);
    }

    protected void clearEntries() {
        entries.clear();
    }

    /**
     * Returns the live map, so changes made through it alter the group.
     */
    protected LinkedHashMap<String, StockTypeInfo> getEntries() {
        return entries;
    }

    public int getGroupType() {
        return groupType;
    }

    protected int getState() {
        return state;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    protected int size() {
        return entries.size();
    }

    public String getGroupName() {
        return groupName;
    }

    protected void putEntry(String symbol, StockTypeInfo info) {
        entries.put(symbol, info);
    }

    /**
     * Group types below 11 count as compact.
     */
    public static boolean isCompactType(int groupType) {
        // Example: type 10 is compact; type 11 is not.
        return groupType < 11;
    }
}
