/*
 * Empty class with no members; only its type identity is usable.
 */
package app.model;

public class PlaceholderThree {
}
