/*
 * Every method forwards at once to a static LinkOpener call and keeps no state of its own, so
 * routing for the base layer is decided in LinkOpener.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import router.LinkOpener;

/**
 * The app's {@link GotoNativeTools}: the links open through {@link LinkOpener}.
 */
public class NativeNavigator implements GotoNativeTools {

    @Override
    public boolean isNativeLink(String url) {
        return LinkOpener.isNativeLink(url);
    }

    @Override
    public boolean needLogin(String url) {
        return LinkOpener.needLogin(url);
    }

    @Override
    public String getRoute(String name) {
        return LinkOpener.getRoute(name);
    }

    @Override
    public Intent createIntent(Context context, String url) {
        return LinkOpener.createIntent(context, url);
    }

    /**
     * Builds the same intent as createIntent; the Activity is passed on only as a Context.
     */
    @Override
    public Intent createGotoIntent(Activity activity, String url) {
        return LinkOpener.createIntent(activity, url);
    }

    /**
     * The login screen is reached as an ordinary link, by the route registered under the name
     * "user_login".
     */
    @Override
    public Intent createLoginIntent(Activity activity) {
        return LinkOpener.createIntent(activity, LinkOpener.getRoute("user_login"));
    }

    @Override
    public void open(Context context, String url) {
        LinkOpener.open(context, url);
    }

    /**
     * open, openNativeLink and navigate make the identical LinkOpener.open call, so they behave
     * alike.
     */
    @Override
    public void openNativeLink(Context context, String url) {
        LinkOpener.open(context, url);
    }

    @Override
    public void navigate(Context context, String url) {
        LinkOpener.open(context, url);
    }
}
