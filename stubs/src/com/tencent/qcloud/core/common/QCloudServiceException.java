// Stand-in for Tencent Cloud's SDK core (com.tencent.qcloud:qcloud-foundation, not served): an
// error answer from the service.
package com.tencent.qcloud.core.common;

public class QCloudServiceException extends Exception {
    private int statusCode;
    private String errorCode;
    private String requestId;
    private String serviceName;

    public QCloudServiceException(String message) {
        super(message);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
