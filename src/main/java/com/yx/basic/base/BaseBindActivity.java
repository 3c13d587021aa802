/*
 * Creates the content view from a ViewBinding chosen by the subclass's type argument, by calling
 * the binding class's static inflate method through reflection. Without a parameterized direct
 * superclass it falls back to the layout-id path.
 */
package com.yx.basic.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseBindActivity<T extends ViewBinding> extends BaseActivity {
    protected T mViewBinding;

    @SuppressWarnings("unchecked")
    @Override
    protected void initContentView() {
        // Only the direct superclass is inspected: if Child extends MyActivity, which extends
        // BaseBindActivity<MyBinding>, Child sees a plain class and falls back.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            super.initContentView();
            return;
        }
        ParameterizedType pt = (ParameterizedType) type;
        Class<T> clz = (Class<T>) pt.getActualTypeArguments()[0];
        try {
            try {
                // The one-argument inflate comes first. Merge-root bindings only offer
                // inflate(inflater, parent), which attaches to the content frame itself, so that
                // path does not call setContentView.
                Method method = clz.getDeclaredMethod("inflate", LayoutInflater.class);
                mViewBinding = (T) method.invoke(null, getLayoutInflater());
                setContentView(mViewBinding.getRoot());
            } catch (NoSuchMethodException e) {
                Method method = clz.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class);
                mViewBinding = (T) method.invoke(null, getLayoutInflater(), findViewById(android.R.id.content));
            }
        } catch (Exception e) {
            // On any reflection failure the exception is logged and mViewBinding stays null.
            Logger.logException(TAG, e);
        }
    }
}
