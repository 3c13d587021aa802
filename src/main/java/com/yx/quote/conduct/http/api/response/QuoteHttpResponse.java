package com.yx.quote.conduct.http.api.response;

/**
 * Envelope of the quote service: code 0 is success.
 */
public class QuoteHttpResponse<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
