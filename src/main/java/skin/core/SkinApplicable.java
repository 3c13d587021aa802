package skin.core;

import skinsupport.SkinSupportable;

/**
 * The name the app's own skinned views use for {@link SkinSupportable}.
 */
public interface SkinApplicable extends SkinSupportable {
}
