/*
 * Carries one public integer version, which reads 0 when absent.
 */
package com.yx.basic.model.optstock.api;

public class OptSetResponse {
    public int version;
}
