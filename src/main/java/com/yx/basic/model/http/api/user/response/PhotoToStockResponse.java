/*
 * A public list of stock rows, each with market, stock_name, symbol and a writable mChecked flag.
 */
package com.yx.basic.model.http.api.user.response;

import java.util.List;

public class PhotoToStockResponse {
    public static class ArrListBean {
        public boolean mChecked;
        public String market;
        public String stock_name;
        public String symbol;
    }
    public List<ArrListBean> arr_list;
}
