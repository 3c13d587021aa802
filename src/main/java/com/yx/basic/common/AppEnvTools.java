/*
 * Chooses the backend environment. Release builds are fixed to prd, and other builds read a stored
 * choice. switchEnv stores a new choice and then reinitialises global settings and the quote node
 * manager, in that order.
 */
package com.yx.basic.common;

import app.settings.GlobalSettingManager;
import app.util.KeyValueStore;

import com.yx.basic.model.quote.QuoteModelHelper;

public class AppEnvTools {
    /**
     * Release builds always use "prd". Others read the stored choice, falling back to
     * GlobalConfig.getEnv().
     */
    public static String currentEnv() {
        if (GlobalConfig.isRelease()) {
            return "prd";
        }
        return KeyValueStore.getInstance().getString("key_app_conn_env", GlobalConfig.getEnv());
    }

    public static String currentEnvName() {
        return envDisplayName(currentEnv());
    }

    public static String envDisplayName(String env) {
        switch (env) {
            case "sit":
                return "测试环境";
            case "uat":
                return "UAT环境";
            case "prd":
                return "生产环境";
            // Any code other than sit, uat or prd maps to the unknown label.
            default:
                return "未知环境";
        }
    }

    public static void switchEnv(String env) {
        if (GlobalConfig.isRelease()) {
            // Release builds ignore switching, which matches currentEnv never reading the stored
            // value there.
            return;
        }
        KeyValueStore.getInstance().putString("key_app_conn_env", env);
        GlobalSettingManager.getInstance().init();
        GlobalSettingManager.getInstance().reset();
        QuoteModelHelper.getInstance().initNodeManager();
    }

    public static String envName() {
        return currentEnv();
    }
}
