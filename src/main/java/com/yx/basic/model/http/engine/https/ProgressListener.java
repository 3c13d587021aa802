/*
 * Callback for bytes read so far, total length and completion.
 */
package com.yx.basic.model.http.engine.https;

/**
 * @descriptor:下载进度监听
 */
public interface ProgressListener {
    void onProgress(long currentBytes, long totalBytes, boolean done);
}
