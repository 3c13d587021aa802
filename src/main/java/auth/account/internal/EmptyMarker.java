/*
 * An empty final type that serves only as a marker parameter, as in ApiKeyBuilder's constructor.
 */
package auth.account.internal;

public final class EmptyMarker {
}
