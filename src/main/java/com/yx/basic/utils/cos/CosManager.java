/*
 * Builds a COS transfer manager on each call and runs uploads and downloads through it, reporting
 * each transfer to a CosTransferCallback. Each instance fixes a bucket, a region and the HTTP
 * method used for credential requests. Uploads attach ServerCredentialProvider, which fetches
 * temporary credentials from the server by blocking on CosLoader whenever the SDK asks; downloads
 * attach no provider. When the global setting names an object-store URL, its scheme, host and port
 * replace the SDK's default endpoint.
 */
package com.yx.basic.utils.cos;

import android.content.Context;
import android.net.Uri;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.setting.api.entity.GlobalSetting;

import app.settings.GlobalSettingManager;

import java.io.File;

/**
 * Moves files to and from one bucket of the object store (Tencent COS), signing with temporary
 * credentials that the server hands out at the path given to each call. Callbacks come on the
 * transfer's own thread.
 */
public class CosManager {

    private static final String STATIC_BUCKET = "fentalor-static";
    private static final String DEFAULT_REGION = "ap-shenzhen-fsi";

    private final String bucket;
    private final String region;
    private final String credentialMethod;

    public interface CosTransferCallback {
        void onStart2();

        void onSuccess2(CosXmlResult result);

        void onFailure(String cosPath, CosXmlClientException clientException, CosXmlServiceException serviceException, String localPath);

        /**
         * A default no-op, so implementers that show no progress need not override it.
         */
        default void onProgress(long complete, long target) {
        }
    }

    public CosManager(String bucket, String region, String credentialMethod) {
        this.bucket = bucket;
        this.region = region;
        this.credentialMethod = credentialMethod;
    }

    /**
     * Uses DEFAULT_REGION for the region.
     */
    public CosManager(String bucket, String credentialMethod) {
        this(bucket, DEFAULT_REGION, credentialMethod);
    }

    /** The bucket for logs, feedback pictures, avatars and statements. */
    public static String getStaticBucketPath() {
        return STATIC_BUCKET;
    }

    /**
     * This getter and the next two return the same constant as getStaticBucketPath.
     */
    public static String getStaticPrefix() {
        return STATIC_BUCKET;
    }

    public static String getStaticBucketUrl() {
        return STATIC_BUCKET;
    }

    public static String getDefaultBucket() {
        return STATIC_BUCKET;
    }

    public static String getDefaultRegion() {
        return DEFAULT_REGION;
    }

    /**
     * Puts the file at localPath under cosPath; uploadId resumes an earlier upload (null starts
     * afresh).
     */
    public void upload(String credentialPath, String cosPath, String localPath, String uploadId, CosTransferCallback callback) {
        // onStart2 fires before the service is built, so it comes ahead of every progress and
        // result callback of the task.
        callback.onStart2();
        COSXMLTask task = transferManager(credentialPath).upload(bucket, cosPath, localPath, uploadId);
        listen(task, cosPath, localPath, callback);
    }

    /**
     * Uploads each file under cosDir by its own name; the callback hears about each one.
     */
    public void uploadMultiple(String credentialPath, String[] localPaths, String cosDir, CosTransferCallback callback) {
        // Each file becomes its own task, with no joint completion: onStart2 fires once per file,
        // each file finishes separately, and an empty array triggers no callback. The file name is
        // appended to cosDir as is, so cosDir "logs/" and "/sdcard/a.txt" give "logs/a.txt";
        // cosDir needs its trailing slash.
        for (String localPath : localPaths) {
            upload(credentialPath, cosDir + new File(localPath).getName(), localPath, null, callback);
        }
    }

    /**
     * Saves the object at cosPath (a path or the object's full URL) as saveDir/fileName.
     */
    public void download(Context context, String cosPath, String saveDir, String fileName, CosTransferCallback callback) {
        callback.onStart2();
        // A null credential path builds the service without a credential provider.
        COSXMLTask task = transferManager(null).download(context, bucket, cosPath, saveDir, fileName);
        // The failure callback receives the full target path: saveDir, then the separator, then
        // fileName.
        listen(task, cosPath, saveDir + File.separator + fileName, callback);
    }

    /**
     * Builds a new service and transfer manager on every call; nothing is cached between
     * transfers.
     */
    private TransferManager transferManager(String credentialPath) {
        CosXmlServiceConfig.Builder builder = new CosXmlServiceConfig.Builder().setRegion(region).isHttps(true);
        // the global setting's object store, when it names one, in place of COS's own host
        GlobalSetting.UrlBean store = GlobalSettingManager.getInstance().getCosCenter2();
        if (store != null && store.getUrl() != null) {
            Uri uri = Uri.parse(store.getUrl());
            // Scheme, host and port come from the configured URL; Uri.getPort gives -1 when the
            // URL names no port, and that value is passed on as is.
            builder.isHttps("https".equals(uri.getScheme())).setHostFormat(uri.getHost()).setPort(uri.getPort());
        }
        CosXmlServiceConfig config = builder.builder();
        CosXmlService service = credentialPath == null
                ? new CosXmlService(BaseApplication.getInstance(), config)
                : new CosXmlService(BaseApplication.getInstance(), config, new ServerCredentialProvider(credentialPath));
        return new TransferManager(service, new TransferConfig.Builder().build());
    }

    private static void listen(COSXMLTask task, String cosPath, String localPath, CosTransferCallback callback) {
        // Progress goes straight to the callback, and cosPath and localPath are captured so a
        // failure can report which transfer it belongs to.
        task.setCosXmlProgressListener(callback::onProgress);
        task.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                callback.onSuccess2(result);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                callback.onFailure(cosPath, clientException, serviceException, localPath);
            }
        });
    }

    /**
     * Non-static, so it can read the enclosing manager's credentialMethod for each request.
     */
    private class ServerCredentialProvider extends BasicLifecycleCredentialProvider {
        private final String path;

        ServerCredentialProvider(String path) {
            this.path = path;
        }

        @Override
        protected SessionQCloudCredentials fetchNewCredentials() throws QCloudClientException {
            BaseResponse<CosCredentialResponse> response;
            try {
                response = new CosLoader().fetchCredential(credentialMethod, path);
            } catch (RuntimeException e) {
                throw new QCloudClientException("credential request failed", e);
            }
            CosCredentialResponse data = response.getData();
            // A nonzero code and a missing data object both count as failure, and the code and
            // message go into the exception text.
            if (!response.isSuccess() || data == null) {
                throw new QCloudClientException("no credentials: " + response.getCode() + " " + response.getMsg());
            }
            // Start and expiry times pass through unchanged, in epoch seconds, as
            // CosCredentialResponse gives them.
            return new SessionQCloudCredentials(data.getTmpSecretId(), data.getTmpSecretKey(),
                    data.getSessionToken(), data.getStartTime(), data.getExpiredTime());
        }
    }
}
