package navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's native links for the base layer (web pages, base activities); the app puts its
 * implementation in {@code SingleManager.putGotoNativeTools}.
 */
public interface GotoNativeTools {

    boolean isNativeLink(String url);

    boolean needLogin(String url);

    String getRoute(String name);

    Intent createIntent(Context context, String url);

    Intent createGotoIntent(Activity activity, String url);

    Intent createLoginIntent(Activity activity);

    void open(Context context, String url);

    void openNativeLink(Context context, String url);

    void navigate(Context context, String url);
}
