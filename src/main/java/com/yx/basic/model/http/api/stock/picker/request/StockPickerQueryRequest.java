package com.yx.basic.model.http.api.stock.picker.request;

public class StockPickerQueryRequest {
}
