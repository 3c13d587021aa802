/*
 * Re-exposes MathBase's static helpers under MathUtils, each method passing its arguments straight
 * through and returning MathBase's result unchanged, so behavior such as clamping bounds or the
 * inclusive end of createRange is defined entirely in MathBase. The class is final and declares no
 * state of its own.
 */
package math;

/**
 * 数值工具方法，全部委托给 MathBase
 */

public final class MathUtils extends MathBase {

    public static double safeAdd(double a, double b) {
        return MathBase.safeAdd(a, b);
    }

    public static double safeSubtract(double a, double b) {
        return MathBase.safeSubtract(a, b);
    }


    public static TradeConfig createRange(int from, int toInclusive){
        return MathBase.createRange(from, toInclusive);
    }

    public static int clampInt(int v, int min, int max) {
        return MathBase.clampInt(v, min, max);
    }


    public static int minInt(int left, int right){
        return MathBase.minInt(left, right);
    }


    /**
     * Only an x offset is accepted here; there is no y counterpart.
     */
    public static Point withOffset(Point point, int xOffset) {
        return MathBase.withOffset(point, xOffset);
    }

    public static long maxLong(long a, long b) {
        return MathBase.maxLong(a, b);
    }

    public static float maxFloat(float a, float b){
        return MathBase.maxFloat(a, b);
    }


    public static float minFloat(float a, float b){
        return MathBase.minFloat(a, b);
    }


    public static long minLong(long a, long b){
        return MathBase.minLong(a, b);
    }


    public static int maxInt(int a, int b){
        return MathBase.maxInt(a, b);
    }


    public static Point createPoint(int x, int y){
        return MathBase.createPoint(x, y);
    }


}
