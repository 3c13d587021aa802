package stall;

import androidx.annotation.StringRes;

/**
 * The row shown in place of the order book when the user lacks the permission for the chosen
 * level: the text that says which quote to buy.
 */
public class GuideItem {
    @StringRes
    private final int textRes;

    public GuideItem(@StringRes int textRes) {
        this.textRes = textRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
