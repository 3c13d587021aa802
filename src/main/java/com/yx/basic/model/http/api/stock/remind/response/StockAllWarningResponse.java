/*
 * Top-level reply carrying a list of StockWarningResponse items under the lowercase "stocklist"
 * key; the list is null when that key is missing.
 */
package com.yx.basic.model.http.api.stock.remind.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class StockAllWarningResponse {

    @SerializedName("stocklist")
    private ArrayList<StockWarningResponse> mStockList;

    public ArrayList<StockWarningResponse> getStockList() {
        return mStockList;
    }

    public void setStockList(ArrayList<StockWarningResponse> stockList) {
        mStockList = stockList;
    }
}
