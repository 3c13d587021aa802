/*
 * Response holding a public list of MultiassetBean entries, also readable through a getter.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.MultiassetBean;
import java.io.Serializable;
import java.util.List;

public class MultiFinanceResponse implements Serializable {
    public List<MultiassetBean> multiasset;

    public List<MultiassetBean> getMultiasset() {
        return multiasset;
    }
}
