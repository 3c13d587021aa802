/*
 * Uploads a chosen photo to find the stocks shown in it and displays the matches. initBaseView
 * copies the passed files, shows a loading state and calls startUpload. startUpload scales the
 * first file and posts it through UserLoader. onUploadResponse then picks one of three states:
 * result list, server error or no network. Both error states run retryAction, which re-creates
 * dirs and opens a picker for camera (request 101) or album (request 100). onActivityResult
 * replaces selectedFiles with the single new file and restarts the upload. Page states are created
 * lazily over contentView and reused.
 */
package com.fentalor.stock.module.quote.search;

import com.trello.rxlifecycle4.android.ActivityEvent;
import app.util.AppUtils;
import app.util.EmptyCheckUtil;
import app.util.ImageUtils;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.CropHelper;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.album.data.AlbumFile;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.PhotoToStockRequest;
import com.yx.basic.model.http.api.user.response.PhotoToStockResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableSource;

import pagestate.GreyFlag;
import pagestate.ListStatus;
import pagestate.PageState;
import pagestate.ResultState;
import pagestate.ServerErrorState;

import feature.FeatureKey;

import io.reactivex.rxjava3.disposables.Disposable;

public class PhotoReviewActivity extends BaseActivity {

    private TitleBar titleBar;
    private ResultState resultView;
    private ViewGroup contentView;
    /**
     * Holds the running upload so a new upload cancels the previous one first.
     */
    private Disposable uploadDisposable;
    private PageState loadingState;
    private PageState noNetworkState;
    private PageState serverErrorState;
    // Failure codes that show the server error state instead of the no-network state.
    private final int[] retryCodes = {910001, 910002, 910003, 910005};

    /**
     * Set before launching the camera and checked in onActivityResult.
     */
    private File cameraFile;
    /**
     * Only the first entry is ever uploaded; new picks replace the whole list.
     */
    private ArrayList<AlbumFile> selectedFiles = new ArrayList<>();

    /**
     * Linear scan; for example 910002 returns true, while 910004 returns false and leads to the
     * no-network state.
     */
    private boolean isRetryCode(int status) {
        for (int retryCode : retryCodes) {
            if (retryCode == status) {
                return true;
            }
        }
        return false;
    }

    /**
     * Given to both error states; it opens the picker for a new photo instead of re-sending the
     * old one.
     */
    public Runnable retryAction = this::onStoragePermissionGranted;

    private void onStoragePermissionGranted() {
        // The dirs must exist before openCamera builds a file in GlobalConfig.cameraDir.
        GlobalConfig.initDirs(getApplicationContext());

        showPickDialog();
    }

    private void showNoNetwork() {
        if(noNetworkState == null){
            noNetworkState = new GreyFlag(contentView,retryAction);
        }

        noNetworkState.show();
    }


    @Override
    protected void initBaseView() {
        super.initBaseView();
        // A missing extra leaves selectedFiles empty, so startUpload returns without uploading.
        ArrayList<AlbumFile> images = getIntent().getParcelableArrayListExtra("images");

        if (images != null) {
            selectedFiles.addAll(images);
        }

        titleBar = findViewById(R.id.layout_title);
        titleBar.setTitle(ResourceUtils.getString(R.string.addstock_photo_result));
        contentView = findViewById(R.id.layout_content);

        showLoading();
        startUpload();
    }

    private void showLoading() {
        if(loadingState==null){
            loadingState =  new ListStatus(contentView);
        }
        loadingState.show();
    }


    /**
     * which follows the picker list order: 0 camera, 1 album; 2 (cancel) falls to default and does
     * nothing.
     */
    private void onPickerItemSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        switch (which) {
            case 0:
                GlobalConfig.initDirs(getApplicationContext());
                openCamera();
                break;
            case 1:
                CropHelper.openAlbum(this, 100);
                break;
            default: break;
        }
    }

    private void openCamera() {
        // A millisecond timestamp name in the camera dir; kept in a field so the result handler
        // can find the photo.
        cameraFile = new File(GlobalConfig.cameraDir, System.currentTimeMillis() + ".jpg");
        Intent intent = AppUtils.createCameraIntent(this, cameraFile);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100
                && resultCode == Activity.RESULT_OK) {
            // An album result without a URI is ignored.
            if (data.getData() == null) {
                return;
            }
            // A loading sheet is shown during processing; both callbacks dismiss it.
            DialogHelper.createBottomSheet(this, true);
            CropHelper.handleAlbumResult(this, data, new ImageUtils.ImageListCallback() {
                @Override
                public void onSuccess(List<File> files) {
                    AlbumFile af = new AlbumFile();
                    // Only the first processed file is used.
                    af.setPath(files.get(0).getPath());

                    selectedFiles.clear();
                    selectedFiles.add(af);

                    showLoading();
                    startUpload();

                    DialogHelper.dismissLoading();
                }

                @Override
                public void onFailure(String errMsg) {
                    DialogHelper.dismissLoading();
                }
            });
        } else if (requestCode == 101
                && resultCode == Activity.RESULT_OK ) {
            // Nothing is uploaded if there is no file or the camera did not write one.
            if (cameraFile == null || !cameraFile.exists()) {
                return;
            }

            AlbumFile af = new AlbumFile();
            af.setPath(cameraFile.getPath());

            selectedFiles.clear();
            selectedFiles.add(af);

            showLoading();
            startUpload();
        }
    }


    public void startUpload() {
        // Disposing first keeps a late response from an older upload from replacing newer results.
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
        }
        // With nothing selected it returns, and whatever state is on screen stays.
        if (selectedFiles == null || selectedFiles.size() == 0) {
            return;
        }

        // 2 * 1024 * 1024L is 2,097,152, passed to scaleImage as its size argument. The scaled
        // file's path then feeds uploadPhoto. The chain is bound to DESTROY.
        uploadDisposable = ImageUtils.scaleImage(selectedFiles.get(0).getPath(), 2 * 1024 * 1024L)
                .flatMap(PhotoReviewActivity::uploadPhoto)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::onUploadResponse, this::onUploadError);
    }

    /**
     * Returning null for a missing file makes RxJava's flatMap raise an error, which ends in
     * onUploadError and the no-network state.
     */
    private static ObservableSource<BaseResponse<PhotoToStockResponse>> uploadPhoto(String filePath) throws Throwable {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        return new UserLoader().getStockFromPhoto(file, new PhotoToStockRequest("ALL"));
    }

    /**
     * Success with a non-empty arr_list shows results. Success with an empty or null list shows
     * server error. A failure shows server error only for retry codes and no network otherwise.
     */
    private void onUploadResponse(BaseResponse<PhotoToStockResponse> result) throws Throwable {
        if(result.isSuccess() && result.getData() != null){
            if(EmptyCheckUtil.isNotEmpty(result.getData().arr_list)){
                showResult(result.getData().arr_list);
            }else{
                showServerError();
            }
        }else{
            if(isRetryCode(result.getCode())){
                showServerError();
            }else{
                showNoNetwork();
            }
        }
    }

    private void showServerError() {
        if(serverErrorState == null){
            serverErrorState = new ServerErrorState(contentView,retryAction);
        }
        serverErrorState.show();
    }

    private void onUploadError(Throwable throwable) throws Throwable {
        // Any upload exception, including scaling failures, is logged and shown as no network.
        Logger.log(TAG, throwable.getMessage());
        Logger.logException(TAG, throwable);

        showNoNetwork();
    }

    private void showResult(List<PhotoToStockResponse.ArrListBean> list) {

        // With the US market feature off, entries whose market equals "us" in any case, such as
        // "US", are removed in place. The iterator's remove avoids a
        // ConcurrentModificationException.
        if(!SingleManager.getFeatureStrategy().isEnabled(FeatureKey.MARKET_US)){
            for(Iterator<PhotoToStockResponse.ArrListBean> iter = list.iterator();iter.hasNext(); ){
                PhotoToStockResponse.ArrListBean bean = iter.next();
                if("us".equalsIgnoreCase(bean.market)){
                   iter.remove();
                }
            }
        }


        if(resultView == null){
            resultView = new ResultState(contentView);
        }
        resultView.show();
        // The view is shown before its data is set.
        resultView.setData(list);
    }

    private void showPickDialog() {
        // Option order must match the which values handled in onPickerItemSelected.
        DialogHelper.showPickerList(
                this,
                Arrays.asList(getString(R.string.addstock_photo_take_photo), getString(R.string.addstock_photo_album), getString(R.string.common_cancel)),
                this::onPickerItemSelected,
                false,
                null
        );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_review;
    }

    /**
     * The "images" key must match the read in initBaseView.
     */
    public static Intent createIntent(Context context, ArrayList<AlbumFile> images) {
        Intent intent = new Intent(context, PhotoReviewActivity.class);
        intent.putExtra("images", images);
        return intent;
    }
}
