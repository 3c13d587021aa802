package com.yx.basic.model.http.api.ashare.response;

import java.util.List;

public class AshareNoticeResponse {
    public static class AshareNotice {
    }
    private List<AshareNoticeResponse.AshareNotice> list;
    public List<AshareNoticeResponse.AshareNotice> getList() { return list; }
}
