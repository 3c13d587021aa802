// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): starts uploads and
// downloads on a service.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlSimpleService;

public class TransferManager {
    private final CosXmlSimpleService cosXmlService;

    public TransferManager(CosXmlSimpleService cosXmlService, TransferConfig transferConfig) {
        this.cosXmlService = cosXmlService;
    }

    /**
     * uploadId is ignored and every upload starts afresh, whereas the SDK resumes the multipart
     * upload it names.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(cosXmlService, bucket, cosPath, srcPath);
        task.start();
        return task;
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savePathDir, String savedFileName) {
        COSXMLDownloadTask task = new COSXMLDownloadTask(cosXmlService, bucket, cosPath, savePathDir, savedFileName);
        task.start();
        return task;
    }
}
