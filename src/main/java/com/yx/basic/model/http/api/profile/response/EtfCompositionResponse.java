package com.yx.basic.model.http.api.profile.response;

public class EtfCompositionResponse {
}
