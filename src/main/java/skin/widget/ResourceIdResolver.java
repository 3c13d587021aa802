package skin.widget;

import skin.support.widget.SkinCompatHelper;

/**
 * The name the skinned views use for skin-support's {@link SkinCompatHelper#checkResourceId}: an
 * id of the Android framework is not skinned and reads as 0.
 */
public class ResourceIdResolver {
    public static final int INVALID_ID = SkinCompatHelper.INVALID_ID;

    public static int resolve(int resId) {
        return SkinCompatHelper.checkResourceId(resId);
    }

    public static int resolveId(int resId) {
        return resolve(resId);
    }
}
