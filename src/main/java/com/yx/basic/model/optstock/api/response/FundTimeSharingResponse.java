/*
 * A public list of entries, each holding only an isin string.
 */
package com.yx.basic.model.optstock.api.response;

import java.util.List;

public class FundTimeSharingResponse {
    public static class ListDTO {
        public String isin;
    }
    public List<ListDTO> list;
}
