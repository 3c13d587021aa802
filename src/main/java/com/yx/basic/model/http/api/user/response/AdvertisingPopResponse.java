package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class AdvertisingPopResponse {
    public static class Data {
    }
    private List<Data> list;
    public List<Data> getList() { return list; }
}
