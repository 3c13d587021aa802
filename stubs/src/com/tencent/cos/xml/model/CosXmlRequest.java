// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): one request to the
// object store, the object's bucket and path.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    private final String bucket;
    private final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPath() {
        return cosPath;
    }
}
