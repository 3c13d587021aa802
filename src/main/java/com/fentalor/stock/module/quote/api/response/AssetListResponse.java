/*
 * Response holding a list of AssetQuote entries, exposed only through a getter; with no setter,
 * the list stays null unless something fills the field.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.AssetQuote;
import java.io.Serializable;
import java.util.List;

public class AssetListResponse implements Serializable {
    private List<AssetQuote> list;

    public List<AssetQuote> getList() {
        return list;
    }
}
