// Part of the stand-in for the native library libfentalor_safety (stubs/native/fentalor_safety.c):
// the crypto its JNI functions call back into. The RSA key pair is the stand-in's own
// (stubs/keys/safety_public.pem here; the private half, safety_private_pkcs8.pem, is the server
// stand-in's, which signs its "resp-sign" headers and decrypts what rsaEncrypt makes).
package stubs.safety;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class SafetyCrypto {
    /** X.509 (DER) form of stubs/keys/safety_public.pem. */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxcz8S8gZb31MqoXIjZLKr6gYzvCWfNocALIA+xVew8bj6CV/os7FUJS4QMAVtw7p0L8ao4BbOS2dIe27yjEjM8JloaEQPb1Ncp7pbcIqILK+uLgjewOGVT5V2ktQ9GWRIjltzi1hAyDRChwAhKGg3gHXYkJgXQE8sJXDBb6tFwdABffzAMi08LttiZ0swpIYqzFCmKc+CeSDwrnFIgcLXCRLJo8z0Xp7kd+WifIZ6vUXsNzN2Bm937/jQXkJiZznG0w9Peyo/j6twnOkOfZ8CEj6UFKf8caktFk84C71CuUK6NtnmVDwz61mG7oQDRR1Xb0fUULU5iEke+VPtkLaMQIDAQAB";

    private SafetyCrypto() {
    }

    /** getKey(index): the public key that verifies the server's response signatures. */
    static byte[] publicKey() {
        return Base64.getDecoder().decode(PUBLIC_KEY);
    }

    /**
     * AES-128-CBC with PKCS#5 padding; key and IV are the two halves of SHA-256(key), so the same
     * text under the same key always gives the same bytes (stored keys are looked up by them).
     */
    static byte[] aes(boolean encrypt, byte[] key, byte[] data) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                new SecretKeySpec(Arrays.copyOfRange(digest, 0, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher.doFinal(data);
    }

    /** RSA/ECB/PKCS1Padding under the public key, for the server to decrypt. */
    static byte[] rsaEncrypt(byte[] data) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * The request token: upper-case hex HMAC-SHA256 of the fields (byte fields as UTF-8 text)
     * joined by '|', keyed with SHA-256 of the public key (the server stand-in derives the same
     * from its key pair).
     */
    static String httpSign(int release, int appType, int langType, long xUid, byte[] userToken, byte[] appVersion,
                           byte[] devType, byte[] devId, byte[] devInfo, byte[] netType, byte[] transId,
                           long requestId, long timestamp) throws GeneralSecurityException {
        String fields = String.join("|", String.valueOf(release), String.valueOf(appType), String.valueOf(langType),
                String.valueOf(xUid), text(userToken), text(appVersion), text(devType), text(devId), text(devInfo),
                text(netType), text(transId), String.valueOf(requestId), String.valueOf(timestamp));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(publicKey()), "HmacSHA256"));
        byte[] sign = mac.doFinal(fields.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : sign) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Upper-case hex SHA-1 of the package's first signing certificate, or null when it has none. */
    @SuppressWarnings("deprecation")
    static String certificateSha1(Context context) throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        Signature[] signatures = info.signatures;
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray())) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
