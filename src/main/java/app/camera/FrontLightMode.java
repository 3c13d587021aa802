/*
 * Front light setting read from shared preferences, falling back to OFF when the stored key is
 * absent.
 */
package app.camera;

import android.content.SharedPreferences;

public enum FrontLightMode {
    ON,
    AUTO,
    OFF;

    public static FrontLightMode fromPreferences(SharedPreferences sharedPreferences) {
        return parse(sharedPreferences.getString("preferences_front_light_mode", OFF.toString()));
    }

    private static FrontLightMode parse(final String s) {
        // valueOf throws IllegalArgumentException for a stored string that matches no constant
        // name.
        return s == null ? OFF : valueOf(s);
    }
}
