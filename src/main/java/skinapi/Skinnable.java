package skinapi;

import skin.support.widget.SkinCompatSupportable;

/**
 * The name the app's skinned views (ScrollViewPager, SkinRecyclerView, Triangle ...) use for
 * skin-support's {@link SkinCompatSupportable}: they read their skinned resources again when the
 * skin changes.
 */
public interface Skinnable extends SkinCompatSupportable {
}
