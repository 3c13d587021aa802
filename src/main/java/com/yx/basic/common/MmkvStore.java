/*
 * Wraps the process-wide default MMKV instance with typed getters and setters and with encrypted
 * variants. storeKey does not select a separate file. It is only the key material Safety uses to
 * encrypt and decrypt. Every MmkvStore therefore shares one namespace, and encrypted entries can
 * be read only through a store built with the same storeKey. The unsuffixed put methods delegate
 * to the ones ending in 2.
 */
package com.yx.basic.common;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.zaldavex.safety.Safety;
import com.yx.basic.base.BaseApplication;

/**
 * 封装 MMKV。
 */
public class MmkvStore {

    private final MMKV mmkv;
    private final String storeKey;

    public MmkvStore(String storeKey) {
        this.storeKey = storeKey;
        // This is always the default instance, whatever storeKey is.
        mmkv = MMKV.defaultMMKV();
    }

    public static String getUuidKey(String key) {
        // Appends the current user's uuid, so "k" for uuid u1 becomes "ku1".
        return key + SingleManager.getUserInfo().getUuid();
    }

    public boolean contains(String key) {
        return mmkv.contains(key);
    }

    public void putBoolean2(String key, boolean value) {
        // MMKV's edit returns the MMKV itself, so each put here is written without apply.
        mmkv.edit().putBoolean(key, value);
    }

    public void putEncryptedString(String key, String value) {
        // Both the stored key and the value are encrypted with storeKey.
        mmkv.edit().putString(encryptKey(key), Safety.encryptAesToBase64(BaseApplication.getInstance(), storeKey, value));
    }

    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    public void remove2(String key) {
        if (mmkv.contains(key)) {
            mmkv.edit().remove(key).apply();
        }
    }

    public String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

    public String encryptKey(String key) {
        return Safety.encryptAesToBase64(BaseApplication.getInstance(), storeKey, key);
    }

    public String getDecryptedString(String key, String defaultValue) {
        String encrypted = mmkv.getString(encryptKey(key), null);
        // Only a non-empty value is decrypted. A stored empty string is returned as is, and a
        // missing key gives defaultValue.
        if (!TextUtils.isEmpty(encrypted)) {
            return Safety.decryptAesFromBase64(BaseApplication.getInstance(), storeKey, encrypted);
        }
        return encrypted == null ? defaultValue : encrypted;
    }

    public void putLong2(String key, Long value) {
        mmkv.edit().putLong(key, value);
    }

    public String getStringOrEmpty(String key) {
         return mmkv.getString(key, "");
    }

    public Long getLongObject(String key) {
        // Returns 0 for a missing key.
        return mmkv.getLong(key, 0L);
    }

    public boolean getBoolean(String key) {
        return mmkv.getBoolean(key, false);
    }

    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }
    public void removeEncrypted(String key) {
        // Removes the entry stored under the encrypted form of key.
        mmkv.edit().remove(encryptKey(key));
    }

    public void putInt2(String key, int value) {
        mmkv.edit().putInt(key, value);
    }

    public void putString2(String key, String value) {
        mmkv.edit().putString(key, value);
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    public String getDecryptedOrEmpty(String key) {
        return getDecryptedString(key, "");
    }

    public void putBoolean(String key, boolean value) {
        putBoolean2(key, value);
    }

    public void putInt(String key, int value) {
        putInt2(key, value);
    }

    public void putLong(String key, long value) {
        putLong2(key, value);
    }

    public void putString(String key, String value) {
        putString2(key, value);
    }
}
