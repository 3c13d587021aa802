/*
 * Shows and edits the signed-in user's avatar, nickname and profile text, drawn from the user info
 * cached in SingleManager. The avatar path runs a gallery pick (request 100) or camera capture
 * (101) into a crop screen (10001 or 10002). The result then goes through handleCropResult,
 * uploadAvatar to object storage, updateAvatar with the returned URL, and loadUserInfo, which
 * saves fresh info and redraws through refreshUserInfo. Nickname and profile edits open their own
 * activities and reload the user info when they return OK. photoFile and cropFile carry the
 * current capture and crop targets between these asynchronous steps, so each new capture or crop
 * replaces them.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;

import app.util.AppUtils;
import app.util.ImageUtils;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.message.MessageCenter;
import app.net.StockBaseObserver;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.ProfileEditView;
import com.fentalor.stock.views.TitleBar;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.CropHelper;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.api.user.response.UserInfoResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UserInfoActivity extends BaseActivity {
    private TitleBar titleBar;
    private ImageView avatarView;
    private CommonNextItemView nicknameView;
    private ProfileEditView profileView;

    /**
     * cropFile is set by startCrop before the crop screen opens and is read again in
     * handleCropResult when the result arrives. photoFile is set by takePhoto and read on request
     * 101. Both are timestamp-named files under GlobalConfig.pictureDir.
     */
    private File cropFile, photoFile;
    private UserLoader userLoader = new UserLoader();
    /**
     * Created on the first upload and reused for every later upload from this screen.
     */
    private CosManager cosManager;

    @Override
    protected void initBaseView() {
        titleBar = findViewById(R.id.title_bar);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.nickname_view);
        profileView=findViewById(R.id.profile_view);

        titleBar.setRightImg(R.drawable.ic_message_black);
        // The badge attached to the right title button here is removed again in onDestroy.
        MessageCenter.getInstance().addDotBadge(titleBar.getRightView());
        titleBar.getRightView().setOnClickListener(this::openMessageCenter);

        // The first draw uses only the cached user info; the server is asked again only after an
        // edit succeeds.
        refreshUserInfo();
    }

    /**
     * Reads only the locally cached user info. An empty avatar URL shows the bundled default
     * image, and a non-empty one uses that image as its placeholder while loading.
     */
    private void refreshUserInfo() {
        String avatar = SingleManager.getUserInfo().getAvatar();
        String nickname = SingleManager.getUserInfo().getNickname();
        String profile = SingleManager.getUserInfo().getProfile();
        if(TextUtils.isEmpty(avatar)) {
            ImageLoader.loadResource(this, R.drawable.ic_avatar_default, avatarView);
        } else {
            ImageLoader.loadUrl(this, avatar, avatarView, R.drawable.ic_avatar_default);
        }

        nicknameView.getMessageTv().setText(nickname);
        profileView.getMessageTV().setText(profile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 100 for gallery, 101 for camera, 10001 for cropping a gallery image
        // and 10002 for cropping a camera photo. The two crop codes let a cancelled crop reopen
        // the same source.
        if(requestCode==100&&resultCode==RESULT_OK){// 相册选择图片完成
            final Uri uri=data.getData();
            Logger.info(TAG,"从相册选择图片去裁剪："+"uri="+uri);
            // Below API 24 the picked Uri goes to the cropper as is. From 24 on, the image is
            // first copied into a timestamp-named file, and a Uri for that copy from
            // CropHelper.getFileUri is cropped instead.
            if(Build.VERSION.SDK_INT<24) {//7.0以前
                if(uri!=null) {
                    startCrop(uri,10001);
                }
            } else {//7.0以及以上
                ImageUtils.copyUriAsync(this, System.currentTimeMillis() + ".jpeg", uri,
                        new ImageUtils.ImageFileCallback() {
                            @Override
                            public void onSuccess(@NonNull File file) {
                                Logger.info(TAG,"从相册选择图片保存到私有目录 成功："+"file="+file.getAbsolutePath());
                                //保存成功后把文件转成uri
                                Uri targetUri = CropHelper.getFileUri(file, UserInfoActivity.this, false);
                                startCrop(targetUri, 10001);
                            }

                            @Override
                            public void onFailure(String error) {
                                // On copy failure only a log line is written; no crop starts and
                                // the user sees no message.
                                Logger.info(TAG,"从相册选择图片保存到私有目录 失败："+error);
                            }
                        },false);
            }
        }else if(requestCode==101&&resultCode==RESULT_OK){// 拍照完成
            Logger.info(TAG,"从拍照完成去裁剪："+"outputFile="+(photoFile!=null?photoFile.getAbsolutePath():null));
            // If the camera left no file at photoFile, the result is ignored.
            if (photoFile!=null&&photoFile.exists()){
                Uri uri = CropHelper.getFileUri(photoFile, this, false);
                Logger.info(TAG,"从拍照完成去裁剪："+"outputUri="+uri);
                startCrop(uri, 10002);
            }
        }else if(requestCode==10001) {
            if(resultCode==RESULT_OK){
                handleCropResult(data);
            } else {
                // A cancelled or failed crop reopens the gallery, so the user stays in the pick
                // loop until a crop succeeds or the gallery itself is cancelled, which matches no
                // branch here.
                CropHelper.openGallery(this,100);
            }
        }else if(requestCode==10002){
            if(resultCode==RESULT_OK){
                handleCropResult(data);
            }else {
                // Likewise relaunches the camera, which creates a new photoFile.
                takePhoto();
            }
        }
    }

    public void onClick(View v) {
        // Handles the avatar row and the nickname and profile rows; any other view id does
        // nothing.
        switch (v.getId()) {
            case R.id.avatar_layout://选择头像
                showAvatarMenu();
                break;
            case R.id.nickname_view://昵称修改
                // The listener is a static method reference that receives the activity instance as
                // its first argument.
                UpdateNicknameActivity.start(this,
                        (ActivityResultListener<UserInfoActivity>) UserInfoActivity::onNicknameResult);
                break;
            case R.id.profile_view://简介修改
                UpdateProfileActivity.start(this,
                        (ActivityResultListener<UserInfoActivity>) UserInfoActivity::onProfileResult);
                break;
        }
    }

    /**
     * Both result handlers ignore requestCode and data; any OK result triggers a reload from the
     * server.
     */
    private static void onNicknameResult(UserInfoActivity activity, int requestCode, int resultCode,
                                  Intent data) {
        if(resultCode==RESULT_OK) {
            //重新加载个人信息
            activity.loadUserInfo();
        }
    }

    private static void onProfileResult(UserInfoActivity activity, int requestCode, int resultCode,
                                        Intent data) {
        if(resultCode==RESULT_OK) {
            //重新加载个人信息
            activity.loadUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeBadge(titleBar.getRightView());
        // Clearing the camera directory runs on the shared thread pool, off the main thread, after
        // the activity is torn down.
        SingleManager.getThreadPool().execute(UserInfoActivity::clearCacheDir);
    }

    /**
     * Deletes only the top-level entries of GlobalConfig.cameraDir. The results of File.delete are
     * discarded, so entries that cannot be deleted, such as non-empty subdirectories, are left
     * without notice.
     */
    private static void clearCacheDir() {
        File dir = new File(GlobalConfig.cameraDir);
        if(dir.exists()) {
            File[] files = dir.listFiles();
            if(files!=null&&files.length>0) {
                for(File file:files) {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }

    private void openMessageCenter(View v) {
        MessageCenterActivity.openMessageCenter(this);
    }

    private void loadUserInfo() {
        // Fetches the aggregated user info, bound to the activity lifecycle. On success it
        // overwrites the cached info and redraws; an unsuccessful response leaves the screen
        // unchanged.
        userLoader.getUserInfoAggregation().compose(bindToLifecycle()).subscribe(new StockBaseObserver<BaseResponse<UserInfoResponse>>() {
            @Override
            public void onNext(BaseResponse<UserInfoResponse> userInfoResponse) {
                super.onNext(userInfoResponse);
                if (userInfoResponse.isSuccess()) {
                    SingleManager.getUserInfo().saveUserInfo(userInfoResponse.getData());
                    refreshUserInfo();
                }

            }
        });
    }
    private void showAvatarMenu() {
        List<CharSequence> items = Arrays.asList(getString(R.string.select_from_gallery),
                getString(R.string.capture),
                getString(R.string.watch_avatar),
                getString(R.string.cancel));
        // Item positions matter: onAvatarMenuItemClick switches on the index, so reordering this
        // list changes which action runs.
        DialogHelper.showPickerList(this, items, this::onAvatarMenuItemClick,
                false, null);
    }

    private void onAvatarMenuItemClick(MaterialDialog dialog, View itemView, int i,
                                       CharSequence text) {
        // Index 3 (cancel) and any other index do nothing.
        switch (i) {
            case 0:
                //从相册中选择
                CropHelper.openGallery(this,100);
                break;
            case 1:
                //拍照
                takePhoto();
                break;
            case 2:
                //查看头像
                AvatarViewActivity.start(this);
                break;
            case 3://取消
                break;
        }
    }

    private void takePhoto() {
        // Each capture gets a name built from System.currentTimeMillis(), so repeated captures
        // don't overwrite one another.
        photoFile = new File(GlobalConfig.pictureDir, System.currentTimeMillis() + ".jpeg");
        Intent intent = AppUtils.getCameraIntent(this, photoFile);
        startActivityForResult(intent, 101);// 拍照
    }

    /**
     * Requests a square 1:1 crop scaled to 300x300, written to a new file named
     * "<millis>_avatar.jpeg" in pictureDir. The given requestCode comes back to onActivityResult,
     * which uses it to choose the retry path.
     */
    private void startCrop(Uri targetUri,int requestCode) {
        String imageName = System.currentTimeMillis() + "_avatar.jpeg";
        cropFile = new File(GlobalConfig.pictureDir,imageName );
        Uri outputUri = CropHelper.getFileUri(cropFile, this, false);
        Intent intent = CropHelper.createCropIntent(targetUri, this, outputUri, 1, 1, 300, 300);
        // When no activity resolves the intent, the launch is tried inside try, and an exception
        // shows the open_crop_fail toast.
        if(intent.resolveActivity(getPackageManager()) == null) {
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                DialogHelper.showToast(getString(R.string.open_crop_fail));
            }
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Handles three shapes of crop result. With no Intent, the cropper is taken to have written
     * cropFile, which is uploaded with showOnStart true. A "data" Bitmap extra is saved under
     * cropFile's name and uploaded. Otherwise cropFile is uploaded if it exists, else a failure
     * toast is shown.
     */
    private void handleCropResult(Intent data) {
        if(data == null) {
            uploadAvatar(cropFile, true);
        } else if(data.getParcelableExtra("data")!=null){
            runOnUiThread(() -> dismissLoading());

            Bitmap bitmap = data.getParcelableExtra("data");
            ImageUtils.saveBitmapAsync(this, bitmap, cropFile.getName(), new ImageUtils.ImageFileCallback() {
                @Override
                public void onSuccess(@NonNull File file) {
                    // cropFile now points at the saved bitmap file, so it names the file actually
                    // uploaded.
                    cropFile = file;
                    uploadAvatar(file, false);
                }

                @Override
                public void onFailure(String error) {
                    runOnUiThread(this::showAvatarError);
                }

                private void showAvatarError() {
                    DialogHelper.dismissLoading();
                    DialogHelper.showToast(getString(R.string.update_avatar_fail));
                }
            }, false);
        } else {
            if (!cropFile.exists()) {
                DialogHelper.dismissLoading();
                DialogHelper.showToast(getString(R.string.update_avatar_fail));
            } else {
                uploadAvatar(cropFile, false);
            }
        }
    }

    private void dismissLoading(){
        DialogHelper.createBottomSheet(UserInfoActivity.this, false);
    }

    /**
     * A null or missing file returns silently with no message. The object name joins the uuid and
     * file name with no separator: uuid "u1" and file "123_avatar.jpeg" give
     * "/avatar/u1123_avatar.jpeg". Each callback that touches the UI posts that work through
     * runOnUiThread.
     */
    private void uploadAvatar(final File fileForCrop, boolean showOnStart) {
        if(fileForCrop==null||!fileForCrop.exists()) {
            return;
        }
        if(cosManager==null) {
            cosManager = new CosManager(CosManager.getDefaultBucket(), "get");
        }
        String partialObjectName = "/avatar/" + SingleManager.getUserInfo().getUuid()+ fileForCrop.getName();
        cosManager.upload("/config-manager/api/get-cred-app/v1", partialObjectName, fileForCrop.getPath(), null,
                new CosManager.CosTransferCallback() {
                    @Override
                    public void onStart2() {
                        // Only the no-Intent crop path passes true; the other paths skip the
                        // bottom sheet at start.
                        if(showOnStart) {
                            runOnUiThread(this::showBottomSheet);
                        }
                    }

                    private void showBottomSheet() {
                        DialogHelper.createBottomSheet(UserInfoActivity.this, false);
                    }

                    @Override
                    public void onSuccess2(CosXmlResult cosXmlResult) {
                        runOnUiThread(()->{
                            handleUploadSuccess(cosXmlResult);
                        });
                    }

                    // The uploaded object's accessUrl becomes the new avatar URL sent to the
                    // server. The loading indicator is dismissed right after the update request
                    // starts, not when it finishes.
                    private void handleUploadSuccess(CosXmlResult cosXmlResult) {
                        String avatar = cosXmlResult.accessUrl;
                        updateAvatar(avatar);
                        DialogHelper.dismissLoading();
                    }

                    @Override
                    public void onFailure(String requestId, CosXmlClientException clientException, CosXmlServiceException serviceException, String errorMessage) {
                        runOnUiThread(this::showUploadError);
                    }

                    @Override
                    public void onProgress(long complete, long target) {

                    }

                    private void showUploadError() {
                        DialogHelper.dismissLoading();
                        DialogHelper.showToast(getString(R.string.update_avatar_fail));
                    }
                });
    }

    /**
     * Sends only the avatar field. The subscription ends when the activity is destroyed, and
     * DelayedTipTransformer wraps it with this activity. On success the profile is reloaded so the
     * new avatar appears; on failure the server message is toasted, and errors are logged.
     */
    private void updateAvatar(String avatarUrl) {
        UpdateBaseUserInfoRequestBody requestBody = new UpdateBaseUserInfoRequestBody();
        requestBody.setAvatar(avatarUrl);

        userLoader.updateBaseUserInfo(requestBody).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new DelayedTipTransformer<>(this)).subscribe(
                        new StockBaseObserver<BaseResponse<Object>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger.error(TAG, "修改头像错误", e);
                            }

                            @Override
                            public void onNext(BaseResponse<Object> data) {
                                super.onNext(data);
                                if(data.isSuccess()) {
                                    loadUserInfo();
                                } else {
                                    DialogHelper.showToast(data.getMsg());
                                }
                            }
                        });
    }
}
