package com.yx.basic.model.http.engine.https;

import androidx.annotation.NonNull;

import avt.roz_2;
import avt.yap_2;

import com.yx.basic.utils.log.Logger;

import java.io.IOException;

import app.io.crs_2;
import app.io.dvq_2;
import app.io.npd_2;
import app.io.ros_2;
import app.io.ykz_2;

/**
 * @descriptor:带读取进度回调的响应体包装
 */
public class ProgressResponseBody extends roz_2 {
    //实际的待包装响应
    private final roz_2 responseBody;
    //进度回调接口
    private final ProgressListener progressListener;
    //包装完成的BufferedSource
    private crs_2 bufferedSource;

    public ProgressResponseBody(roz_2 responseBody,
                                ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    /**
     * Passed through unchanged. Only the read path is counted.
     */
    @Override
    public yap_2 roz() {
        return responseBody.roz();
    }

    @Override
    public long yoh() {
        return responseBody.yoh();
    }

    @Override
    public crs_2 lek() {
        // Wrapped once and cached, so repeated calls share one source and one running byte count.
        if (bufferedSource == null) {
            //包装
            bufferedSource = npd_2.age(wrapSource(responseBody.lek()));
        }
        return bufferedSource;
    }

    private ros_2 wrapSource(ros_2 source) {
        return new dvq_2(source) {
            //当前读取字节数
            private long totalBytesRead = 0L;

            // A -1 read adds nothing to the count. For example, reads of 8192, 8192 and 100 then
            // -1 report 8192, 16384, 16484, then 16484 with done true.
            @Override
            public long dzm(@NonNull ykz_2 sink, long byteCount) throws IOException {
                //实际读取
                long bytesRead = super.dzm(sink, byteCount);
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                Logger.debug("ystest","读取字节："+bytesRead);
                //回调
                if (progressListener != null) {
                    // Runs on the reading thread inside each read. totalBytes is whatever
                    // responseBody.yoh() returns at that moment.
                    progressListener.onProgress(totalBytesRead,
                            responseBody.yoh(), bytesRead == -1);
                }
                // A failing super.dzm throws before any counting or callback.
                return bytesRead;
            }
        };
    }
}
