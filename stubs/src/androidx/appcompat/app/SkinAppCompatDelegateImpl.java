// Stand-in for skin-support-appcompat's delegate (skin.support:skin-support-appcompat, not served):
// one AppCompat delegate per activity, kept for the activity's life. Its view inflater does what
// skin-support's does for backgrounds, text colours and images: a view made from a layout (by AppCompat,
// by the activity's fragments, or from its tag) keeps the resources of its android:background,
// android:textColor and an ImageView's android:src (skin-support's SkinCompatImageView), takes the
// loaded skin's value for them (SkinCompatResources, by type and name),
// and takes them again on each skin switch (the delegate is one of SkinCompatManager's observers),
// as does the window background. A plain View's background set by resource id follows too (skin-support's
// SkinCompatView); any other background, text colour or image the code has set since is left as it is.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatVectorResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl implements SkinCompatSupportable {
    private static final Map<Activity, WeakReference<AppCompatDelegate>> sDelegateMap = new WeakHashMap<>();
    private static final String[] CLASS_PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    // sorted, as obtainStyledAttributes wants them
    private static final int[] SKIN_ATTRS = {android.R.attr.textColor, android.R.attr.background, android.R.attr.src};

    private final Activity mActivity;
    private final Map<View, SkinAttrs> mSkinViews = new WeakHashMap<>();

    /** A view's skinned resources and what it shows from them. */
    private static final class SkinAttrs {
        int textColorResId;
        int backgroundResId;
        int srcResId;
        ColorStateList textColors;
        Drawable background;
        Drawable src;
    }

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        mActivity = activity;
        SkinCompatManager.getInstance().addObserver(this);
    }

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        WeakReference<AppCompatDelegate> ref = sDelegateMap.get(activity);
        AppCompatDelegate delegate = ref == null ? null : ref.get();
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            sDelegateMap.put(activity, new WeakReference<>(delegate));
        }
        return delegate;
    }

    @Override
    public View createView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.createView(parent, name, context, attrs);
        if (view == null) {
            // the activity's fragments (<fragment>, FragmentContainerView) first, as the inflater would
            view = mActivity.onCreateView(parent, name, context, attrs);
        }
        if (view == null) {
            view = createViewFromTag(context, name, attrs);
        }
        if (view != null) {
            addSkinView(view, attrs);
        }
        return view;
    }

    private View createViewFromTag(Context context, String name, AttributeSet attrs) {
        if ("view".equals(name)) {
            name = attrs.getAttributeValue(null, "class");
        }
        if ("View".equals(name)) {
            return new SkinCompatView(context, attrs);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') != -1) {
                return inflater.createView(context, name, null, attrs);
            }
            for (String prefix : CLASS_PREFIXES) {
                try {
                    return inflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                    // the next prefix
                }
            }
        } catch (ClassNotFoundException | InflateException e) {
            // left to the inflater
        }
        return null;
    }

    /** skin-support's SkinCompatView: a plain view whose background set by resource id follows the skin too. */
    private final class SkinCompatView extends View {
        SkinCompatView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setBackgroundResource(int resId) {
            super.setBackgroundResource(resId);
            SkinAttrs skinAttrs = mSkinViews.get(this);
            if (skinAttrs == null) {
                skinAttrs = new SkinAttrs();
                mSkinViews.put(this, skinAttrs);
            }
            skinAttrs.backgroundResId = SkinCompatHelper.checkResourceId(resId);
            skinAttrs.background = getBackground();
            if (!SkinCompatResources.getInstance().isDefaultSkin()) {
                applySkin(this, skinAttrs);
            }
        }
    }

    private void addSkinView(View view, AttributeSet attrs) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, SKIN_ATTRS);
        SkinAttrs skinAttrs = new SkinAttrs();
        skinAttrs.textColorResId = view instanceof TextView ? SkinCompatHelper.checkResourceId(a.getResourceId(0, 0)) : 0;
        skinAttrs.backgroundResId = SkinCompatHelper.checkResourceId(a.getResourceId(1, 0));
        skinAttrs.srcResId = view instanceof ImageView ? SkinCompatHelper.checkResourceId(a.getResourceId(2, 0)) : 0;
        a.recycle();
        if (skinAttrs.textColorResId == 0 && skinAttrs.backgroundResId == 0 && skinAttrs.srcResId == 0) {
            return;
        }
        skinAttrs.textColors = view instanceof TextView ? ((TextView) view).getTextColors() : null;
        skinAttrs.background = view.getBackground();
        skinAttrs.src = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        mSkinViews.put(view, skinAttrs);
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            applySkin(view, skinAttrs);
        }
    }

    private static void applySkin(View view, SkinAttrs skinAttrs) {
        Context context = view.getContext();
        if (skinAttrs.textColorResId != 0 && ((TextView) view).getTextColors() == skinAttrs.textColors) {
            skinAttrs.textColors = SkinCompatResources.getColorStateList(context, skinAttrs.textColorResId);
            ((TextView) view).setTextColor(skinAttrs.textColors);
        }
        if (skinAttrs.backgroundResId != 0 && view.getBackground() == skinAttrs.background) {
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();
            skinAttrs.background = SkinCompatVectorResources.getDrawableCompat(context, skinAttrs.backgroundResId);
            view.setBackground(skinAttrs.background);
            view.setPadding(left, top, right, bottom);
        }
        if (skinAttrs.srcResId != 0 && ((ImageView) view).getDrawable() == skinAttrs.src) {
            skinAttrs.src = SkinCompatVectorResources.getDrawableCompat(context, skinAttrs.srcResId);
            ((ImageView) view).setImageDrawable(skinAttrs.src);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!SkinCompatResources.getInstance().isDefaultSkin()) {
            updateWindowBackground();
        }
    }

    private void updateWindowBackground() {
        TypedValue value = new TypedValue();
        if (mActivity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true)
                && SkinCompatHelper.checkResourceId(value.resourceId) != SkinCompatHelper.INVALID_ID) {
            mActivity.getWindow().setBackgroundDrawable(SkinCompatVectorResources.getDrawableCompat(mActivity, value.resourceId));
        }
    }

    /** The skin was switched: the window and the views made from layouts take its values. */
    @Override
    public void applySkin() {
        updateWindowBackground();
        for (Map.Entry<View, SkinAttrs> entry : mSkinViews.entrySet()) {
            applySkin(entry.getKey(), entry.getValue());
        }
    }
}
