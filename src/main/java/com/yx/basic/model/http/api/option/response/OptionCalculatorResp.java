package com.yx.basic.model.http.api.option.response;

public class OptionCalculatorResp {
}
