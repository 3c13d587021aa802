package com.yx.quote.conduct.http.api.response;

/**
 * Trading days that have deal statistics.
 */
public class StaticDaysResponse {

    public java.util.List<Long> list;

    public java.util.List<Long> getList() {
        return list;
    }
}
