// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): gets an object into
// savePathDir/savedFileName.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class COSXMLDownloadTask extends COSXMLTask {
    private final String savePath;

    COSXMLDownloadTask(CosXmlSimpleService service, String bucket, String cosPath, String savePathDir, String savedFileName) {
        super(service, bucket, cosPath);
        this.savePath = new File(savePathDir, savedFileName).getPath();
    }

    @Override
    protected Response execute() throws Exception {
        // The whole object is fetched with one fresh GET every time, whereas the SDK can resume an
        // unfinished download with a ranged request.
        Response response = service.httpClient().newCall(service.request(request.getBucket(), request.getPath()).get().build()).execute();
        if (response.isSuccessful() && response.body() != null) {
            File file = new File(savePath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (cosXmlProgressListener != null) {
                        cosXmlProgressListener.onProgress(done, total > 0 ? total : done);
                    }
                }
            }
        }
        return response;
    }

    @Override
    protected CosXmlResult result(Response response) {
        COSXMLDownloadTaskResult result = new COSXMLDownloadTaskResult();
        result.accessUrl = response.request().url().toString();
        result.eTag = eTag(response);
        return result;
    }

    public static class COSXMLDownloadTaskResult extends CosXmlResult {
        public String eTag;
    }
}
