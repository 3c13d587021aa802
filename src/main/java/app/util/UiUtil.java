/*
 * Static helpers for Android activity windows: system-bar flags and colours, immersive full
 * screen, resizing content when the soft keyboard opens, screen and view measurements, unit
 * conversion and drawable-to-bitmap rendering. Most methods act directly on an Activity's window
 * or decor view. Several of them replace the whole system-UI visibility mask rather than adding to
 * it, so whichever style method runs last decides every flag. The screen-size getters share two
 * cached fields that are refreshed under one lock on each call. The unit converters read display
 * metrics from the application instance rather than from a passed context.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger;

/**
 * UI相关的小封装
 */

public class UiUtil {

    /**
     * Both fields stay -1 until the first screen-size query. They hold the real display size split
     * by the orientation seen at that query, and are overwritten on every later query.
     */
    private static volatile int screenWidth = -1;
    private static volatile int screenHeight = -1;
    /**
     * Guards the paired writes to the two size fields so that one update is never mixed with
     * another.
     */
    private static final Object screenLock = new Object();

    /**
     * Package-level entry point used by the visibility listener to reapply the same immersive
     * flags.
     */
    static void reapplyImmersive(Activity activity) {
        applyImmersive(activity);
    }

    /**
     * 设置软键盘高度动态变化 一般用于全屏页面
     *
     * @param activity
     */
    public static void adjustContentForKeyboard(Activity activity) {
        // A one-element array is used so the layout lambda can both read and update the last
        // visible height between calls.
        final int[] usableHeightPrevious = {0};
        final FrameLayout content = activity.findViewById(android.R.id.content);
        final View childOfContent = content.getChildAt(0);
        final FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();

        ViewTreeObserver viewTreeObserver = childOfContent.getViewTreeObserver();
        // Runs on every global layout pass of the first content child, for as long as that view
        // tree lives.
        viewTreeObserver.addOnGlobalLayoutListener(() -> {
            adjustHeightForKeyboard(childOfContent, usableHeightPrevious, content, frameLayoutParams);
        });
    }

    /**
     * Resizes the content child to the visible window height while the keyboard is judged open,
     * and restores the full inner height of the content frame otherwise.
     */
    private static void adjustHeightForKeyboard(View childOfContent, int[] usableHeightPrevious, FrameLayout content, FrameLayout.LayoutParams frameLayoutParams) {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);

        int usableHeightNow = r.bottom - r.top;
        // Skipping unchanged heights means requestLayout is not issued on every pass. Without this
        // check each relayout would trigger another listener call.
        if (usableHeightNow != usableHeightPrevious[0]) {
            int totalHeight = content.getHeight() - content.getPaddingTop() - content.getPaddingBottom();
            int heightDifference = totalHeight - usableHeightNow;
            // A loss of more than a quarter of the height counts as the keyboard. Example: with a
            // total of 2000 and a visible height of 1200, the difference is 800, which is over
            // 500, so the height becomes 1200. A visible height of 1950 gives a difference of 50,
            // so the full 2000 is kept.
            boolean isKeyboardShown = heightDifference > (totalHeight / 4);

            if (isKeyboardShown) {
                frameLayoutParams.height = totalHeight - heightDifference;//键盘弹起，则上移布局
            } else {
                frameLayoutParams.height = totalHeight;//键盘收起，恢复全高
            }
            childOfContent.requestLayout();//布局
            // The height is stored only after a change has been applied, so the next pass compares
            // against the size it just laid out.
            usableHeightPrevious[0] = usableHeightNow;
        }
    }

    /**
     * 沉浸式状态栏
     *
     * @param activity
     */
    public static void applyLightSystemBars(final Activity activity) {
        applySystemBarStyle(activity, true);
    }

    /**
     * Does nothing below API 23. From API 26 the navigation bar is also given the night status-bar
     * colour from resources.
     */
    public static void applySystemBarStyle(final Activity activity, boolean lightSystemBars) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow()
                        .setNavigationBarColor(activity.getResources().getColor(R.color.statusBarColorNight));
            }
            // This replaces every system-UI flag on the decor view. Any light-bar or immersive
            // flags set earlier are dropped.
            activity.getWindow().getDecorView().setSystemUiVisibility(statusBarFlags(lightSystemBars));
        }
    }

    /**
     * 判断虚拟键盘是否打开
     *
     * @param activity
     * @return
     */
    public static boolean hasNavigationBar(Activity activity) {
        //通过整个屏幕的高度与view的高度是否一致来判断是否有虚拟键盘存在，要是屏幕旋转了，得加一个判断！
        WindowManager windowManager = activity.getWindow().getWindowManager();
        // getRealSize includes the area taken by system bars, so any gap between it and the window
        // shows a bar is taking space.
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        View decorView = activity.getWindow().getDecorView();
        int orientation = activity.getResources().getConfiguration().orientation;
        // In landscape the bar can sit at the side, so widths are compared. In portrait the bottom
        // of the visible frame is compared with the full height.
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            if (point.x != contentView.getWidth()) {
                return true;
            }
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom != point.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取屏幕宽度
     *
     * @param ctx 上下文
     */
    public static int getScreenWidth(Context ctx) {
        // The cache is refreshed before every read, so the result follows the current orientation
        // and display.
        updateScreenSize(ctx);
        // Both branches return the real display's x size. Example: portrait at 1080x2340 stores
        // screenWidth=2340 and screenHeight=1080, and this returns screenHeight, which is 1080.
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? screenWidth : screenHeight;
    }

    /**
     * 获取屏幕高度
     *
     * @param ctx 上下文
     */
    public static int getScreenHeight(Context ctx) {
        updateScreenSize(ctx);
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? screenHeight : screenWidth;
    }

    /**
     * 获取View在屏幕的左上右下
     */
    public static int[] getViewBounds(View view) {
        // The result is laid out as left, top, right, bottom in screen pixels.
        int[] ratio = new int[4];
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        ratio[0] = pos[0]; // left
        ratio[1] = pos[1]; // top

        // A laid-out view uses its real size. A view not yet laid out is measured with no size
        // limit, so right and bottom use its wrap size.
        int width = view.getWidth();
        int height = view.getHeight();
        if (!view.isLaidOut()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        ratio[2] = ratio[0] + width; // right
        ratio[3] = ratio[1] + height; // bottom
        return ratio;
    }

    /**
     * 获取虚拟导航VKB高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        // Without a detected bar the result is 0, even if the system defines a bar height.
        if (!hasNavigationBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        // Reads the framework's own dimension by name. The value comes from resources, not from
        // the current window.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // An identifier of 0 means the name was not found, and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static Bitmap drawableToBitmap(@DrawableRes int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getInstance(), drawableId);
        if (drawable == null) {
            return null;
        }
        // The bitmap uses the drawable's own size (1 px for a side it has none for), and the
        // drawable is drawn to fill it.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        // Example: a vector drawable that reports 48x48 gives a 48x48 ARGB_8888 bitmap. A shape
        // with no intrinsic size gives a 1x1 bitmap.
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width
                , height
                , Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 当前是否为黑暗模式
     */
    public static boolean isDarkMode(Context context) {
        // Masking keeps only the night-mode bits of uiMode, so other mode bits cannot affect the
        // switch.
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO://LIGHT模式
                return false;
            // Any unknown or undefined value falls through to the undefined case and counts as
            // light, so only NIGHT_YES returns true.
            default:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
            case Configuration.UI_MODE_NIGHT_YES://DARK模式
                return true;
        }
    }

    private static void updateScreenSize(Context ctx) {
        synchronized (screenLock) {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            boolean isLand = ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            // Fields are stored as the long and short sides for the current orientation, and the
            // getters swap them back. Portrait stores y as screenWidth.
            screenWidth = isLand ? point.x : point.y;
            screenHeight = isLand ? point.y : point.x;
            Logger.debug("UIUtil", "Get ScreenSize(lw=" + screenWidth + ", lh=" + screenHeight + ")");
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The float result is truncated, not rounded, when it is cast to int.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static float pxToDp(float px) {
        float density = getDensity(BaseApplication.getInstance());
        return px / density;
    }

    public static int dp2px(float dpVal) {
        // Adding 0.5 before the int cast rounds to the nearest pixel. Example: density 2.75 and 10
        // dp give 27.5 + 0.5 = 28.
        return (int) (dpVal * getDensity(BaseApplication.getInstance()) + 0.5f);
    }

    public static void checkRadioButton(RadioGroup group, int id) {
        // Clearing first means an id that is invalid or missing leaves no button checked, rather
        // than keeping the old selection.
        if (group.getCheckedRadioButtonId() != -1) {
            group.clearCheck();
        }
        // Ids of 0 or below are treated as "select nothing".
        if (id <= 0) {
            return;
        }
        RadioButton btn = group.findViewById(id);
        if (btn == null) {
            return;
        }
        btn.setChecked(true);
    }

    /**
     * 沉浸式状态栏
     *
     * @param activity
     */
    private static void applyImmersive(Activity activity) {
        // A null activity is ignored, so this may be called before a window exists.
        if (activity == null) {
            return;
        }
        try {
            // Hides the navigation bar, lets content run under both bars, and makes the bars
            // reappear only briefly after a swipe.
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } catch (Exception e) {
            // Failures are only logged. The window keeps whatever flags it had before.
            Logger.error("UIUtil", e);
        }
    }

    /**
     * A light style adds layout-under-status-bar. Both styles keep LAYOUT_STABLE. No light-text
     * flag is set here.
     */
    private static int statusBarFlags(boolean lightSystemBars) {
        return (lightSystemBars ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0) | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
    }

    /**
     * Combines optional full-screen layout with the light status-bar and light navigation-bar
     * flags that this API level supports.
     */
    private static int navigationBarFlags(boolean navLightUsedInDarkMode) {
        int flags = 0;
        if (navLightUsedInDarkMode) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        flags |= lightStatusBarFlag();
        flags |= lightNavBarFlag();
        return flags;
    }

    /**
     * Returns 0 below API 23, so callers that OR or mask with it change nothing there.
     */
    private static int lightStatusBarFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return 0;
    }

    private static int lightNavBarFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        return 0;
    }

    public static void applyNavigationBarStyle(final Activity activity, boolean navLightUsedInDarkMode) {
        // Below API 23 nothing is applied. The bar is set to white only from API 26, matching the
        // light navigation-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.getWindow().setNavigationBarColor(Color.WHITE);
            }
            activity.getWindow().getDecorView().setSystemUiVisibility(navigationBarFlags(navLightUsedInDarkMode));
        }
    }

    public static void setNavigationBarColor(final Activity activity, @ColorInt int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static void setLightNavigationBars(final Activity activity) {
        applyNavigationBarStyle(activity, true);
    }

    /**
     * activity : activity
     * dim : 窗口透明度及背景变暗程度（0~1）
     */
    public static void setWindowDim(Activity activity, float dim) {
        // Values outside 0 to 1 are ignored without changing the window.
        if (dim < 0.0f || dim > 1.0f) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = dim;
        lp.dimAmount = dim;
        // At 1 the dim-behind flag is removed, so a fully opaque window does not darken what lies
        // behind it. Any lower value adds it, and lp.dimAmount sets the strength.
        if (dim == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * StatusBarColor
     */
    public static void setStatusBarColorImmersive(Activity activity, int color) {
        // Translucent status must be cleared and system-bar backgrounds enabled, or the colour set
        // below would not be drawn.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This sets the mask to exactly this one flag, which also clears any light-status text
        // flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * 保持沉浸模式全屏 - 导航栏
     *
     * @param activity 沉浸Activity
     */
    public static void keepImmersiveOnVisibilityChange(final Activity activity) {
        if (activity == null) {
            return;
        }
        applyImmersive(activity);
        // Sticky immersive can still be left by system events, so each visibility change reapplies
        // the flags.
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                reapplyImmersive(activity);
            }
        });
    }

    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Dark status bar text (for a light bar) when {@code dark}, light text otherwise. */
    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status bit is toggled, and the other flags already on the decor view are
        // kept. Below API 23 the bit is 0, so nothing changes.
        decor.setSystemUiVisibility(dark ? flags | lightStatusBarFlag() : flags & ~lightStatusBarFlag());
    }

    public static void setStatusBarLightStyle(Activity activity) {
        setStatusBarTextDark(activity, true);
    }

    public static void setLightStatusBar(Activity activity) {
        setStatusBarTextDark(activity, true);
    }

    public static void setStatusBarDarkStyle(Activity activity) {
        setStatusBarTextDark(activity, false);
    }

    public static void setDarkStatusBar(Activity activity) {
        setStatusBarTextDark(activity, false);
    }

    /** Content drawn under a transparent status bar when {@code immersive}. */
    public static void setStatusBarImmersive(Activity activity, boolean immersive) {
        // Passing false leaves the window unchanged. Nothing here undoes an earlier immersive
        // call.
        if (immersive) {
            setStatusBarColorImmersive(activity, Color.TRANSPARENT);
        }
    }
}
