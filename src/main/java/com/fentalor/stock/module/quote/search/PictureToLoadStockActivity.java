/*
 * Entry screen for adding stocks from a photo. The upload button opens a picker to take a photo
 * (request 101) or choose one from the album (request 100). A successful result is wrapped as a
 * one-item AlbumFile list and handed to PhotoReviewActivity, which does the upload. This activity
 * does not finish, so backing out of the review returns here. Button clicks are throttled and stop
 * at DESTROY.
 */
package com.fentalor.stock.module.quote.search;

import com.trello.rxlifecycle4.android.ActivityEvent;
import app.util.AppUtils;
import app.util.ImageUtils;

import dialogs.DialogHelper;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.CropHelper;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.common.rx.NextObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;

public class PictureToLoadStockActivity extends BaseActivity {

    private TitleBar titleBar;


    /**
     * Set in openCamera before launch and checked when the camera result returns.
     */
    private File cameraFile;

    @Override
    protected void initBaseView() {
        super.initBaseView();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(ResourceUtils.getString(R.string.addstock_photo_upload_title));
        // The binding is applied before the throttle. Only the first tap in each one-second window
        // passes, so a double tap opens one dialog.
        RxView.clicks(findViewById(R.id.btn_upload))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new NextObserver<Unit>() {
                    @Override
                    public void onNext(Unit event) {
                        super.onNext(event);
                        // The dirs are created here on every tap, before any option is chosen,
                        // because openCamera relies on GlobalConfig.cameraDir.
                        GlobalConfig.initDirs(getApplicationContext());

                        showPickDialog();
                    }
                });

    }

    private void showPickDialog() {
        DialogHelper.showPickerList(
                this,
                Arrays.asList(getString(R.string.addstock_photo_take_photo), getString(R.string.addstock_photo_album), getString(R.string.common_cancel)),
                this::onPickDialogItemClick,
                false,
                null
        );
    }

    /**
     * which follows the picker list order: 0 camera, 1 album; 2 (cancel) hits default and does
     * nothing.
     */
    private void onPickDialogItemClick(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                openCamera();
                break;
            case 1:
                CropHelper.openAlbum(this, 100);
                break;
            default:
                break;
        }
    }

    private String createImageFileName(){
       // The current epoch milliseconds followed by ".jpeg".
       return  System.currentTimeMillis()+".jpeg";
    }


    private void openCamera() {
       // Kept in a field so onActivityResult can find the written photo.
       cameraFile = new File(GlobalConfig.cameraDir,createImageFileName());
        Intent intent = AppUtils.createCameraIntent(this, cameraFile);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == RESULT_OK) {
            // An album result without a URI is ignored.
            if (data.getData() == null) {
                return;
            }
            // The loading sheet opened here is dismissed in both callbacks.
            DialogHelper.createBottomSheet(this, true);
            CropHelper.handleAlbumResult(this, data, new ImageUtils.ImageListCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
                    AlbumFile af = new AlbumFile();
                    // Only the first processed file is forwarded.
                    af.setPath(files.get(0).getPath());

                    selectedFiles.add(af);

                    // The review screen gets a one-item list, which its startUpload uploads.
                    startActivity(PhotoReviewActivity.createIntent(PictureToLoadStockActivity.this,selectedFiles));

                    DialogHelper.dismissLoading();
                }

                @Override
                public void onFailure(String errMsg) {
                    DialogHelper.dismissLoading();
                }
            });
        } else if (requestCode == 101
                && resultCode == RESULT_OK ) {
            // Nothing is forwarded if the camera was cancelled or did not write the file.
            if (cameraFile == null || !cameraFile.exists()) {
                return;
            }
            ArrayList<AlbumFile> selectedFiles = new ArrayList<>();
            AlbumFile af = new AlbumFile();
            af.setPath(cameraFile.getPath());
            selectedFiles.add(af);
            startActivity(PhotoReviewActivity.createIntent(PictureToLoadStockActivity.this,selectedFiles));
        }
    }

    /**
     * Launches the screen from any Context; no extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PictureToLoadStockActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_to_add_stock;
    }
}
