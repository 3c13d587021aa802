// Stand-in for Tencent Cloud's SDK core (not served).
package com.tencent.qcloud.core.auth;

public interface QCloudCredentials {
    String getSecretId();
}
