package com.fentalor.stock.module.quote.api.response;

import com.fentalor.stock.module.quote.api.bean.IpoRecordInfo;

import java.io.Serializable;
import java.util.List;

/** A page of the user's IPO subscription records, each as its record's detail gives it. */
public class SubscribeRecordListResponse implements Serializable {
    private List<IpoRecordInfo> list;

    public List<IpoRecordInfo> getList() {
        return list;
    }
}
