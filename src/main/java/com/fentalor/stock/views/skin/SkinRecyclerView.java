/*
 * Wraps RecyclerView so it can be reskinned: the constructor hands the view's XML attributes to a
 * SkinViewHelper, and applySkin later forwards to that helper to reapply them.
 */
package com.fentalor.stock.views.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import skin.widget.SkinViewHelper;

import skinapi.Skinnable;

public class SkinRecyclerView extends RecyclerView implements Skinnable {

    private SkinViewHelper skinHelper;

    public SkinRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In edit mode, such as a layout preview, no helper is created, so skinHelper stays null
        // and applySkin does nothing.
        if (!isInEditMode()) {
            skinHelper = new SkinViewHelper(this);
            skinHelper.loadAttributes(attrs, defStyleAttr);
        }
    }

    @Override
    public void applySkin() {
        if (skinHelper != null)
            skinHelper.applySkin();
    }
}
