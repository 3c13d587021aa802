/*
 * Final, empty class with only the implicit no-argument constructor.
 */
package markers;

public final class EmptyMarker {
}
