/*
 * Empty class with no fields or methods; it carries only its type.
 */
package app.model;

public class PlaceholderOne {
}
