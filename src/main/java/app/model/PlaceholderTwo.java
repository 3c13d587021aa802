/*
 * Empty class declaring nothing; instances hold no state at all.
 */
package app.model;

public class PlaceholderTwo {
}
