/*
 * Adds a ViewModel to the binding fragment, created in initBaseView, which BaseBindFragment calls
 * right after inflation. An initViewModel override wins; otherwise the class comes from the second
 * type argument by reflection.
 */
package com.yx.basic.base;

import android.view.View;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.yx.basic.utils.log.Logger;

import java.lang.reflect.ParameterizedType;

public class BaseBindModelFragment<V extends ViewBinding, VM extends ViewModel> extends BaseBindFragment<V> {
    protected VM mViewModel;

    @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
    @Override
    protected void initBaseView(View contentView) {
        super.initBaseView(contentView);
        mViewModel = initViewModel();
        if (mViewModel == null) {
            ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
            try {
                Class<VM> vmCls = (Class<VM>) parameterizedType.getActualTypeArguments()[1];
                // Scoped to this fragment and created through the ViewModel's no-argument
                // constructor.
                mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(vmCls);
            } catch (Exception e) {
                Logger.logException(TAG, e);
            }
        }

    }

    /**
     * Override to supply a ViewModel, for example one from another scope or factory; returning
     * null selects the reflective default.
     */
    protected VM initViewModel() {
        return null;
    }
}
