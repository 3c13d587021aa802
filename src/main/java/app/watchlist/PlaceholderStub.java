/*
 * Declares an empty public class with no fields or behavior.
 */
package app.watchlist;

public class PlaceholderStub {}
