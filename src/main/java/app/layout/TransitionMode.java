/*
 * Enum of five named transition modes: translate, scale, two fixed modes and layout-matching.
 */
package app.layout;

public enum TransitionMode {
    Translate,

    Scale,

    FixedBehind,

    FixedFront,

    MatchLayout,

}
