/*
 * Pages through album images in a ViewPager, with one zoomable PhotoView per file created in
 * instantiateItem and removed in destroyItem. When a page's display matrix first changes,
 * adjustScale widens that view's zoom range so the image can be zoomed until it covers the view,
 * then unhooks itself.
 */
package com.fentalor.stock.module.quote.search.adpter;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fentalor.stock.utils.ImageLoader;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

import com.github.chrisbanes.photoview.PhotoView;

public class GalleryAdapter extends PagerAdapter {
    private ArrayList<AlbumFile> albums;
    private Context context;
    private LayoutInflater inflater;

    public GalleryAdapter(ArrayList<AlbumFile> albums, Context context) {
        this.albums = albums;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * rectF is the displayed image bounds, and the larger of the two view-to-image ratios is the
     * zoom that makes the image cover the view. Example: a 1080x1920 view showing a 1080x600 image
     * gives w 1.0, h 3.2 and scale 3.2. If the maximum is lower, it becomes 3.2 and medium becomes
     * 1.1.
     */
    private static void adjustScale(PhotoView photoView, RectF rectF) {
        float w = photoView.getWidth() / rectF.width();
        float h = photoView.getHeight() / rectF.height();
        float scale = Math.max(w, h);
        if (scale > 0) {
            if (scale > photoView.getMaximumScale()) {
                photoView.setMaximumScale(scale);
                photoView.setMediumScale((scale - 1) / 2);
            }
            // Removing the listener makes this run once per page, after the first positive scale;
            // later zooms change the matrix without re-adjusting.
            photoView.setOnMatrixChangeListener(null);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final PhotoView photoView = new PhotoView(context);
        photoView.setAdjustViewBounds(true);
        photoView.setOnMatrixChangeListener(rectF -> adjustScale(photoView, rectF));
        // -1 is MATCH_PARENT for both sizes, so each page fills the pager.
        container.addView(photoView, new ViewGroup.LayoutParams(-1, -1));
        ImageLoader.loadPhoto(context, albums.get(position).getPath(), photoView);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }
}
