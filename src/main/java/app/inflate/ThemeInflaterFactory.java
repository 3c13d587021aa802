package app.inflate;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.appcompat.widget.VectorEnabledTintResources;

import com.brirotix.support.app.R;

/**
 * Inflater factory that applies the theme set in a view's attributes to the inflation context.
 */
public abstract class ThemeInflaterFactory implements ViewCreator, ContextWrapperHook {

    private static final String TAG = "nak";

    @Override
    public Context wrapContext(Context context, View parent, AttributeSet attrs) {
        final boolean shouldBeUsed = VectorEnabledTintResources.shouldBeUsed();
        final Context newContext = resolveThemeContext(context, attrs,
                false, true);
        return shouldBeUsed
                ? TintContextWrapper.wrap(newContext)
                : newContext;
    }


    /**
     * Returns the given context unchanged when no theme id is found, since 0 from getResourceId
     * means the attribute is absent. When enabled, android:theme wins over app:theme.
     */
    private static Context resolveThemeContext(Context context, AttributeSet attrs,
                                               boolean androidThemeAttr, boolean appThemeAttr) {
        // Let's retrieve the themeId from the View
        int themeId = 0;
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.View, 0, 0);
        if (androidThemeAttr) {
            themeId = ta.getResourceId(R.styleable.View_android_theme, 0);
        }
        if (appThemeAttr && themeId == 0) {
            themeId = ta.getResourceId(R.styleable.View_theme, 0);

            if (themeId != 0) {
                Log.i(TAG, "app:theme is now deprecated. "
                        + "Please move to using android:theme instead.");
            }
        }

        // Recycled as soon as both ids are read; nothing below touches the array.
        ta.recycle();

        if (themeId != 0 && (!(context instanceof ContextThemeWrapper)
                || ((ContextThemeWrapper) context).getThemeResId() != themeId)) {
            // If the context isn't a ContextThemeWrapper, or it is but does not have
            // the same theme as we need, wrap it in a new wrapper
            context = new ContextThemeWrapper(context, themeId);
        }
        return context;
    }
}
