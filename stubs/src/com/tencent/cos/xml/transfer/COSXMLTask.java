// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): one transfer, run on a
// background thread; its listeners are called there, as the SDK calls them.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

public abstract class COSXMLTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** ClientErrorCode.IO_ERROR of the SDK. */
    static final int IO_ERROR = 10003;

    protected final CosXmlSimpleService service;
    protected final CosXmlRequest request;
    protected CosXmlResultListener cosXmlResultListener;
    protected CosXmlProgressListener cosXmlProgressListener;
    protected volatile TransferState taskState = TransferState.WAITING;

    COSXMLTask(CosXmlSimpleService service, String bucket, String cosPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.cosXmlResultListener = listener;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.cosXmlProgressListener = listener;
    }

    public TransferState getTaskState() {
        return taskState;
    }

    /**
     * Only the state changes here: a request already under way runs on to its end and its listener
     * is not called, whereas the SDK stops the running transfer.
     */
    public void cancel() {
        taskState = TransferState.CANCELED;
    }

    /** Does the transfer; a non-2xx answer comes back as the response for run() to judge. */
    protected abstract Response execute() throws Exception;

    protected abstract CosXmlResult result(Response response) throws Exception;

    void start() {
        EXECUTOR.execute(this::run);
    }

    private void run() {
        if (taskState == TransferState.CANCELED) {
            return;
        }
        taskState = TransferState.IN_PROGRESS;
        CosXmlResult result = null;
        CosXmlClientException clientException = null;
        CosXmlServiceException serviceException = null;
        try (Response response = execute()) {
            if (response.isSuccessful()) {
                result = result(response);
                result.httpCode = response.code();
                result.httpMessage = response.message();
                result.headers = response.headers().toMultimap();
            } else {
                serviceException = new CosXmlServiceException(response.message(), response.code());
                serviceException.setRequestId(response.header("x-cos-request-id"));
            }
        } catch (CosXmlClientException e) {
            clientException = e;
        } catch (Exception e) {
            clientException = new CosXmlClientException(IO_ERROR, e);
        }
        if (taskState == TransferState.CANCELED) {
            return;
        }
        taskState = result != null ? TransferState.COMPLETED : TransferState.FAILED;
        if (cosXmlResultListener != null) {
            if (result != null) {
                cosXmlResultListener.onSuccess(request, result);
            } else {
                cosXmlResultListener.onFail(request, clientException, serviceException);
            }
        }
    }

    static String eTag(Response response) {
        String eTag = response.header("ETag");
        return eTag == null ? null : eTag.replace("\"", "");
    }
}
