/*
 * A mutable row model for the quote info list: a title resolved once from a string resource, plus
 * a value, text color, optional icon and click listener that the strategy helpers overwrite on
 * each refresh.
 */
package app.quote.strategy;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.cni.sec.hk.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseApplication;

public class InfoItem {
    private String title;
    private String value;
    private int color;
    private int icon;
    private View.OnClickListener clickListener;
    private int style;

    /**
     * The row starts as "--" in the f7 color with icon -1, so a row that no filler touches still
     * has displayable text; icon stays -1 until setIcon assigns a drawable resource.
     */
    public InfoItem(@StringRes int stringId) {
        title = ResourceUtils.getString(stringId);
        value = "--";
        color = ResourceUtils.getColor(BaseApplication.getInstance(), R.color.f7);
        icon = -1;
        style = 0;
    }

    public int getIcon() {
        return icon;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    /**
     * Package-private, so only code in this package, such as InfoItemHelper, can attach an icon.
     */
    void setIcon(int icon) {
        this.icon = icon;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public int getColor() {
        return color;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public String getValue() {
        return this.value;
    }

    public String getTitle() {
        return this.title;
    }
}
