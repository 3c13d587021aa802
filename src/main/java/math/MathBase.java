/*
 * Static helpers with no shared state. Sums and differences go through BigDecimal, the other
 * methods wrap Math.min or Math.max, and the factories build Point and TradeConfig values.
 */
package math;

import java.math.BigDecimal;

/**
 * Number helpers behind {@link MathUtils}: sums without binary rounding noise, bounds and
 * small value holders.
 */
public class MathBase {

    /**
     * BigDecimal.valueOf takes the double's shortest decimal form, so 0.1 + 0.2 gives 0.3 and not
     * 0.30000000000000004.
     */
    public static double safeAdd(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double safeSubtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * from is not checked against toInclusive, so a reversed range is kept as given.
     */
    public static TradeConfig createRange(int from, int toInclusive) {
        return new TradeConfig(from, toInclusive);
    }

    /**
     * clampInt(15, 0, 10) gives 10 and clampInt(-3, 0, 10) gives 0; if min is above max, the
     * result is always min.
     */
    public static int clampInt(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }

    public static int minInt(int left, int right) {
        return Math.min(left, right);
    }

    /**
     * Only x moves; a new Point is returned and the given one is left as it was.
     */
    public static Point withOffset(Point point, int xOffset) {
        return new Point(point.x + xOffset, point.y);
    }

    public static long maxLong(long a, long b) {
        return Math.max(a, b);
    }

    public static float maxFloat(float a, float b) {
        return Math.max(a, b);
    }

    public static float minFloat(float a, float b) {
        return Math.min(a, b);
    }

    public static long minLong(long a, long b) {
        return Math.min(a, b);
    }

    public static int maxInt(int a, int b) {
        return Math.max(a, b);
    }

    public static Point createPoint(int x, int y) {
        return new Point(x, y);
    }
}
