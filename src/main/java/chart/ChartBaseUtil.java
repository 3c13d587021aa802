package chart;

import android.content.Context;
import android.content.res.Resources;

import com.fentalor.stock.R;

/**
 * Colours the charts share; the chart utilities (TimeSharingUtil) extend it and call
 * {@link #init} from their own init before caching their colours.
 */
public class ChartBaseUtil {
    private static int sRiseColor;
    private static int sFallColor;
    private static int sFlatColor;

    /** Caches the colours from resources; the getters return 0 until this runs. */
    public static void init(Context context) {
        Resources resources = context.getResources();
        sRiseColor = resources.getColor(R.color.rise);
        sFallColor = resources.getColor(R.color.fall);
        sFlatColor = resources.getColor(R.color.flat);
    }

    public static int getRiseColor() {
        return sRiseColor;
    }

    public static int getFallColor() {
        return sFallColor;
    }

    public static int getFlatColor() {
        return sFlatColor;
    }
}
