package com.yx.basic.model.optstock.api.response;

public class CommodityResponse {
}
