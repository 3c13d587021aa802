/*
 * A final resource type; its close, inherited from ResourceBase, does nothing.
 */
package rnd;

public final class ConcreteResource extends ResourceBase {
}
