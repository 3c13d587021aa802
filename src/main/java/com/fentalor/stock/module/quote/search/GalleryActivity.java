/*
 * Shows the album files passed in under the "images" extra in a swipeable pager with a "preview"
 * title. Tapping complete finishes with RESULT_OK and no data; the caller then returns its own
 * current selection.
 */
package com.fentalor.stock.module.quote.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.GalleryAdapter;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.MyViewPager;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.album.data.AlbumFile;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity {

    private TextView completeView;
    private TitleBar titleBar;
    private MyViewPager viewPager;
    private ArrayList<AlbumFile> images;


    /**
     * The "images" key must match the read in initBaseView.
     */
    public static Intent createIntent(Context context, ArrayList<AlbumFile> images) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("images", images);
        return intent;
    }

    private void onCompleteClick(View view) {
        // No files are sent back; the caller reacts only to the result code.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // A missing extra gives null, which is handed to GalleryAdapter as is.
        images = getIntent().getParcelableArrayListExtra("images");

        titleBar=  findViewById(R.id.layout_title);
        titleBar.setTitle(ResourceUtils.getString(R.string.common_preview));

        completeView = findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this::onCompleteClick);

        viewPager = findViewById(R.id.v_viewpager);
        viewPager.setAdapter(new GalleryAdapter(images,this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }
}
