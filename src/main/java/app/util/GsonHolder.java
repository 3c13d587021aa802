package app.util;

import com.google.gson.crs_2;

public class GsonHolder {
    /**
     * Created once when the class loads. Every getGson call returns this same object.
     */
    private static final crs_2 gson = new crs_2();

    public static crs_2 getGson() {
        return gson;
    }
}
