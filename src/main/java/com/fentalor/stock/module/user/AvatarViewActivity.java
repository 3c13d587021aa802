/*
 * Shows the current user's avatar full screen and can save it as a JPEG in the public download
 * directory. An empty avatar URL shows the default drawable and hides the download button, and
 * tapping the image closes the screen. Saving loads the bitmap and writes the file on the shared
 * thread pool. It then asks the media scanner to index the file and shows a toast with the folder
 * or a failure message.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ImageLoader;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 查看头像大图
 */

public class AvatarViewActivity extends BaseActivity {
    private ImageView avatarView;
    private TextView downloadButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_view;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AvatarViewActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initBaseView() {
        avatarView = findViewById(R.id.avatar_iv);
        downloadButton = findViewById(R.id.download_tv);

        // The avatar URL is read once here. An empty URL means the download button stays hidden.
        String avatar = SingleManager.getUserInfo().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            downloadButton.setVisibility(View.GONE);
            ImageLoader.loadDrawable(this, R.drawable.ic_avatar_default, avatarView);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            ImageLoader.loadUrl(this,avatar, avatarView);
        }
        avatarView.setOnClickListener(this::onAvatarClicked);
        // The lambda captures the URL read above, so saving uses the avatar from when the screen
        // opened.
        downloadButton.setOnClickListener(view -> onDownloadClicked(avatar, view));
    }

    private void onAvatarClicked(View view) {
        finish();
    }

    private void onDownloadClicked(String avatar, View view) {
        // Sets up the directories before publicDownloadDir is used to build the file path.
        GlobalConfig.initDirs(getApplicationContext());
        saveAvatar(avatar);
    }

    /**
     * 保存头像
     */
    private void saveAvatar(String avatarPath) {
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }
        // The millisecond timestamp gives each save its own file name, such as
        // avatar_download_<millis>.jpg.
        File filePath = new File(GlobalConfig.publicDownloadDir, "avatar_download_" + System.currentTimeMillis() + ".jpg");
        SingleManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap is loaded on the pool thread. A null result shows the failure toast.
                Bitmap bitmap = ImageLoader.loadBitmap(AvatarViewActivity.this, avatarPath);
                if (bitmap != null) {
                    try (FileOutputStream fos = new FileOutputStream(filePath)) {
                        // Quality 100 is the highest JPEG setting.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        // Hands the new file to MediaScannerConnection so other apps can find it;
                        // the callback only logs the path.
                        MediaScannerConnection.scanFile(AvatarViewActivity.this,
                                new String[]{filePath.getAbsolutePath()},
                                new String[]{"image/jpeg"},
                                this::onScanCompleted);
                        //判断文件是否存在
                        if (filePath.exists()) {
                            DialogHelper.showToast(String.format(getString(R.string.save_success_path), GlobalConfig.publicDownloadDir));
                        } else {
                            DialogHelper.showStringToast(R.string.save_fail);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        DialogHelper.showStringToast(R.string.save_fail);
                    }
                } else {
                    DialogHelper.showStringToast(R.string.save_fail);
                }
            }

            private void onScanCompleted(String path, Uri uri) {
                Logger.info(TAG, "MediaScannerConnection " + path);
            }
        });

    }
}
