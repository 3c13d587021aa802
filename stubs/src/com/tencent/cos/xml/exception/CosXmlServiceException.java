// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): an error answer from the
// object store.
package com.tencent.cos.xml.exception;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class CosXmlServiceException extends QCloudServiceException {
    private String httpMsg;

    public CosXmlServiceException(String message) {
        super(message);
    }

    public CosXmlServiceException(String httpMsg, int statusCode) {
        super(httpMsg);
        this.httpMsg = httpMsg;
        setStatusCode(statusCode);
        setServiceName("Cos");
    }

    public String getHttpMessage() {
        return httpMsg;
    }
}
