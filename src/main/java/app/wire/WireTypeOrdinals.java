/*
 * Declares a final class that has no members.
 */
package app.wire;

public final class WireTypeOrdinals {
}
