package com.yx.quote.conduct.common;

/**
 * Reading optional protobuf numbers and scaled prices.
 */
public class DomainModelDataUtil {

    public static int intValue(Integer value) {
        return value == null ? 0 : value;
    }

    public static long longValue(Long value) {
        return value == null ? 0L : value;
    }

    /**
     * The divisor of a price sent as an integer with priceBase decimal places.
     */
    public static double priceBaseValue(int priceBase) {
        return Math.pow(10, priceBase);
    }
}
