/*
 * Wraps a reply's code, message and typed payload, with isSuccess testing only the code.
 */
package com.yx.basic.model.http.engine.base;

/**
 * The server's reply envelope {code, msg, data}; code 0 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public BaseResponse() {
    }

    public BaseResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * A default-constructed or partly parsed reply keeps code 0 and so counts as success, even
     * when data is null.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; }
}
