package com.yx.basic.model.http.api.stock.picker.response;

public class UserStockPickResponse {
}
