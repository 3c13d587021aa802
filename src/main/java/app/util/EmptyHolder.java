/*
 * Declares a final class with no members of its own.
 */
package app.util;

public final class EmptyHolder {
}
