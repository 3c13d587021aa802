/*
 * Wraps an OkHttp response body so every read of its source reports cumulative bytes to a
 * ProgressListener; content type and length pass through unchanged from the wrapped body.
 */
package com.yx.basic.model.http.engine.https;

import androidx.annotation.NonNull;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import com.yx.basic.utils.log.Logger;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * @descriptor:带读取进度回调的响应体包装
 */
public class ProgressResponseBody extends ResponseBody {
    //实际的待包装响应
    private final ResponseBody responseBody;
    //进度回调接口
    private final ProgressListener progressListener;
    //包装完成的BufferedSource
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody,
                                ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        // OkHttp gives -1 when the length is unknown, and that -1 is passed on to the listener as
        // totalBytes.
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so repeated source() calls share one counter instead of
        // restarting it.
        if (bufferedSource == null) {
            //包装
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        // Example with total 17384: reads of 8192, 8192 and 1000 then end report (8192,false),
        // (16384,false), (17384,false), then (17384,true), since -1 adds nothing.
        return new ForwardingSource(source) {
            //当前读取字节数
            private long totalBytesRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                //实际读取
                long bytesRead = super.read(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // Logs each raw read result, including the final -1.
                Logger.debug("ystest","读取字节："+bytesRead);
                //回调
                if (progressListener != null) {
                    // Runs on the reading thread inside each read. totalBytes is whatever
                    // responseBody.contentLength() returns at that moment.
                    progressListener.onProgress(totalBytesRead,
                            responseBody.contentLength(), bytesRead == -1);
                }
                // A failing super.read throws before any counting or callback.
                return bytesRead;
            }
        };
    }
}
