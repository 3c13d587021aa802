package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubs.server.StandInServer;

/**
 * The app's host here: starts the server stand-in (stubs/server), then the app in Robolectric as a phone's
 * launcher does, points the app at the stand-in and shows what is on the screen after each step; stops the
 * stand-in at the end. Run by the README's start command (not part of the test run):
 *   mvn -q test -Dtest=AppStart [-Dstart.activity=CLASS] [-Dstart.extras=k=v,k=v] [-Dstart.clicks=idOrText,...] [-Dstart.seconds=3]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static StandInServer server;
    private int step;
    private Activity current;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Points the app at the stand-in through the setting it already has: GlobalSettingManager takes the
     * cached "global_setting_<env name>" when "key_global_setting_open" is set; init() then registers
     * its base URLs (ApiUrls.initServiceUrls). The base URLs are the stand-in's per domain, the TCP
     * list its feed. Called after the application's onCreate, before any activity.
     */
    public static void useServer(StandInServer server) throws Exception {
        Class<?> store;
        Class<?> settings;
        Class<?> env;
        try {
            store = Class.forName("app.util.KeyValueStore");
            settings = Class.forName("app.settings.GlobalSettingManager");
            env = Class.forName("com.yx.basic.common.AppEnvTools");
        } catch (ClassNotFoundException e) {
            System.out.println("   the app's global setting is not built yet (" + e.getMessage() + "): not pointed at the stand-in");
            return;
        }
        JsonObject urls = new JsonObject();
        String[][] domains = {{"jyCenter", "trade_center"}, {"jyCenterInner", "trade_center_inner"},
                {"quoteInfoCenter", "quote_info_center"}, {"wjCenter", "wj_center"}, {"webCenter", "web"}, {"webCenterInner", "web"},
                {"cosCenter", ""}};
        for (String[] d : domains) {
            JsonObject url = new JsonObject();
            url.addProperty("url", server.baseUrl(d[1]));
            urls.add(d[0], url);
        }
        JsonObject ip = new JsonObject();
        ip.addProperty("ip", server.tcpAddress());
        JsonArray ips = new JsonArray();
        ips.add(ip);
        JsonObject setting = new JsonObject();
        setting.add("serverUrls", urls);
        setting.add("tcpConnectIps", ips);
        setting.add("paramConfig", new JsonObject());
        Object kv = store.getMethod("getInstance").invoke(null);
        store.getMethod("putBoolean", String.class, boolean.class).invoke(kv, "key_global_setting_open", true);
        store.getMethod("putString", String.class, String.class).invoke(kv,
                "global_setting_" + env.getMethod("currentEnvName").invoke(null), setting.toString());
        Object manager = settings.getMethod("getInstance").invoke(null);
        settings.getMethod("init").invoke(manager);
    }

    /** Runs the main looper 50 ms a step until the condition holds (the server answers on other threads); 10 s at most. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The launcher's preloaded config (AppConfigHolder) and the feature checker that read it outlive a test: drops them. */
    public static void forgetConfig() throws Exception {
        Class<?> holder = Class.forName("com.fentalor.stock.utils.AppConfigHolder");
        for (String name : new String[]{"cachedRawNavigationConfig", "cachedNavigationConfig"}) {
            java.lang.reflect.Field f = holder.getDeclaredField(name);
            f.setAccessible(true);
            f.set(holder.getField("INSTANCE").get(null), null);
        }
        com.yx.basic.common.SingleManager.putFeatureStrategy(new app.setting.TradeFeatureChecker());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        useServer(server);
        Intent intent;
        String cls = System.getProperty("start.activity", "");
        if (cls.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
            cls = found.get(0).activityInfo.name;
            intent.setComponent(new ComponentName(app, cls)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // a screen behind the launcher gets the config the launcher's preload would have loaded
            java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
            com.fentalor.stock.utils.AppConfigHolder.INSTANCE.loadConfigAsync(() -> loaded.set(true));
            for (int i = 0; i < 200 && !loaded.get(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = new Intent().setComponent(new ComponentName(app, cls));
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        launch(intent);
        for (String target : System.getProperty("start.clicks", "").split(",")) {
            if (target.isEmpty()) continue;
            int eq = target.indexOf('=');
            View v = find(root(), eq > 0 ? target.substring(0, eq) : target);
            if (v == null && current != null) v = find(current.getWindow().getDecorView(), eq > 0 ? target.substring(0, eq) : target);
            if (eq > 0 && v instanceof TextView) {
                System.out.println("== type " + target);
                ((TextView) v).setText(target.substring(eq + 1));
                settle();
                continue;
            }
            System.out.println("== click " + target + (v == null ? ": not found" : ""));
            // a tap on a text lands on the clickable view around it (a tab's title, its tab)
            View text = v;
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            if (v != null && v.isClickable()) v.performClick();
            else if (text != null) tap(text); // or, with none around it, on the view under it (a name over its picture)
            settle();
        }
    }

    private void launch(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        System.out.println("== start " + name);
        Class<? extends Activity> c;
        try {
            c = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("   " + name + " is not built yet (excluded-sources.txt)");
            return;
        }
        if (System.getProperty("start.qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("start.qualifiers"));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
        // as on a phone, an activity that finishes in onCreate (a screen that needs a login) goes no further
        current = controller.create().get();
        if (!current.isFinishing()) controller.start().postCreate(null).resume().visible();
        settle();
    }

    /** Runs the main looper, follows activities that were started, prints and saves the screen. */
    private void settle() throws Exception {
        long seconds = Long.getLong("start.seconds", 3);
        // in real time: what the app's background threads post back (the K-line's bars) lands before the picture
        for (long i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (next == null && current != null) next = shadowOf(current.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            launch(next);
            return;
        }
        show();
    }

    /** A finger's tap on the middle of the view, dispatched from the window as a touch is. */
    public static void tap(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    private View root() {
        if (popup() != null) return popup().getContentView();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d.getWindow().getDecorView();
        return current == null ? null : current.getWindow().getDecorView();
    }

    private void show() throws Exception {
        step++;
        System.out.println("== screen " + step + ": " + (current == null ? "none" : current.getClass().getName()
                + (current.isFinishing() ? " (finishing)" : "")));
        if (current != null) print(current.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("== dialog " + d.getClass().getName());
            print(d.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        if (current != null) save(current.getWindow().getDecorView(), "screen-" + step);
        if (d != null && d.isShowing()) save(d.getWindow().getDecorView(), "screen-" + step + "-dialog");
        if (popup() != null) {
            System.out.println("== popup");
            print(popup().getContentView(), "  ");
            save(popup().getContentView(), "screen-" + step + "-popup");
        }
    }

    /** The drop-down list showing over the screen (a PopupWindow), if any. */
    public static android.widget.PopupWindow popup() {
        android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private void save(View r, String name) throws Exception {
        if (r.getWidth() > 0 && r.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888);
            r.draw(new Canvas(b));
            File dir = new File("target/screens");
            dir.mkdirs();
            File f = new File(dir, name + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved " + f.getPath());
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder s = new StringBuilder(indent).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                s.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                s.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
        s.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (!v.isEnabled()) s.append(" disabled");
        if (v instanceof Checkable && ((Checkable) v).isChecked()) s.append(" checked");
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
        }
    }

    private View find(View v, String target) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() != View.NO_ID) {
            try {
                if (target.equals(v.getResources().getResourceEntryName(v.getId()))) return v;
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && target.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), target);
                if (f != null) return f;
            }
        }
        return null;
    }
}
