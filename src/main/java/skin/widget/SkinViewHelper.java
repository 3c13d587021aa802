package skin.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The skinned background of a view: the android:background resource is noted at inflation and
 * read again by {@link #applySkin}; the view's padding is kept.
 */
public class SkinViewHelper extends ResourceIdResolver {
    private static final int[] ATTRS = {android.R.attr.background};

    private final View view;
    private int backgroundResId = INVALID_ID;

    public SkinViewHelper(View view) {
        this.view = view;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, INVALID_ID);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    /** Called where the view's setBackgroundResource is. */
    public void setBackgroundRes(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void setBackgroundResource(int resId) {
        setBackgroundRes(resId);
    }

    public void applySkin() {
        backgroundResId = resolve(backgroundResId);
        if (backgroundResId == INVALID_ID) {
            return;
        }
        Drawable drawable = AppCompatResources.getDrawable(view.getContext(), backgroundResId);
        if (drawable != null) {
            int left = view.getPaddingLeft(), top = view.getPaddingTop();
            int right = view.getPaddingRight(), bottom = view.getPaddingBottom();
            view.setBackground(drawable);
            view.setPadding(left, top, right, bottom);
        }
    }
}
