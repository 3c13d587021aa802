/*
 * Immutable wrapper carrying a single String, stored as given with no null check.
 */
package app.model;

public class TextHolder {
    public final String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
