// Stand-in for Android-skin-support's SkinCompatSupportable (skin.support:skin-support, not served):
// a view that reapplies its skinned resources when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
