package com.yx.basic.model.optstock.api.request;

public class FundQuoteRequest {
}
