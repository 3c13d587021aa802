package app;

import app.util.LanguageSettings;

import com.yx.basic.base.BaseApplication;

/** The base application as the app's own sets it up, for tests of code that reads it. */
public class TestApp extends BaseApplication {
    @Override
    public void onCreate() {
        LanguageSettings.init(this);
        super.onCreate();
    }

    @Override
    public String getAppChannel() {
        return "test";
    }

    @Override
    public int getAppFlavor() {
        return 0;
    }
}
