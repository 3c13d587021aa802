package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * Trading days that have deal statistics.
 */
public class StaticDaysResponse {

    public List<Long> list;

    public List<Long> getList() {
        return list;
    }
}
