package com.yx.basic.model.http.api.ashare.response;

import java.util.List;

public class AshareDividendResponse {
    public static class DividendBean {
    }
    private List<DividendBean> list;
    public List<DividendBean> getList() { return list; }
}
