package skinsupport;

import skin.support.widget.SkinCompatSupportable;

/**
 * The name the skinned views use for skin-support's {@link SkinCompatSupportable}: a view that
 * reads its skinned resources again when the skin changes.
 */
public interface SkinSupportable extends SkinCompatSupportable {
}
