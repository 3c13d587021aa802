package viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;

/**
 * Chainable view setters addressed by view id; each returns VI so calls can be strung together.
 */
public interface ViewOps<VI extends ViewOps> {
    /**
     * textColor is a resolved color int, not a resource id.
     */
    VI setTextColor3(int vid, @ColorInt int textColor);

    View getItemView();

    VI setVisibility(int vid, int visibility);

    VI setBackground2(int vid, Drawable drawable);

    VI setOnClickListener2(int vid, View.OnClickListener l);

    VI setText3(int vid, CharSequence cs);

    VI setInvisible(int vid);

    VI setImageResource2(int vid, int resId);

    VI setGone(int vid);

    VI setTextResource(int vid, int textResId);

    <T extends View> T findView(int vid);

    VI setVisible(int vid);

    VI setSelected2(int vid, boolean b);

    VI setBackgroundResource2(int vid, int res);

    int getAdapterPosition();

    VI setEnabled2(int vid, boolean b);

    VI setTextSize2(int vid, int size);
}
