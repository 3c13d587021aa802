/*
 * Collapsing toolbar layout that reloads its content scrim and status bar scrim drawables from the
 * current skin. Their resource ids are read from XML once in the constructor, and a background
 * helper handles the view background. applySkin re-applies both scrims and then the background.
 */
package app.skin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brirotix.support.app.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatBackgroundHelper;

/**
 * 支持换肤的 {@link CollapsingToolbarLayout} 组件
 */
public class SkinCollapsingToolbarLayout extends CollapsingToolbarLayout implements SkinCompatSupportable {

    /**
     * Created at the end of the constructor, after the scrims are first applied; applySkin checks
     * it for null.
     */
    private SkinCompatBackgroundHelper skinHelper;
    private int contentScrimRes = 0;
    private int statusBarScrimRes = 0;

    public SkinCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 按当前皮肤重新设置 contentScrim
     */
    private void applyContentScrim() {
        // A zero id or a null drawable leaves the current scrim in place.
        contentScrimRes = SkinCompatHelper.checkResourceId(contentScrimRes);
        if (contentScrimRes != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(getContext(), contentScrimRes);
            if (drawable != null) {
                setContentScrim(drawable);
            }
        }
    }

    /**
     * 按当前皮肤重新设置 statusBarScrim
     */
    private void applyStatusBarScrim() {
        statusBarScrimRes = SkinCompatHelper.checkResourceId(statusBarScrimRes);
        if (statusBarScrimRes != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(getContext(), statusBarScrimRes);
            if (drawable != null) {
                setStatusBarScrim(drawable);
            }
        }
    }

    @Override
    public void applySkin() {
        applyContentScrim();
        applyStatusBarScrim();
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    /**
     * Ids default to 0, so scrims not set in XML are never replaced by skin lookups.
     */
    public SkinCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsingToolbarLayout, defStyleAttr, R.style.Widget_Design_CollapsingToolbar);

        contentScrimRes = a.getResourceId(R.styleable.CollapsingToolbarLayout_contentScrim, 0);
        statusBarScrimRes = a.getResourceId(R.styleable.CollapsingToolbarLayout_statusBarScrim, 0);
        a.recycle();

        applyContentScrim();
        applyStatusBarScrim();

        skinHelper = new SkinCompatBackgroundHelper(this);
        skinHelper.loadFromAttributes(attrs, 0);
    }

}
