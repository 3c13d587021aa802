/*
 * Extends the binding activity with a ViewModel. The binding comes from the first type argument
 * and is set as content, then the ViewModel class comes from the second type argument, all in one
 * step.
 */
package com.yx.basic.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;

public class BaseBindModelActivity<V extends ViewBinding, VM extends ViewModel> extends BaseBindActivity<V> {
    protected VM mViewModel;

    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    @Override
    protected void initContentView() {
        // The direct superclass must be parameterized with both the binding and the ViewModel
        // class; the cast sits outside the try.
        ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
        try {

            Class<V> clz = (Class<V>) parameterizedType.getActualTypeArguments()[0];
            // Only the one-argument inflate is tried; any failure here ends in the catch, leaving
            // no content view and no ViewModel.
            Method method = clz.getDeclaredMethod("inflate", LayoutInflater.class);
            mViewBinding = (V) method.invoke(null, getLayoutInflater());
            View contentView = mViewBinding.getRoot();
            setContentView(contentView);
            Class<VM> vmCls = (Class<VM>) parameterizedType.getActualTypeArguments()[1];
            // NewInstanceFactory builds the ViewModel through its no-argument constructor; the
            // provider is scoped to this activity, so the same instance survives configuration
            // changes.
            mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(vmCls);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }
}
