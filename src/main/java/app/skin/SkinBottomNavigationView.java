/*
 * Bottom navigation view that reloads its item icon tint and item text color whenever the skin
 * changes. The constructor records the resource ids of itemIconTint and itemTextColor from XML,
 * and when either is absent it records the theme's colorPrimary id instead. Each apply step then
 * loads the explicit list from the current skin, or falls back to a list built from
 * textColorSecondary with colorPrimary for checked items.
 */
package app.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brirotix.support.app.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.SkinCompatHelper;

/**
 * 自定义包含换肤功能的 {@link BottomNavigationView} 组件
 */
public class SkinBottomNavigationView extends BottomNavigationView implements SkinCompatSupportable {

    /**
     * Resource ids read from XML; 0 means the attribute was not given, so the theme fallback is
     * used.
     */
    private int itemTextColorRes = 0;
    private int itemIconTintRes = 0;

    /**
     * 未设置文字颜色或图标着色时使用的主题色资源
     */
    private int themeColorRes = 0;

    /**
     * 选中状态与禁用状态
     */
    private static final int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
    /**
     * The negated attribute matches items whose enabled state is false.
     */
    private static final int[] DISABLED_STATE = new int[]{-android.R.attr.state_enabled};

    public SkinBottomNavigationView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * An explicit text color wins over the theme fallback; when neither id is set, the text color
     * is left as the parent set it.
     */
    private void applyItemTextColor() {
        itemTextColorRes = SkinCompatHelper.checkResourceId(itemTextColorRes);
        if (itemTextColorRes != 0) {
            setItemTextColor(SkinCompatResources.getColorStateList(getContext(), itemTextColorRes));
        } else {
            themeColorRes = SkinCompatHelper.checkResourceId(themeColorRes);
            if (themeColorRes != 0) {
                setItemTextColor(resolveThemeColorList(android.R.attr.textColorSecondary));
            }
        }
    }

    private void applyItemIconTint() {
        itemIconTintRes = SkinCompatHelper.checkResourceId(itemIconTintRes);
        if (itemIconTintRes != 0) {
            setItemIconTintList(SkinCompatResources.getColorStateList(getContext(), itemIconTintRes));
        } else {
            themeColorRes = SkinCompatHelper.checkResourceId(themeColorRes);
            if (themeColorRes != 0) {
                setItemIconTintList(resolveThemeColorList(android.R.attr.textColorSecondary));
            }
        }
    }

    /**
     * State specs are matched in order, so disabled comes first: a disabled, checked item gets the
     * disabled color, not colorPrimary. Checked items then get colorPrimary from the current skin,
     * and the empty set catches all other states with the base default. Returns null when the
     * attribute does not resolve.
     */
    private ColorStateList resolveThemeColorList(int defaultThemeColorAttr) {
        TypedValue value = new TypedValue();
        if (!getContext().getTheme().resolveAttribute(defaultThemeColorAttr, value, true)) {
            return null;
        }
        ColorStateList baseColor = SkinCompatResources.getColorStateList(getContext(), value.resourceId);
        int colorThemePrimary = SkinCompatResources.getColor(getContext(), themeColorRes);
        int defaultColor = baseColor.getDefaultColor();
        return new ColorStateList(
                new int[][]{DISABLED_STATE, CHECKED_STATE, FrameLayout.EMPTY_STATE_SET},
                new int[]{
                        baseColor.getColorForState(DISABLED_STATE, defaultColor),
                        colorThemePrimary,
                        defaultColor
                });
    }

    /**
     * 解析主题属性 {@link R.attr#colorPrimary} 对应的资源 id，供 {@link #resolveThemeColorList(int)} 使用
     */
    private int resolveThemeColorRes() {
        TypedValue value = new TypedValue();
        // 0 when colorPrimary is not in the theme, which makes both apply methods skip the
        // fallback.
        if (!getContext().getTheme().resolveAttribute(R.attr.colorPrimary, value, true)) {
            return 0;
        }
        return value.resourceId;
    }

    @Override
    public void applySkin() {
        applyItemIconTint();
        applyItemTextColor();
    }

    /**
     * Defaults come from the parent's style, so ids match what the parent applied; themeColorRes
     * may be assigned twice with the same value. Applying at the end reloads the colors from the
     * skin active at creation.
     */
    public SkinBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.BottomNavigationView, defStyleAttr,
                R.style.Widget_Design_BottomNavigationView);

        if (a.hasValue(R.styleable.BottomNavigationView_itemIconTint)) {
            itemIconTintRes = a.getResourceId(R.styleable.BottomNavigationView_itemIconTint, 0);
        } else {
            themeColorRes = resolveThemeColorRes();
        }

        if (a.hasValue(R.styleable.BottomNavigationView_itemTextColor)) {
            itemTextColorRes = a.getResourceId(R.styleable.BottomNavigationView_itemTextColor, 0);
        } else {
            themeColorRes = resolveThemeColorRes();
        }

        a.recycle();

        applyItemIconTint();
        applyItemTextColor();
    }
}
