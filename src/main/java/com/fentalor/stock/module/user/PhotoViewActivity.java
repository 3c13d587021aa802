/*
 * Shows a list of image paths as full-screen, swipeable pages, with a title of the form
 * "current/total". start launches only with a non-empty list, and onCreate finishes at once if the
 * list is missing or empty. Each page shows a progress bar while Glide loads its image into a
 * pinch-zoom view. The bar is hidden once the image arrives or the load fails.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.PinchImageView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;

import com.bumptech.glide.request.transition.Transition;

public class PhotoViewActivity extends BaseActivity{

    private List<String> paths;
    private String titleText;
    private TitleBar titleBar;
    private ViewPager viewPager;

    /**
     * A null or empty list is only logged, and no activity is started.
     */
    public static void start(Context context,ArrayList<String> paths,int  index) {
        if(paths != null && !paths.isEmpty()){
            Intent intent = new Intent(context, PhotoViewActivity.class);
            intent.putExtra("key_paths", paths);
            intent.putExtra("key_path_index", index);
            context.startActivity(intent);
        }else{
            Logger.log("PhotoViewActivity", ResourceUtils.getString(R.string.no_paras));
        }
    }
    private void initViewPager() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(titleText);
        viewPager = findViewById(R.id.photo_vp);
        // There is one page per path; pages are built on demand and removed in destroyItem.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return paths.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                // The page is inflated without a parent and added to the container by hand, so
                // destroyItem must remove it again.
                View view = LayoutInflater.from(PhotoViewActivity.this).inflate(R.layout.photo_view_item,null);
                ProgressBar progressBar = view.findViewById(R.id.progress_bar);
                progressBar.setVisibility(View.VISIBLE);
                PinchImageView photoView = view.findViewById(R.id.photo_iv);
                container.addView(view);
                Glide.with(photoView)
                        .load(paths.get(position))
                        .into(new CustomViewTarget<ImageView, Drawable>(photoView) {
                            @Override
                            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                                photoView.setImageDrawable(drawable);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable placeholder) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            protected void onResourceCleared(@Nullable Drawable placeholder) {
                                photoView.setImageDrawable(placeholder);
                            }

                            // Nothing is shown while loading beyond the progress bar already made
                            // visible.
                            @Override
                            protected void onResourceLoading(@Nullable Drawable errorDrawable) {

                            }
                        });
                return view;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager rebuild every page on a data-set change instead of
                // keeping existing ones.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(View view, @NonNull Object object) {
                return view == object;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Turns the 0-based position into a 1-based count, e.g. position 0 of 3 paths
                // gives "1/3".
                titleText = String.format(Locale.CHINA, "%d%s%d", position + 1, "/", paths.size());
                titleBar.setTitle(titleText);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The default of 1 opens the second page when no index extra was passed.
        viewPager.setCurrentItem(getIntent().getIntExtra("key_path_index",1));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        Intent intent = getIntent();
        // start puts this list in the extras, but onCreate checks it again, so a direct launch
        // without paths finishes at once.
        paths = intent.getStringArrayListExtra("key_paths");
        if (paths == null || paths.size() == 0) {
            finish();
            return;
        }

        // Builds the first title from the same index plus one, e.g. index 2 of 5 paths gives
        // "3/5".
        titleText = String.format(Locale.CANADA, "%d%s%d", intent.getIntExtra("key_path_index", 1) + 1, "/", paths.size());

        initViewPager();


    }
}
