package com.yx.basic.model.http.api.user.request;

public class CountryAreaRequest {
}
