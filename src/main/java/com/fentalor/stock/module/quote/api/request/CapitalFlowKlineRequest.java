/*
 * Parameters of a capital-flow K-line request: ktype, offset, count and a list of codes, each with
 * a plain getter and setter.
 */
package com.fentalor.stock.module.quote.api.request;

import java.io.Serializable;
import java.util.List;

public class CapitalFlowKlineRequest implements Serializable {
    private String ktype;
    /**
     * offset is a long and count an int; no setter checks range, so negatives pass.
     */
    private long offset;
    private int count;
    private List<String> codeList;

    public String getKtype() {
        return ktype;
    }

    public void setKtype(String ktype) {
        this.ktype = ktype;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<String> getCodeList() {
        return codeList;
    }

    /**
     * Stores the caller's list itself, so later changes to it change this request.
     */
    public void setCodeList(List<String> codeList) {
        this.codeList = codeList;
    }
}
