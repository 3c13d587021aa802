/*
 * Two theme choices, light and dark, with no logic attached.
 */
package theme.option;

public enum ThemeMode {
    LIGHT,
    DARK
}
