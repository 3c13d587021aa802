/*
 * Chainable contract for changing views found by id inside one item view, where VI is the
 * implementing type each setter returns. Implementers supply the abstract methods; every default
 * method is an alias that forwards to one of them with no added logic, so overriding an abstract
 * method changes every alias that calls it.
 */
package viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;

public interface ViewOps<VI extends ViewOps> {
    VI setTextColor3(int vid, @ColorInt int textColor);

    View getItemView();

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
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

    /**
     * Position of the bound item, as the implementation reports it.
     */
    int getAdapterPosition();

    VI setEnabled2(int vid, boolean b);

    VI setTextSize2(int vid, int size);

    /** The forms most callers use for the setters above. */
    default VI setText(int vid, CharSequence cs) {
        // Same call as text below; both end in setText3.
        return setText3(vid, cs);
    }

    default VI setTextColor(int vid, @ColorInt int textColor) {
        return setTextColor3(vid, textColor);
    }

    default VI setOnClickListener(int vid, View.OnClickListener l) {
        return setOnClickListener2(vid, l);
    }

    default VI setSelected(int vid, boolean b) {
        return setSelected2(vid, b);
    }

    default VI setImageResource(int vid, int resId) {
        return setImageResource2(vid, resId);
    }

    default VI setTextSize(int vid, int size) {
        return setTextSize2(vid, size);
    }

    /**
     * Name differs from its target but forwards to setBackgroundResource2 unchanged.
     */
    default VI setBackgroundRes(int vid, int res) {
        return setBackgroundResource2(vid, res);
    }

    /** The short injector forms some screens use. */
    default VI text(int vid, CharSequence cs) {
        // Short alias; behaves exactly as setText.
        return setText3(vid, cs);
    }

    default VI textColor(int vid, @ColorInt int textColor) {
        return setTextColor3(vid, textColor);
    }

    default VI image(int vid, int resId) {
        return setImageResource2(vid, resId);
    }

    default VI clicked(int vid, View.OnClickListener l) {
        return setOnClickListener2(vid, l);
    }

    /**
     * Same as setGone, the view is removed from layout rather than only hidden.
     */
    default VI gone(int vid) {
        return setGone(vid);
    }

    /**
     * Returns the same view as getItemView.
     */
    default View rootView() {
        return getItemView();
    }

    /**
     * Unlike findView, this returns plain View, so callers cast to use subclass methods.
     */
    default View findViewById(int vid) {
        return findView(vid);
    }
}
