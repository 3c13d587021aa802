package math;

/**
 * An int range with both bounds included, as {@link MathBase#createRange} makes it.
 */
public final class TradeConfig {

    public final int from;
    public final int toInclusive;

    public TradeConfig(int from, int toInclusive) {
        this.from = from;
        this.toInclusive = toInclusive;
    }
}
