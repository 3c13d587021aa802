package com.yx.quote.network.util;

/**
 * Holds the settings the app gives the quote module.
 */
public class ConfigManager {

    /**
     * Settings the quote module reads.
     */
    public interface Config {
        /** Quote screens may use the Futu-style layout. */
        boolean isSupportFuTu();
    }

    private static final ConfigManager sInstance = new ConfigManager();

    private Config config = () -> false;

    public static ConfigManager getsInstance() {
        return sInstance;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
