package com.yx.basic.model.http.api.stock.news.response;

public class StockMarqueeNewsResponse {
}
