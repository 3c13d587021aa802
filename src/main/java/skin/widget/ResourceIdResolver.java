package skin.widget;

/**
 * Checks resource ids read from a view's attributes: an id of the Android framework (package
 * 0x01) is not skinned and reads as 0, so the view keeps what the framework gave it.
 */
public class ResourceIdResolver {
    public static final int INVALID_ID = 0;

    public static int resolve(int resId) {
        return (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }

    public static int resolveId(int resId) {
        return resolve(resId);
    }
}
