/*
 * Declares an empty abstract base type with no members of its own.
 */
package concurrent.dispatch

abstract class DispatchHub
