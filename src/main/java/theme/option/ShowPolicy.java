/*
 * Visibility setting with three choices; carries no logic itself.
 */
package theme.option;

public enum ShowPolicy {
    ALWAYS,
    ADAPTIVE,
    NEVER
}
