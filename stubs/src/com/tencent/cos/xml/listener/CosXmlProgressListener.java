// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
