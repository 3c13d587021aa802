/*
 * A read-only holder for a temporary secret id, a key, a session token and a validity window, as
 * CosManager's credential provider reads them.
 */
package com.yx.basic.utils.cos;

/**
 * Temporary object-store credentials; the times are seconds since the epoch.
 */
public class CosCredentialResponse {
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    /**
     * Both times stay 0 when the reply omits them.
     */
    private long expiredTime;

    public String getTmpSecretId() { return tmpSecretId; }
    public String getTmpSecretKey() { return tmpSecretKey; }
    public String getSessionToken() { return sessionToken; }
    public long getStartTime() { return startTime; }
    public long getExpiredTime() { return expiredTime; }
}
