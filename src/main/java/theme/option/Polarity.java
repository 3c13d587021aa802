/*
 * Three-valued sign setting with no behavior attached here.
 */
package theme.option;

public enum Polarity {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
