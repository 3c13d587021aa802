package skin.widget;

import android.util.AttributeSet;
import android.view.View;

import skin.support.widget.SkinCompatBackgroundHelper;

/**
 * skin-support's background helper under the names the skinned views call it by: the
 * android:background resource is noted at inflation and read again by applySkin.
 */
public class SkinViewHelper extends SkinCompatBackgroundHelper {

    public SkinViewHelper(View view) {
        super(view);
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        loadFromAttributes(attrs, defStyleAttr);
    }

    public void setBackgroundRes(int resId) {
        onSetBackgroundResource(resId);
    }

    public void setBackgroundResource(int resId) {
        onSetBackgroundResource(resId);
    }
}
