/*
 * Request body for listing IPOs. It holds the exchange type codes to filter by and a page number,
 * both set by the constructor.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;
import java.util.List;

public class IPOListRequest implements Serializable {
    /**
     * The list is stored as passed, not copied, and may be null; the fields are public, so callers
     * can change them after construction.
     */
    public List<Integer> exchangeTypeList;
    public int pageNum;

    public IPOListRequest(List<Integer> exchangeTypeList, int pageNum) {
        this.exchangeTypeList = exchangeTypeList;
        this.pageNum = pageNum;
    }
}
