/*
 * Declares an empty final class with no members.
 */
package app.pkginfo;

public final class PackageConstants {
}
