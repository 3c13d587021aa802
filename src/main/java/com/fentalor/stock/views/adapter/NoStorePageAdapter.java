package com.fentalor.stock.views.adapter;

import android.os.Parcelable;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A fragment pager adapter that keeps no saved state of its pages, so the pager's saved state
 * stays small and restored screens rebuild their pages.
 */
public abstract class NoStorePageAdapter extends FragmentStatePagerAdapter {

    public NoStorePageAdapter(FragmentManager fm) {
        super(fm);
    }

    public NoStorePageAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
