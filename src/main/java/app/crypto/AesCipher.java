/*
 * Encrypts and decrypts bytes or strings with AES in CBC mode, keyed by a passphrase. The string
 * helpers turn the text and the passphrase into UTF-8 bytes and carry the ciphertext as
 * single-line Base64. encrypt and decrypt both hand off to crypt, which hashes the passphrase into
 * the key and takes the IV from that same hash. Because of this, a ciphertext can be decrypted
 * with the passphrase alone.
 */
package app.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Reverses encryptToBase64 step by step: it decodes the Base64, decrypts with the UTF-8 bytes
     * of key, and reads the plaintext as UTF-8. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException. A wrong passphrase or corrupted ciphertext normally fails in
     * doFinal with BadPaddingException.
     */
    public static String decryptFromBase64(String enc, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        byte[] cipher = Base64.decode(enc, Base64.NO_WRAP);
        byte[] decrypted = decrypt(cipher, key.getBytes("UTF-8"));
        return new String(decrypted, "UTF-8");
    }

    /**
     * decrypt and encrypt differ only in the Cipher mode they pass to crypt, so both derive the
     * key and IV in exactly the same way.
     */
    public static byte[] decrypt(byte[] cipher, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return crypt(cipher, key, Cipher.DECRYPT_MODE);
    }

    public static byte[] encrypt(byte[] plainText, byte[] key) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        return crypt(plainText, key, Cipher.ENCRYPT_MODE);
    }

    // The AES key is the SHA-256 of the key bytes; the IV is its first 16 bytes.
    private static byte[] crypt(byte[] plainText, byte[] key, int mode) throws UnsupportedEncodingException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // A SHA-256 digest is always 32 bytes, so the SecretKeySpec is a 256-bit AES key however
        // long the passphrase is.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(key);
        byte[] hash = messageDigest.digest();
        SecretKeySpec secretKeySpec = new SecretKeySpec(hash, "AES");
        // CBC needs an IV of exactly one AES block, 16 bytes. Both modes recompute it from the
        // key, so no IV is stored with the ciphertext.
        byte[] ivBytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            ivBytes[i] = hash[i];
        }
        IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

        // The padding fills the input up to the next multiple of 16 bytes. For example, a 5-byte
        // plaintext becomes 16 bytes of ciphertext, or 24 Base64 characters, and a 16-byte
        // plaintext becomes 32 bytes.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(mode, secretKeySpec, ivParameterSpec);

        return cipher.doFinal(plainText);
    }

    /**
     * NO_WRAP leaves out line breaks. This matches the flag decryptFromBase64 decodes with, so the
     * result can be passed around as one line.
     */
    public static String encryptToBase64(String plainText, String key) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException,
            BadPaddingException, UnsupportedEncodingException {
        byte[] result = encrypt(plainText.getBytes("UTF-8"), key.getBytes("UTF-8"));
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }
}
