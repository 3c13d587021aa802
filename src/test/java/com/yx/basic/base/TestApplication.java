package com.yx.basic.base;

/** The app's base application for tests that need BaseApplication.getInstance(). */
public class TestApplication extends BaseApplication {
    @Override
    public String getAppChannel() {
        return "test";
    }

    @Override
    public int getAppFlavor() {
        return 0;
    }
}
