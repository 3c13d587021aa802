/*
 * Implements ViewOps by resolving each view id through the wrapped SlimViewHolder's getView and
 * making one Android View call, returning this so calls chain. Most setters use the found view
 * directly, so an id that yields no view throws NullPointerException; only setText3 and
 * setOnClickListener2 check for null and then do nothing. Setters that cast to TextView or
 * ImageView throw ClassCastException when the id names another kind of view.
 */
package viewholder;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.stock.views.recycler.SlimViewHolder;

public class SlimViewOps implements ViewOps<SlimViewOps> {

    private SlimViewHolder holder;

    public SlimViewOps(SlimViewHolder holder) {
        this.holder = holder;
    }

    /**
     * textColor goes straight to setTextColor(int), so it must be a color int, not a resource id.
     */
    @Override
    public SlimViewOps setTextColor3(int vid, int textColor) {
        ((TextView) findView(vid)).setTextColor(textColor);
        return this;
    }

    @Override
    public SlimViewOps setVisibility(int vid, int visible) {
        // visible should be View.VISIBLE, View.INVISIBLE or View.GONE.
        findView(vid).setVisibility(visible);
        return this;
    }

    @Override
    public SlimViewOps setBackground2(int vid, Drawable background) {
        findView(vid).setBackground(background);
        return this;
    }

    @Override
    public final <T extends View> T findView(int vid) {
        // T is inferred from the caller's target type, so assigning to the wrong view class fails
        // with ClassCastException there.
        return holder.getView(vid);
    }

    @Override
    public SlimViewOps setText3(int vid, CharSequence text) {
        TextView tv = findView(vid);
        if (tv != null) {
            tv.setText(text);
        }
        return this;
    }

    @Override
    public View getItemView() {
        return holder.itemView;
    }

    @Override
    public SlimViewOps setInvisible(int vid) {
        findView(vid).setVisibility(View.INVISIBLE);
        return this;
    }

    /**
     * res is a drawable resource id, resolved by ImageView itself.
     */
    @Override
    public SlimViewOps setImageResource2(int vid, int res) {
        ((ImageView) findView(vid)).setImageResource(res);
        return this;
    }

    @Override
    public SlimViewOps setGone(int vid) {
        findView(vid).setVisibility(View.GONE);
        return this;
    }

    /**
     * res is a string resource id; setText(int) looks it up, unlike setText3 which takes the text
     * itself.
     */
    @Override
    public SlimViewOps setTextResource(int vid, int res) {
        ((TextView) findView(vid)).setText(res);
        return this;
    }

    @Override
    public SlimViewOps setOnClickListener2(int vid, View.OnClickListener l) {
        if (findView(vid) != null)
            findView(vid).setOnClickListener(l);
        return this;
    }

    @Override
    public SlimViewOps setVisible(int vid) {
        findView(vid).setVisibility(View.VISIBLE);
        return this;
    }

    @Override
    public SlimViewOps setSelected2(int vid, boolean b) {
        // Selected state drives state-list drawables on that view.
        findView(vid).setSelected(b);
        return this;
    }

    @Override
    public SlimViewOps setBackgroundResource2(int vid, int res) {
        // res is a drawable or color resource id, not a color int.
        findView(vid).setBackgroundResource(res);
        return this;
    }

    @Override
    public int getAdapterPosition() {
        // Position comes from the holder's getHolderPosition, not from an adapter here.
        return holder.getHolderPosition();
    }

    @Override
    public SlimViewOps setEnabled2(int vid, boolean b) {
        findView(vid).setEnabled(b);
        return this;
    }

    /**
     * size is in scaled pixels, so 14 means 14sp and grows with the user's font-size setting.
     */
    @Override
    public SlimViewOps setTextSize2(int vid, int size) {
        ((TextView) findView(vid)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }
}
