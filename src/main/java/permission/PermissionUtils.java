/*
 * Declares a final class with an empty body, adding no methods or state.
 */
package permission;

public final class PermissionUtils {
}
