package refreshheader;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.CustomRefreshHeader;

/**
 * The deal statistics' pull-to-refresh header: the app's refresh header on a rounded box whose
 * corner radius, side padding (dp) and text size (sp) the panel holding it sets.
 */
public class HeaderStyle extends CustomRefreshHeader {

    private final GradientDrawable box = new GradientDrawable();

    public HeaderStyle(Context context) {
        super(context);
        box.setColor(ResourceUtils.getColorValue(R.color.g7));
        setBackground(box);
    }

    public void setCornerRadius(int dp) {
        box.setCornerRadius(DensityUtils.dpToPx(dp));
    }

    public void setPadding(int dp) {
        int px = DensityUtils.dpToPx(dp);
        setPadding(px, getPaddingTop(), px, getPaddingBottom());
    }

    public void setTextSize(int sp) {
        setTitleTextSize(sp);
    }
}
