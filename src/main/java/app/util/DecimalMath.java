/*
 * Does double arithmetic through BigDecimal built from Double.toString, so operands keep their
 * short decimal form: add2(0.1, 0.2) gives 0.3, not 0.30000000000000004. Division rounds half up
 * to 10 places by default, a negative scale also becomes 10, and a zero divisor throws
 * ArithmeticException.
 */
package app.util;

import java.math.BigDecimal;

public class DecimalMath {

  public static double add2(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.add(b2).doubleValue();
  }

  public static double subtract2(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.subtract(b2).doubleValue();
  }

  public static double multiply2(double v1, double v2) {
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.multiply(b2).doubleValue();
  }

  public static double divide(double v1, double v2) {
    return divideWithScale(v1, v2, 10);
  }

  public static double divideWithScale(double v1, double v2, int scale) {
    scale = scale < 0 ? 10 : scale;
    BigDecimal b1 = new BigDecimal(Double.toString(v1));
    BigDecimal b2 = new BigDecimal(Double.toString(v2));
    return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  public static double divide2(double v1, double v2) {
    return divide(v1, v2);
  }
}
