package math;

/**
 * An int x/y pair, as {@link MathBase#createPoint} makes it.
 */
public final class Point {

    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
