package com.fentalor.stock.module.trade.api.response;

import java.util.List;
import java.util.Map;

/**
 * The currency enumeration from config/get-enum-currency; MainActivity stores it as JSON.
 */
public class CurrencyEnumResp {
    private List<Map<String, String>> list;

    public List<Map<String, String>> getList() { return list; }
    public void setList(List<Map<String, String>> list) { this.list = list; }
}
