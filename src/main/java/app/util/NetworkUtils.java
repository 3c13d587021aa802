/*
 * Reads the active network through ConnectivityManager and the SIM and carrier through
 * TelephonyManager, both taken from the application context. The connectivity checks all come down
 * to one test, and the type string is chosen in a fixed order. Readings that are absent come back
 * as false, "none" or "" rather than null.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device.
 */
public class NetworkUtils {

    /**
     * Returns null when there is no connectivity service or no active network; every caller treats
     * that null as "not connected".
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        // Only this check accepts a null context and answers false for it; the three aliases below
        // inherit that.
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean getNetworkState(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only the network type is tested, so a Wi-Fi network that is still connecting counts as
        // Wi-Fi here.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "wifi", "2g", "3g", "4g", "5g", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing or unconnected network returns "none" before the type is looked at.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Wi-Fi is tested before the subtype, so it never falls into the cellular cases.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Maps the cellular subtype to a generation. For example, LTE gives "4g" and HSPA+ gives
        // "3g". Any subtype not listed, including an unknown one, gives "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The SIM's operator code (MCC+MNC). */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? "" : manager.getSimOperator();
    }

    public static String getCarrierName(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getApnName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Extra info that is missing, whether on a missing network or a null value, reads as "".
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }
}
