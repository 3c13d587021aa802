/*
 * An empty final class, the type of acquire's optional admin argument.
 */
package rnd;

public final class Owner {
}
