package com.yx.basic.model.http.engine.exception;

import java.io.IOException;

/**
 * Thrown by the HTTP engine before a request is sent while the device has no network.
 */
public class NetworkNotConnectedException extends IOException {

    public NetworkNotConnectedException() {
        super("network not connected");
    }
}
