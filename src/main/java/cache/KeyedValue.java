/*
 * A Resource that also exposes a key object through getKey.
 */
package cache;

import resource.Resource;

public interface KeyedValue extends Resource {

    Object getKey();
}
