/*
 * Lets the user browse device photos by folder in a three-column grid and return the chosen files
 * to the caller. onCreate starts loadFolders, which loads folders off the main thread and fills
 * the title and grid with the first folder. Tapping the title opens a folder popup whose choice
 * swaps the grid's files. Selections reach onImagesSelected: in choice mode they open
 * GalleryActivity for a preview, otherwise they update the count badge. The confirm button, or a
 * RESULT_OK back from the preview, ends the activity with the adapter's selected files under the
 * "images" extra.
 */
package com.fentalor.stock.module.quote.search;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import album.AlbumLoader;
import com.trello.rxlifecycle4.android.ActivityEvent;

import app.tasks.TaskFutures;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.search.adpter.AlbumAdapter;
import com.fentalor.stock.module.quote.search.view.AlbumFolderPop;
import com.fentalor.stock.utils.DensityUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.album.data.AlbumFolder;

import java.util.ArrayList;

import reactive.ReactiveStream;

public class AlbumActivity extends BaseActivity{

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private TextView countView;

    /**
     * Read from the "choice_mode" extra, default true; true sends selections to the preview screen
     * and hides the bottom count bar.
     */
    public boolean choiceMode;
    private View confirmView;
    /**
     * Request code for the GalleryActivity preview; onActivityResult compares against it.
     */
    private final int requestCode = 100;
    public int maxSize = 1;

    /**
     * Starts empty and is replaced as a whole by the loaded list in onFoldersLoaded.
     */
    private ArrayList<AlbumFolder> folders = new ArrayList<>();

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Missing extras give choice mode on and at most one file.
        choiceMode = getIntent().getBooleanExtra("choice_mode", true);
        maxSize = getIntent().getIntExtra("maxSize",1);

        titleBar = findViewById(R.id.layout_title);
        titleBar.setTitle(ResourceUtils.getString(R.string.common_all_photo));
        titleBar.getTitleView().setCompoundDrawablePadding(DensityUtils.dpToPx(7.0f));
        ResourceUtils.setRightDrawableRes(this, titleBar.getTitleView(), R.drawable.selector_album_more,
                DensityUtils.dpToPx(11f), DensityUtils.dpToPx(6.0f));

        recyclerView = findViewById(R.id.layout_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter starts with no files; setFiles fills it once folders load or a folder is
        // picked.
        adapter = new AlbumAdapter(null,this, choiceMode, maxSize,null);
        recyclerView.setAdapter(adapter);

        countView = (TextView) findViewById(R.id.tv_count);
        confirmView = findViewById(R.id.layout_confirm);

        // The bottom bar, holding the count and confirm button, is only shown outside choice mode.
        findViewById(R.id.layout_bottom).setVisibility(choiceMode ? View.GONE : View.VISIBLE);

        bindListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album;
    }

    /**
     * A count of 0 hides the badge and disables confirm, so an empty selection cannot be returned
     * through the confirm button.
     */
    public void updateCount(int count) {
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        confirmView.setEnabled(count > 0);
    }

    /**
     * The title's selected state drives its arrow drawable; the popup opens only on the tap that
     * turns it selected.
     */
    private void onOpenOrClearTitle(View view) {
        titleBar.getTitleView().setSelected(!titleBar.getTitleView().isSelected());
        if (titleBar.getTitleView().isSelected()) {
            showFolderPopup();
        }
    }

    private void showFolderPopup() {
        // The popup is built once and reused; on dismiss it resets the title after a short delay.
        if (folderPopup == null) {
            folderPopup = new AlbumFolderPop(this, folders, this::onFolderSelected);
            folderPopup.setOnDismissListener(this::resetTitleArrowDelayed);
        }
        folderPopup.showAsDropDown(titleBar);
    }

    private void resetTitleArrowDelayed() {
        // Clears the selected state 100 ms after dismissal.
        titleBar.getTitleView().postDelayed(this::resetTitleSelected, 100);
    }

    private void resetTitleSelected() {
        titleBar.getTitleView().setSelected(false);
    }

    /**
     * Switching folders resets the count to 0 before the grid gets the new folder's files.
     */
    private void onFolderSelected(AlbumFolder folder) {
        updateCount(0);

        titleBar.setTitle(folder.getName());
        adapter.setFiles(folder.getAlbumFiles());
        folderPopup.dismiss();
    }

    /**
     * The list holds the files the adapter reports as selected; outside choice mode only its size
     * is used.
     */
    private void onImagesSelected(ArrayList<AlbumFile> mImages) {
        if (choiceMode) {
            Intent intent = GalleryActivity.createIntent(this, mImages);
            startActivityForResult(intent, requestCode);
        } else {
            updateCount(mImages.size());
        }
    }

    private void onConfirmClick(View view) {
        returnResult();
    }

    private void returnResult() {
        Intent intent = new Intent();
        // The selection is taken from the adapter, not from the list passed to onImagesSelected.
        intent.putParcelableArrayListExtra("images", adapter.getSelectedFiles());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindListeners() {
        adapter.setSelectionListener(this::onImagesSelected);
        confirmView.setOnClickListener(this::onConfirmClick);
        titleBar.getTitleView().setOnClickListener(this::onOpenOrClearTitle);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview leaves the user in the grid; only RESULT_OK finishes with the
        // current selection.
        if(requestCode == this.requestCode && resultCode == Activity.RESULT_OK){
            returnResult();
        }
    }

    private void loadFolders() {
        AlbumLoader albumTask = new AlbumLoader(this,
                null,
                null,
                null,
                false);

        // Loads on the TaskFutures.getImmediate scheduler, delivers on the main thread, and stops
        // at DESTROY. The filter drops null or empty lists, so onFoldersLoaded can read index 0.
        ReactiveStream.from(albumTask.load())
                .subscribeOn(TaskFutures.getImmediate())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .filter(AlbumActivity::isNonEmpty)
                .subscribe(this::onFoldersLoaded);
    }

    private static boolean isNonEmpty(ArrayList files) throws Throwable {
        return files != null && files.size() > 0;
    }

    /**
     * Shows the first folder; titleBar and adapter must already be set up by initBaseView when
     * results arrive.
     */
    private void onFoldersLoaded(ArrayList<AlbumFolder> albumFolders) throws Throwable {
        folders = albumFolders;
        titleBar.setTitle(folders.get(0).getName());
        adapter.setFiles(folders.get(0).getAlbumFiles());
    }

    private AlbumFolderPop folderPopup;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFolders();
    }

}
