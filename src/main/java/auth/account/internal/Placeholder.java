/*
 * Empty final class with no fields or methods.
 */
package auth.account.internal;

public final class Placeholder {}
