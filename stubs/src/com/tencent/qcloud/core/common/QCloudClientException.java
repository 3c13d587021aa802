// Stand-in for Tencent Cloud's SDK core (com.tencent.qcloud:qcloud-foundation, not served).
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }

    public QCloudClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
