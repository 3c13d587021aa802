/*
 * Declares an empty final class with no members and no behavior.
 */
package auth.account.internal;

public final class AccountUtils {
}
