/*
 * Checks that DecimalMath's operations give decimal-exact results and that dividing by zero
 * throws.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecimalMathTest {

    @Test
    public void addsAndRoundsInDecimalNotBinary() {
        // With plain doubles 0.1 + 0.2 is 0.30000000000000004, so a zero delta proves decimal
        // arithmetic.
        assertEquals(0.3, DecimalMath.add2(0.1, 0.2), 0.0);
        assertEquals(0.1, DecimalMath.subtract2(0.3, 0.2), 0.0);
        assertEquals(0.33, DecimalMath.multiply2(1.1, 0.3), 0.0);
        // 2 / 3 at scale 2 rounds to 0.67.
        assertEquals(0.67, DecimalMath.divideWithScale(2, 3, 2), 0.0);
        // a negative scale falls back to 10 places
        assertEquals(0.6666666667, DecimalMath.divideWithScale(2, 3, -1), 0.0);
    }

    @Test(expected = ArithmeticException.class)
    public void divisionByZeroThrows() {
        DecimalMath.divide(1, 0);
    }
}
