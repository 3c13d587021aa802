// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served): the object store client.
// Objects are put and got over plain HTTP at the config's URL, with the temporary credentials'
// session token in the x-cos-security-token header; the request signature the real SDK adds is
// not made.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CosXmlSimpleService {
    final Context context;
    final CosXmlServiceConfig config;
    final QCloudCredentialProvider credentialProvider;
    private final OkHttpClient client = new OkHttpClient();

    public CosXmlSimpleService(Context context, CosXmlServiceConfig configuration, QCloudCredentialProvider qCloudCredentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = configuration;
        this.credentialProvider = qCloudCredentialProvider;
    }

    public CosXmlSimpleService(Context context, CosXmlServiceConfig configuration) {
        this(context, configuration, null);
    }

    /** The stand-in's HTTP client (not an SDK member). */
    public OkHttpClient httpClient() {
        return client;
    }

    /** The stand-in's request for an object, with the session token when there are credentials (not an SDK member). */
    public Request.Builder request(String bucket, String cosPath) throws Exception {
        Request.Builder builder = new Request.Builder().url(config.getUrl(bucket, cosPath));
        if (credentialProvider != null) {
            QCloudCredentials credentials = credentialProvider.getCredentials();
            if (credentials instanceof SessionQCloudCredentials && ((SessionQCloudCredentials) credentials).getToken() != null) {
                builder.header("x-cos-security-token", ((SessionQCloudCredentials) credentials).getToken());
            }
        }
        return builder;
    }
}
