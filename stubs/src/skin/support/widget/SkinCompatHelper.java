// Stand-in for Android-skin-support's SkinCompatHelper (skin.support:skin-support, not served): the
// base of the per-view skin helpers. Framework resources (ids 0x01xxxxxx) are never skinned.
package skin.support.widget;

public abstract class SkinCompatHelper {
    protected static final String SYSTEM_ID_PREFIX = "1";
    public static final int INVALID_ID = 0;

    public static int checkResourceId(int resId) {
        return Integer.toHexString(resId).startsWith(SYSTEM_ID_PREFIX) ? INVALID_ID : resId;
    }

    public abstract void applySkin();
}
