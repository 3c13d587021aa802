/*
 * Holds IPO entries in a private list that has a getter only. SubIPOListResponse and
 * WaitingIPOListResponse extend this type without adding fields.
 */
package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.IPO;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the IPO list.
 */
public class IPOListResponse implements Serializable {
    private List<IPO> list;

    public List<IPO> getList() {
        return list;
    }
}
