/*
 * Shares one default-configured Gson, created when the class loads, through a static getter.
 */
package app.util;

import com.google.gson.Gson;

public class GsonHolder {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
