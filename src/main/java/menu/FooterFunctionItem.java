package menu;

import android.view.View;

/**
 * A built-in entry of an asset page's function grid: its title, its icon and what a tap opens.
 */
public class FooterFunctionItem {
    private final String title;
    private final int iconRes;
    private final View.OnClickListener clickListener;

    public FooterFunctionItem(String title, int iconRes, View.OnClickListener clickListener) {
        this.title = title;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }

    public String title() {
        return title;
    }

    public int iconRes() {
        return iconRes;
    }

    public View.OnClickListener clickListener() {
        return clickListener;
    }
}
