/*
 * Declares an empty marker interface with no methods and no supertypes.
 */
package auth.account.internal;

public interface ServiceMarker {
}
