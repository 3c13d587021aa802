package warning;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;

/**
 * Names, units and input limits of the stock alert types. Condition types (price 1-6, handicap
 * 50-56) carry a value, sent as ntfValue; form types (11-18: insight, event and signal) carry none
 * and are sent as formShowType. No type names a unit, so values are entered, sent and shown as they
 * come: an empty unit, a scale of 1.
 */
public class WarningUnitHelper {

    private static final int DECIMAL_DIGITS = 3;

    public static boolean isFormType(int type) {
        return type >= 11 && type <= 18;
    }

    public static String getTypeName(int type) {
        return String.format(ResourceUtils.getString(R.string.warning_type_name), type);
    }

    public static Drawable getIcon(int type) {
        return ResourceUtils.getDrawable(R.drawable.ic_warning_type);
    }

    /** 1 push, 2 email, 3 SMS, as WarningSetActivity selects them. */
    public static String getNotifyTypeText(int notifyType) {
        switch (notifyType) {
            case 1:
                return ResourceUtils.getString(R.string.warning_notify_push);
            case 2:
                return ResourceUtils.getString(R.string.warning_notify_mail);
            case 3:
                return ResourceUtils.getString(R.string.warning_notify_sms);
            default:
                return "";
        }
    }

    public static String getUnitText(int type) {
        return "";
    }

    /** Factor from the typed value to the value sent (and from the value received to the one shown). */
    public static double getUnitScale(int type) {
        return 1;
    }

    public static int getDecimalDigits(int type) {
        return DECIMAL_DIGITS;
    }

    public static long getMaxValue(int type) {
        return Long.MAX_VALUE;
    }

    public static String getHint(int type) {
        return ResourceUtils.getString(R.string.please_input_warning_value);
    }

    /** The value rows are shown for condition types only. */
    public static int getControlVisibility(int type) {
        return isFormType(type) ? View.GONE : View.VISIBLE;
    }

    /** The unit of a listed type; the type being set now does not change it. */
    public static String unitFor(int conditionType, int type) {
        return getUnitText(type);
    }

    /** Whether the type is in the filter, the types the caller marks. */
    public static boolean filterFor(int type, int[] filter) {
        for (int t : filter) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
