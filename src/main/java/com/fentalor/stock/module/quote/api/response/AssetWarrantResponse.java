/*
 * Response grouping three AssetQuote values named asset, rise and fall. Each has a plain getter
 * and no setter, and any of them may be null if absent.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import java.io.Serializable;

public class AssetWarrantResponse implements Serializable {
    private AssetQuote asset;
    private AssetQuote rise;
    private AssetQuote fall;

    public AssetQuote getAsset() {
        return asset;
    }

    public AssetQuote getRise() {
        return rise;
    }

    public AssetQuote getFall() {
        return fall;
    }
}
