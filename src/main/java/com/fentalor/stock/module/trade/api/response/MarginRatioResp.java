/*
 * Wraps the list of per-stock margin figures. The list is null when the response has none.
 */
package com.fentalor.stock.module.trade.api.response;

import java.util.List;

public class MarginRatioResp {
    private List<MarginRatio> list;

    public List<MarginRatio> getList() { return list; }
    public void setList(List<MarginRatio> list) { this.list = list; }
}
