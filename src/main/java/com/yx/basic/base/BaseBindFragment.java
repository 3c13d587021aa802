/*
 * Fragment counterpart of the binding base. It inflates the binding named by the subclass's first
 * type argument, runs initBaseView on its root and returns that root as the fragment's view. A
 * direct superclass without type arguments falls back to BaseFragment's own inflation.
 */
package com.yx.basic.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseBindFragment<T extends ViewBinding> extends BaseFragment {
    protected T mViewBinding;

    @SuppressWarnings("unchecked")
    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container) {
        // Only the direct superclass's type arguments are visible, so deeper subclasses fall back
        // to super.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return super.initContentView(inflater, container);
        }
        ParameterizedType pt = (ParameterizedType) type;
        Class<T> clz = (Class<T>) pt.getActualTypeArguments()[0];
        try {
            Method method = clz.getDeclaredMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class);
            // attachToParent is false because the fragment manager adds the returned view to the
            // container itself.
            mViewBinding = (T) method.invoke(null, inflater, container, false);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            // On failure the fragment gets no view, and initBaseView is not called.
            return null;
        }
        View contentView = mViewBinding.getRoot();
        initBaseView(contentView);
        return contentView;
    }

}
