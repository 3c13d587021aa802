/*
 * Java front end for a native library that encrypts with AES and RSA, checks the app signature and
 * signs HTTP requests. Strings go to native code as bytes, and the byte results come back as
 * Base64 text. Each boolean flag is passed as 0 for true and 1 for false. The AES helpers catch
 * errors and return null, while the RSA helper lets exceptions propagate.
 */
package com.zaldavex.safety;

import android.content.Context;
import android.util.Base64;

public class Safety {
    static {
        // Loaded when the class is initialized, before any native method here can be called.
        System.loadLibrary("fentalor_safety");
    }

    public static String encryptAesToBase64(Context context, String str, String str2) {
        try {
            // Encrypt and decrypt use the same Base64 flag value 10, so text produced here decodes
            // in decryptAesFromBase64.
            return Base64.encodeToString(aesEncrypt(context, str.getBytes("UTF-8"), str2.getBytes("UTF-8")), 10);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    public static String encryptRsaToBase64(Context context, boolean z, String str) throws Exception {
        // The boolean is inverted into an int: true sends 0, false sends 1.
        return Base64.encodeToString(rsaEncrypt(context, !z ? 1 : 0, str.getBytes("UTF-8")), 10);
    }

    public static String decryptAesFromBase64(Context context, String str, String str2) {
        try {
            return new String(aesDecrypt(context, str.getBytes("UTF-8"), Base64.decode(str2, 10)), "UTF-8");
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * Null becomes an empty array, so native code always receives an array; this path uses the
     * platform default charset, not UTF-8.
     */
    private static byte[] toBytesOrEmpty(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes();
    }

    static native byte[] aesDecrypt(Context context, byte[] bArr, byte[] bArr2);

    static native byte[] aesEncrypt(Context context, byte[] bArr, byte[] bArr2);

    static native boolean checkSignature(Context context, int i);

    public static native byte[] getKey(int i);

    static native byte[] rsaEncrypt(Context context, int i, byte[] bArr);

    public static boolean verifySignature(Context context, boolean z) {
        // Uses the same mapping, true to 0 and false to 1.
        return checkSignature(context, !z ? 1 : 0);
    }

    static native void initSignatureConfig(String str);

    public static void initSignature(String str) {
        initSignatureConfig(str);
    }

    static native String httpSign(Context context, int i, int i2, int i3, long j, byte[] bArr, byte[] bArr2, byte[] bArr3, byte[] bArr4, byte[] bArr5, byte[] bArr6, byte[] bArr7, long j2, long j3);

    public static String signHttpRequest(Context context, boolean z, int i, int i2, long j, String str, String str2, String str3, String str4, String str5, String str6, String str7, long j2, long j3) {
        // Each string argument goes through toBytesOrEmpty, so any of them may be null.
        return httpSign(context, !z ? 1 : 0, i, i2, j, toBytesOrEmpty(str), toBytesOrEmpty(str2), toBytesOrEmpty(str3), toBytesOrEmpty(str4), toBytesOrEmpty(str5), toBytesOrEmpty(str6), toBytesOrEmpty(str7), j2, j3);
    }
}
