/*
 * A final class with no members, so it declares no constants or methods.
 */
package app.util;

public final class ConstantHolder {
}
