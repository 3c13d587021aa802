package com.yx.basic.model.http.api.stock.news;

import com.yx.basic.model.http.api.stock.news.response.StockMarqueeNewsResponse;
import com.yx.basic.model.http.engine.base.BaseLoader;
import com.yx.basic.model.http.engine.base.BaseResponse;

import qlq.yoj_2;

import rqm.crs_2;
import rqm.unb_2;

public class StockNewsLoader extends BaseLoader<StockNewsLoader.StockNewsApi> {
    /**
     * marketType goes out under the key "stock" and recType under "recommend_type". Neither limit
     * nor recType is range-checked here.
     */
    public yoj_2<BaseResponse<StockMarqueeNewsResponse>> getStockMarqueeNews(int limit, String marketType, int recType) {
        return observe(mBaseServices.fetchMarqueeNews(limit, marketType, recType));
    }

    /**
     * This interface is package-private and is reached only through getStockMarqueeNews.
     */
    interface StockNewsApi {
        @crs_2("/news-relatedwithstock/api/v1/query/selected")
        @rqm.yoj_2({"Content-Type: application/json; charset=utf-8",
                "Domain-Name: quote_info_center"})
        yoj_2<BaseResponse<StockMarqueeNewsResponse>> fetchMarqueeNews(
                @unb_2("limit") int limit,
                @unb_2("stock") String marketType,
                @unb_2("recommend_type") int recType
        );
    }
}
