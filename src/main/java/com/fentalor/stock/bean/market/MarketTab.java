/*
 * Base market tab that always reports itself as a title bar. It maps its tag to a localized title
 * and, for one tag, to an icon.
 */
package com.fentalor.stock.bean.market;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

public class MarketTab extends TaggedItem {

    /**
     * Market code set only by the two-argument constructor; getTitle reads it only for
     * CONCEPT_ALL.
     */
    String mMarket;

    public MarketTab() {
    }

    public MarketTab(String tag, String market) {
        setTag(tag);
        mMarket = market;
    }

    @Override
    public boolean isTitleBar() {
        return true;
    }

    /**
     * Only DAILYFUNDING_ALL has an icon, and every other tag returns null. A switch on a String
     * throws NullPointerException when the tag is null, which it is after the no-argument
     * constructor until setTag is called.
     */
    public Drawable getDrawable() {
        switch (getTag()) {
            case "DAILYFUNDING_ALL":
                return ResourceUtils.getDrawable(R.drawable.notice_slices);
            default:
                return null;
        }
    }

    /**
     * The same null-tag rule as getDrawable applies. CONCEPT_ALL picks panel_concept for market hs
     * and concept_all for any other market.
     */
    public String getTitle() {

        switch (getTag()) {
            case "INDUSTRY_ALL":
                return ResourceUtils.getString(R.string.hot_industry);
            case "HS_ALL":
                return ResourceUtils.getString(R.string.hs_all);
            case "CONCEPT_ALL":
                return ResourceUtils.getString(TextUtils.equals(mMarket, "hs") ? R.string.panel_concept : R.string.concept_all);
            case "US_ALL":
                return ResourceUtils.getString(R.string.us_all);
            case "STAR_ALL":
                return ResourceUtils.getString(R.string.star_all);
            case "GEM_ALL":
                return ResourceUtils.getString(R.string.gem_all);
            case "MAIN_ALL":
                return ResourceUtils.getString(R.string.mainboard_all);
            case "HK_ALL":
                return ResourceUtils.getString(R.string.hk_all);
            case "NEW_ALL":
                return ResourceUtils.getString(R.string.ipo_center);
            case "HOTETFSECOND_EBK001":
                return ResourceUtils.getString(R.string.hot_etf);
            case "MKTETF_ALL":
                return ResourceUtils.getString(R.string.hk_etf);
            case "DAILYFUNDING_ALL":
                return ResourceUtils.getString(R.string.margin_daily);
            case "MONTHPLAN_ALL":
                return ResourceUtils.getString(R.string.op_hot_monthly_payment);
        }

        // Unknown tags fall back to the raw tag text as the title.
        return getTag();
    }
}
