/*
 * Static helpers that turn resource ids into colors, strings, arrays, dimensions, fonts and
 * drawables, and that attach sized compound drawables to a TextView. Each overload that takes only
 * an id picks a context from BaseApplication, using the top activity when there is one and the
 * application instance otherwise, then hands off to the overload that takes a Context. Colors,
 * drawables and color state lists are read through SkinCompatResources. Strings, arrays and
 * dimensions come from the Context's own Resources. getStateDrawables and getSelectedColor pick
 * the default, enabled and active-state entries out of state lists.
 */
package com.fentalor.stock.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Method;

import skin.support.content.res.SkinCompatResources;

public class ResourceUtils {

    @ColorInt
    public static int getColor(@ColorRes int id) {
        // Uses the top activity when one exists and the application instance otherwise;
        // getTopActivity is called twice, once for the test and once for the value.
        return SkinCompatResources.getColor(BaseApplication.getTopActivity() != null
                ? BaseApplication.getTopActivity() : BaseApplication.getInstance(), id);
    }

    /**
     * The forms callers use for {@link #getColor(int)}.
     */
    @ColorInt
    public static int getColorValue(@ColorRes int id) {
        return getColor(id);
    }

    /**
     * Another name for getColor(id) with the same result; getColorInt and getColorById below do
     * the same.
     */
    @ColorInt
    public static int getColorRes(@ColorRes int id) {
        return getColor(id);
    }

    @ColorInt
    public static int getColorInt(@ColorRes int id) {
        return getColor(id);
    }

    @ColorInt
    public static int getColorById(@ColorRes int id) {
        return getColor(id);
    }

    /**
     * Resolves its context the same way as getString(int), through getStringArray3.
     */
    public static String[] getStringArray(@ArrayRes int id) {
        return getStringArray3(id);
    }

    /**
     * Reads the int array straight from the given context's Resources, through getIntArray2.
     */
    public static int[] getIntArray(@NonNull Context context, @ArrayRes int id) {
        return getIntArray2(context, id);
    }

    /**
     * A null top activity falls back to the application context, so this works before any activity
     * is shown.
     */
    public static String getString(@StringRes int id) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getString(top == null ? BaseApplication.getInstance() : top, id);
    }

    public static String[] getStringArray3(@ArrayRes int id) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getStringArray(top == null ? BaseApplication.getInstance() : top, id);
    }

    /**
     * Fills a fixed array of three slots: slot 0 is the entry whose state set is null or empty,
     * slot 1 is an entry listing state_enabled, and slot 2 is an entry listing selected, pressed
     * or checked. Later entries overwrite earlier ones in the same slot, and a slot with no match
     * stays null. For example, entries {state_pressed}->A and {}->B give [B, null, A]. An entry
     * listing both enabled and pressed fills slots 1 and 2.
     */
    public static Drawable[] getStateDrawables(StateListDrawable states) {
        Drawable[] drawables = new Drawable[3];
        Method getStateCount, getStateSet, getStateDrawable;
        try {
            // The three StateListDrawable accessors are looked up by reflection. If any lookup or
            // invoke throws, the error is logged and the array is returned as filled so far.
            getStateCount = StateListDrawable.class.getDeclaredMethod("getStateCount");
            getStateSet = StateListDrawable.class.getDeclaredMethod("getStateSet",
                    int.class);
            getStateDrawable = StateListDrawable.class.getDeclaredMethod("getStateDrawable",
                    int.class);
            int count = (int) getStateCount.invoke(states);
            for (int i = 0; i < count; i++) {
                int[] stateSet = (int[]) getStateSet.invoke(states, i);
                // An empty or null state set matches any state, so it is treated as the default
                // drawable.
                if (stateSet == null || stateSet.length == 0) {
                    drawables[0] = (Drawable) getStateDrawable.invoke(states, i);
                    continue;
                }
                // Each state in the set is checked, so one entry can land in more than one slot.
                for (int j = 0; j < stateSet.length; j++) {
                    if (stateSet[j] == android.R.attr.state_enabled) {
                        drawables[1] = (Drawable) getStateDrawable.invoke(states, i);
                    } else if (stateSet[j] == android.R.attr.state_selected
                            || stateSet[j] == android.R.attr.state_pressed
                            || stateSet[j] == android.R.attr.state_checked) {
                        drawables[2] = (Drawable) getStateDrawable.invoke(states, i);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("ResUtils", e);
        }
        return drawables;
    }

    /**
     * Goes through getFont(Context, int), so it falls back to Typeface.DEFAULT rather than
     * returning null.
     */
    public static Typeface getFont(@FontRes int id) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getFont(top == null ? BaseApplication.getInstance() : top, id);
    }

    /**
     * Resources.getDimension returns the value already scaled by the display metrics, as a float
     * in pixels.
     */
    public static float getDimension(Context context, @DimenRes int id) {
        return context.getResources().getDimension(id);
    }

    public static String getAppName() {
        return getString(R.string.app_name);
    }

    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        return SkinCompatResources.getDrawable(context, id);
    }

    /**
     * Resolves its context like the other id-only overloads and then uses the skin-aware
     * getDrawable.
     */
    public static Drawable getDrawable(@DrawableRes int id) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getDrawable(top == null ? BaseApplication.getInstance() : top, id);
    }

    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int id) {
        return SkinCompatResources.getColor(context, id);
    }

    /**
     * Same context fallback as getString(int).
     */
    public static float getDimension(@DimenRes int id) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getDimension(top == null ? BaseApplication.getInstance() : top, id);
    }

    public static int[] getIntArray2(@NonNull Context context, @ArrayRes int id) {
        return context.getResources().getIntArray(id);
    }

    public static String getString(@NonNull Context context, @StringRes int id) {
        return context.getString(id);
    }

    /**
     * The width and height go straight into setBounds as pixel bounds, with no conversion. The
     * bounds are needed because setCompoundDrawables uses them. A null drawable is passed through
     * unchanged.
     */
    public static Drawable getScaledDrawable(Context context,@DrawableRes int drawId, int widthDp, int heightDp) {
        Drawable drawable = getDrawable(context,drawId);
        if (drawable != null) {
            drawable.setBounds(0, 0, widthDp, heightDp);
        }
        return drawable;
    }

    /**
     * Tries selected, then pressed, then checked, and keeps the first color that differs from the
     * default. If none differ it returns the default, and a null list gives 0. For example, a list
     * that defines only pressed as red returns red. A state whose color equals the default cannot
     * be told apart from an undefined one.
     */
    public static int getSelectedColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            int defaultColor = colorStateList.getDefaultColor();
            int normalColor = colorStateList.getColorForState(new int[]{android.R.attr.state_selected}, defaultColor);
            if (normalColor == defaultColor) {
                // Here normalColor still equals defaultColor, so passing it as the fallback is the
                // same as passing the default.
                normalColor = colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, normalColor);
            }
            if (normalColor == defaultColor) {
                normalColor = colorStateList.getColorForState(new int[]{android.R.attr.state_checked}, normalColor);
            }
            return normalColor;
        }
        return 0;
    }

    /****
     * 设置右边的 drawable
     ****/

    public static void setRightDrawable(Context context, TextView mTextView, Drawable drawable, int widthDp, int heightDp) {
        // getCompoundDrawables returns left, top, right and bottom, in that order. Only index 2 is
        // replaced and the other three are kept. A null drawable clears the right slot.
        Drawable[] drawables = mTextView.getCompoundDrawables();
        if (drawable != null) {
            drawable.setBounds(0, 0, widthDp, heightDp);
        }
        mTextView.setCompoundDrawables(drawables[0], drawables[1],
                drawable, drawables[3]);
    }

    /**
     * Loads the drawable with getScaledDrawable and then replaces only the right slot.
     */
    public static void setRightDrawableRes(Context context, TextView mTextView, @DrawableRes int drawId, int widthDp, int heightDp) {
        Drawable[] drawables = mTextView.getCompoundDrawables();
        Drawable drawable = getScaledDrawable(context,drawId, widthDp, heightDp);
        mTextView.setCompoundDrawables(drawables[0], drawables[1],
                drawable, drawables[3]);
    }

    /**
     * Sets the bounds in pixels and then replaces only the left slot (index 0). The other sides
     * are kept.
     */
    public static void setLeftDrawable(Context context, TextView mTextView, Drawable drawable, int widthDp, int heightDp) {
        Drawable[] drawables = mTextView.getCompoundDrawables();
        if (drawable != null) {
            drawable.setBounds(0, 0, widthDp, heightDp);
        }
        mTextView.setCompoundDrawables(drawable, drawables[1],
                drawables[2], drawables[3]);
    }

    /**
     * Replaces only the top slot (index 1) with the drawable loaded and sized by
     * getScaledDrawable.
     */
    public static void setTopDrawableRes(Context context, TextView mTextView, @DrawableRes int drawId, int widthDp, int heightDp) {
        Drawable[] drawables = mTextView.getCompoundDrawables();
        Drawable drawable = getScaledDrawable(context,drawId, widthDp, heightDp);
        mTextView.setCompoundDrawables(drawables[0], drawable, drawables[2], drawables[3]);
    }

    /**
     * Replaces only the left slot with the drawable loaded and sized by getScaledDrawable.
     */
    public static void setLeftDrawableRes(Context context, TextView mTextView, @DrawableRes int drawId, int widthDp, int heightDp) {
        Drawable[] drawables = mTextView.getCompoundDrawables();
        Drawable drawable = getScaledDrawable(context,drawId, widthDp, heightDp);
        mTextView.setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public static String[] getStringArray(@NonNull Context context, @ArrayRes int id) {
        return context.getResources().getStringArray(id);
    }

    /**
     * Resolves the context like getString(int) and then formats the string.
     */
    public static String getFormattedString(@StringRes int resId, Object... formatArgs) {
        ContextWrapper top = BaseApplication.getTopActivity();
        return getFormattedString(top == null ? BaseApplication.getInstance()
                : top, resId, formatArgs);
    }

    public static String getFormattedString(@NonNull Context context, @StringRes int resId,
                                            Object... formatArgs) {
        // String.format uses the default locale, so number formatting in the arguments follows the
        // device locale.
        return String.format(getString(context, resId), formatArgs);
    }

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        return SkinCompatResources.getColorStateList(context, id);
    }

    /**
     * ResourcesCompat.getFont can throw when the font cannot be loaded; the exception is logged
     * and swallowed. Both failure and a null result end in Typeface.DEFAULT, so this never returns
     * null.
     */
    public static Typeface getFont(@NonNull Context context, @FontRes int id) {
        Typeface typeface = null;
        try {
            typeface = ResourcesCompat.getFont(context, id);
        } catch (Exception e) {
            Logger.e("ResUtils", e);
        }
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }
}
