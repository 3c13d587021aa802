package com.yx.basic.model.http.api.event.request;

public class EventCLoseRequest {
}
