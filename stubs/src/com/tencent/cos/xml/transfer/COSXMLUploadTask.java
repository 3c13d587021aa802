// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): puts a local file at
// the object's URL in one request.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class COSXMLUploadTask extends COSXMLTask {
    private final String srcPath;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        super(service, bucket, cosPath);
        this.srcPath = srcPath;
    }

    @Override
    protected Response execute() throws Exception {
        File file = new File(srcPath);
        RequestBody body = RequestBody.create(file, MediaType.parse("application/octet-stream"));
        Response response = service.httpClient().newCall(service.request(request.getBucket(), request.getPath()).put(body).build()).execute();
        // Progress is heard once, after the single PUT succeeds, with the file's length as both
        // numbers, whereas the SDK reports it as bytes go out.
        if (cosXmlProgressListener != null && response.isSuccessful()) {
            cosXmlProgressListener.onProgress(file.length(), file.length());
        }
        return response;
    }

    @Override
    protected CosXmlResult result(Response response) {
        COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
        result.accessUrl = response.request().url().toString();
        result.eTag = eTag(response);
        return result;
    }

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String eTag;
    }
}
