package com.fentalor.stock.utils;

import app.util.SafetyUtil;

/**
 * Encrypts passwords and phone numbers for requests with the app's RSA key (Base64); null when
 * encryption fails.
 */
public final class PasswordEncoder {

    private PasswordEncoder() {
    }

    public static String encode(String text) {
        return SafetyUtil.decryptValue(text);
    }

    public static String encrypt(String text) {
        return encode(text);
    }
}
