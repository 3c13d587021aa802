package com.yx.basic.model.http.api.event.response;

public class EventTipResponse {
}
