package com.yx.basic.model.http.api.ashare.response;

import java.util.List;

public class AshareNoticeResponse {
    /** The list's element under the name the notice loader reads; it is an {@code AshareNotice}. */
    public static class AshareNotice extends com.yx.basic.model.http.api.ashare.response.AshareNotice {
    }
    private List<AshareNoticeResponse.AshareNotice> list;
    public List<AshareNoticeResponse.AshareNotice> getList() { return list; }
}
