package skinsupport;

/**
 * A view that reads its skinned resources again when the skin changes.
 */
public interface SkinSupportable {
    void applySkin();
}
