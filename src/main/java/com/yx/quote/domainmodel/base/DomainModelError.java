package com.yx.quote.domainmodel.base;

/**
 * Why a stream failed: a server error code with its text, or a local one (negative codes).
 */
public class DomainModelError {

    public int errorCode;
    public String errorMsg;

    public DomainModelError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "DomainModelError{" + errorCode + ", " + errorMsg + "}";
    }
}
