/*
 * Makes a floating action button's background tint and ripple color follow the active skin. The
 * constructor records both color resource ids from XML and applies them. applySkin repeats both
 * lookups and then asks an ImageViewHelper to refresh the image.
 */
package com.brirotix.support.skin.widget.design;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirotix.support.app.R;

import skin.widget.ImageViewHelper;
import skin.widget.ResourceIdResolver;

import skinsupport.SkinSupportable;

import skin.support.content.res.SkinCompatResources;

public class SkinMaterialFloatingActionButton extends FloatingActionButton implements SkinSupportable {

    private ImageViewHelper imageHelper;
    private int backgroundTintResId = 0;
    private int rippleColorResId = 0;

    public SkinMaterialFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinMaterialFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reads with the FloatingActionButton styleable and its default style, so ids supplied by
        // a theme style are also picked up; an absent attribute yields 0.
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButton, defStyleAttr,
                        R.style.Widget_Design_FloatingActionButton);
        backgroundTintResId = ta.getResourceId(R.styleable.FloatingActionButton_backgroundTint, 0);
        rippleColorResId = ta.getResourceId(R.styleable.FloatingActionButton_rippleColor, 0);
        ta.recycle();
        applyBackgroundTint();
        applyRippleColor();
        imageHelper = new ImageViewHelper(this);
        imageHelper.loadAttributes(attrs, defStyleAttr);
    }

    private void applyRippleColor() {
        // The resolved id is stored back, so later calls start from it; 0 means no color was
        // declared, and the button keeps whatever the base class set.
        rippleColorResId = ResourceIdResolver.resolve(rippleColorResId);
        if (rippleColorResId != 0) {
            setRippleColor(SkinCompatResources.getColorStateList(getContext(), rippleColorResId));
        }
    }

    private void applyBackgroundTint() {
        // Same steps as the ripple color, applied to the background tint list.
        backgroundTintResId = ResourceIdResolver.resolve(backgroundTintResId);
        if (backgroundTintResId != 0) {
            setBackgroundTintList(SkinCompatResources.getColorStateList(getContext(), backgroundTintResId));
        }
    }

    @Override
    public void applySkin() {
        applyBackgroundTint();
        applyRippleColor();
        if (imageHelper != null) {
            imageHelper.apply();
        }
    }
}
