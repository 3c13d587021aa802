/*
 * Class with no members; BlockingListener takes one in its constructor and ignores it.
 */
package tasks;

public final class EmptyMarker {
}
