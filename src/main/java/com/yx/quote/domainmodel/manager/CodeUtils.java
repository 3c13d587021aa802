package com.yx.quote.domainmodel.manager;

/**
 * Codes with a meaning of their own.
 */
public class CodeUtils {

    /**
     * HK indices: exchange "hk" and an index code (letters, e.g. HSI, HSCEI, HSTECH).
     */
    public static boolean isHKIndex(String exchCode, String code) {
        return "hk".equalsIgnoreCase(exchCode) && code != null && !code.isEmpty() && !Character.isDigit(code.charAt(0));
    }
}
