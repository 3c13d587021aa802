// Stand-in for Tencent Cloud COS (com.qcloud.cos:cos-android, not served).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

/**
 * Unlike the library's class, this adds only constructors, none of its bucket-level requests.
 */
public class CosXmlService extends CosXmlSimpleService {
    public CosXmlService(Context context, CosXmlServiceConfig configuration, QCloudCredentialProvider qCloudCredentialProvider) {
        super(context, configuration, qCloudCredentialProvider);
    }

    public CosXmlService(Context context, CosXmlServiceConfig configuration) {
        super(context, configuration);
    }
}
