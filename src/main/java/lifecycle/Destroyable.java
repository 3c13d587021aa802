package lifecycle;

import release.Releasable;

/**
 * Something that holds resources until it is torn down: the same contract as Releasable, so that
 * SingleManager destroys it when it is replaced or released.
 */
public interface Destroyable extends Releasable {
    void destroy();
}
