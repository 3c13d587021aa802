/*
 * Runs the in-app update dialog in two stages. A tip page shows the title, the version and bolded
 * release notes, and a download page shows progress and then launches the installer. start passes
 * a CheckUpdateResponse and a page mode, and initBaseView shows the tip page for mode 0 and the
 * download page otherwise. On the googleplay channel the tip's update button opens the store
 * listing; otherwise it switches to the download page. The download page creates a
 * DownloadCallback that records downloadState and posts view updates with runOnUiThread, and the
 * click handlers branch on that state to start, retry, install or move the download to the
 * background. When updateMode is 1, the close icon and the back key are disabled and a single
 * update button is used; otherwise a confirm/cancel pair replaces it.
 */
package com.fentalor.stock.module.update.view;

import app.util.UiUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.ElkLog;
import com.yx.basic.utils.log.ElkLogUploader;
import com.yx.basic.utils.log.Logger;

import java.io.File;

import io.reactivex.rxjava3.disposables.Disposable;

import update.DownloadCallback;
import update.InstallIntentHelper;
import update.UpdateHelper;

public class UpdateDialogActivity extends BaseActivity {

    /**
     * Values for the pageMode extra. Only pageModeTip is compared, so any other value opens the
     * download page.
     */
    public static int pageModeTip = 0;
    public static int pageModeDownload = 1;

    private CheckUpdateResponse updateInfo;
    private ViewGroup contentContainer;
    /**
     * Created in showDownloadLayout. The confirm and update click handlers dereference it, so they
     * rely on that page having been built.
     */
    public DownloadCallback downloadListener;
    private Intent installIntent;

    /**
     * Static, so it reflects the last instance that resumed or stopped.
     */
    public static boolean isForeground;
    /**
     * Static handle that finish disposes when it is non-null.
     */
    public static Disposable downloadTask;
    /**
     * downloadState becomes downloading on the first progress report with a nonzero total, then
     * done or failed. The callbacks write it on the downloader's calling thread, and the click
     * handlers read it on the UI thread.
     */
    private final int stateIdle = 0;
    private final int stateDownloading = 1;
    private final int stateDone = 2;
    private final int stateFailed = 3;
    private int downloadState = stateIdle;
    private int pageMode = 0;

    private ImageView logoView;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView updateButton;
    private TextView confirmButton;

    /**
     * Launches from BaseApplication's top activity. Exceptions, such as one from a null top
     * activity, are logged rather than thrown. The response travels as a Serializable extra under
     * the key "data".
     */
    public static void start(Context context, CheckUpdateResponse response, int pageMode) {
        try {
            Intent intent = new Intent(context, UpdateDialogActivity.class);
            intent.putExtra("data", response);
            intent.putExtra("pageMode", pageMode);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            BaseApplication.getTopActivity().startActivity(intent);
        } catch (Exception e) {
            Logger.error("UpdateDialogActivity", e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected boolean showZaldaVex() {
        return false;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        contentContainer = findViewById(R.id.content_layout);
        pageMode = getIntent().getIntExtra("pageMode", 0);
        // A missing extra closes the dialog before any page is built.
        updateInfo = (CheckUpdateResponse) getIntent().getSerializableExtra("data");
        if (updateInfo == null) {
            finish();
            return;
        }
        if (pageMode == pageModeTip) {
            showUpdateTip();
        } else {
            showDownloadLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Mode 1 is the forced mode: back is swallowed so the dialog stays open.
        if (updateInfo.updateMode == 1) {
            return;
        }
        super.onBackPressed();
    }

    private void showUpdateTip() {
        // Clearing first makes a page switch replace the content rather than stack it.
        contentContainer.removeAllViews();
        ViewGroup tipView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_update_tip, null);
        ((TextView) tipView.findViewById(R.id.tv_title)).setText(updateInfo.title);
        ((TextView) tipView.findViewById(R.id.tv_tips)).setText(getString(R.string.find_new_version, updateInfo.versionNo));
        ((TextView) tipView.findViewById(R.id.tv_content)).setText(updateInfo.getContentSpan());
        tipView.findViewById(R.id.ic_close).setOnClickListener(this::onCloseClick);
        // In forced mode the close icon is hidden, so the only exit is updating.
        tipView.findViewById(R.id.ic_close).setVisibility(updateInfo.updateMode == 1 ? View.GONE : View.VISIBLE);
        tipView.findViewById(R.id.tv_update).setOnClickListener(this::onUpdateClick);
        contentContainer.addView(tipView);
    }

    private void onCloseClick(View view) {
        // The shared helper is stopped before the dialog closes.
        UpdateHelper.getInstance().stop();
        finish();
    }

    /**
     * Each callback sets downloadState on the calling thread first, then hands the view work to
     * the UI thread, so a click can already see the new state before the views change.
     */
    private DownloadCallback createDownloadListener() {
        return new DownloadCallback() {
            private void showStarted() {
                // update_process is formatted with an integer percent; the started view shows 0.
                progressText.setText(String.format(BaseApplication.getAppContext()
                        .getString(R.string.update_process), 0));
                progressBar.setVisibility(View.VISIBLE);
                updateButton.setEnabled(false);
                updateButton.setText(R.string.download_new_version_tip);
            }

            private void showDownloaded(File file) {
                progressText.setText(R.string.update_download_success);
                logoView.setImageDrawable(ResourceUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_done));
                // confirmButton exists only in the non-forced layout, hence the null checks here
                // and in the other views.
                if (confirmButton != null) {
                    confirmButton.setBackground(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                            R.drawable.shape_bg_download_able));
                    confirmButton.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.white));
                    confirmButton.setText(R.string.install);
                }
                progressBar.setVisibility(View.GONE);
                updateButton.setEnabled(true);
                updateButton.setText(R.string.click_install);
                // The intent is kept so the install buttons can reopen the installer later. It is
                // also started right away once the file is ready, if one could be built.
                installIntent = InstallIntentHelper.INSTANCE.getInstallIntent(file);
                if (installIntent != null) {
                    startActivity(installIntent);
                }
            }

            private void showProgress(long current, long total) {
                // Example: 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
                // Multiplying before dividing keeps integer precision, and long keeps large byte
                // counts from overflowing.
                long percent = current * 100L / total;
                logoView.setImageDrawable(ResourceUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_download));
                progressText.setText(String.format(BaseApplication.getAppContext()
                        .getString(R.string.update_process), percent));
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) percent);
                updateButton.setEnabled(false);
                updateButton.setText(R.string.download_new_version_tip);
                if (confirmButton != null) {
                    confirmButton.setBackground(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                            R.drawable.shape_bg_download_stroke));
                    confirmButton.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(),
                            R.color.dialogOkBtnTextColor));
                    confirmButton.setText(R.string.background_download);
                }
            }

            private void showFailed(String msg) {
                if (confirmButton != null) {
                    confirmButton.setBackground(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                            R.drawable.shape_bg_download_able));
                    confirmButton.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.white));
                    confirmButton.setText(R.string.retry_download);
                }
                logoView.setImageDrawable(ResourceUtils.getDrawable(BaseApplication.getAppContext(),
                        R.drawable.ic_download_wrong));
                progressBar.setVisibility(View.GONE);
                // Appends the callback's message in square brackets after the localized failure
                // text.
                progressText.setText(String.format("%s [%s]", ResourceUtils.getString(R.string.download_fail), msg));
                updateButton.setEnabled(true);
                updateButton.setText(R.string.retry_download);
            }

            @Override
            public void onError(String url, @Nullable Throwable throwable, String msg) {
                downloadState = stateFailed;
                runOnUiThread(() -> showFailed(msg));
                // Reporting runs on the shared thread pool, off the callback thread.
                reportErrorAsync(url, throwable, msg);
            }

            @Override
            public void onComplete(File file) {
                downloadState = stateDone;
                runOnUiThread(() -> showDownloaded(file));
            }

            @Override
            public void onProgress(long current, long total) {
                // A zero total would divide by zero in showProgress, so such reports are dropped
                // and the state is left unchanged.
                if (total == 0L) {
                    return;
                }
                downloadState = stateDownloading;
                runOnUiThread(() -> showProgress(current, total));
            }

            @Override
            public void onStart() {
                // onStart does not change downloadState; it stays idle until the first progress
                // report arrives.
                runOnUiThread(() -> showStarted());
            }
        };
    }

    private void reportErrorAsync(String url, Throwable throwable, String retry) {
        SingleManager.getThreadPool().execute(() -> reportError(url, throwable, retry));
    }

    /**
     * The code is -1 when a throwable is present and null otherwise. The message goes into desc in
     * both cases, and the throwable itself is not included in the log.
     */
    private static void reportError(String url, Throwable throwable, String retry) {
        ElkLog log = new ElkLog();
        log.setUrl(url);
        log.setType("UpgradeError");
        if (throwable != null) {
            log.setCode("-1");
            log.setDesc(retry);
        } else {
            log.setCode(null);
            log.setDesc(retry);
        }

        ElkLogUploader.upload(log);
    }

    private void startDownload() {
        // Every start and retry passes the same listener instance.
        UpdateHelper.getInstance().loadUpdate(updateInfo, downloadListener);
    }

    private void showDownloadLayout() {
        // On the googleplay channel no download page is built and the container is left as it was.
        String channel = GlobalConfig.getChannelFromManifest();
        if (TextUtils.equals(channel, "googleplay")) {
            return;
        }
        contentContainer.removeAllViews();
        ViewGroup downloadView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_update_download, null);
        logoView = downloadView.findViewById(R.id.iv_download_logo);
        progressText = downloadView.findViewById(R.id.tv_progress);
        progressBar = downloadView.findViewById(R.id.pb_progressbar);
        progressBar.setMax(100);
        updateButton = downloadView.findViewById(R.id.tv_update);
        // The non-forced layout hides the single button and adds a confirm/cancel row. In mode 1
        // only updateButton takes clicks.
        if (updateInfo.updateMode != 1) {
            updateButton.setVisibility(View.GONE);
            // Inflating with the parent but attachToRoot false gives the row proper layout params
            // before addView.
            downloadView.addView(LayoutInflater.from(this).inflate(R.layout.layout_download_choice, downloadView, false));
            confirmButton = downloadView.findViewById(R.id.tv_confirm);
            downloadView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClick);
            confirmButton.setOnClickListener(this::onConfirmClick);
        }
        // The listener must exist before startDownload runs and before any click reaches the
        // handlers.
        downloadListener = createDownloadListener();
        updateButton.setOnClickListener(this::onUpdateButtonClick);
        contentContainer.addView(downloadView);
        // The download starts as soon as the page is shown, without waiting for a click. onStart
        // is not called here, so the layout's initial views remain until progress arrives.
        startDownload();
    }

    private void onConfirmClick(View view) {
        if (downloadState == stateDone) {
            if (installIntent != null) {
                startActivity(installIntent);
            }
        } else if (downloadState == stateFailed) {
            // Feeding 0 of 100 through the listener resets the views to 0% and sets the state back
            // to downloading before the retry starts.
            downloadListener.onProgress(0, 100);
            startDownload();
        } else {
            // In any other state (idle or downloading), the download moves to the background and
            // the dialog closes.
            UpdateHelper.getInstance().downloadInBackground();
            finish();
        }
    }

    private void onCancelClick(View view) {
        UpdateHelper.getInstance().stop();
        finish();
    }

    private void onUpdateButtonClick(View view) {
        // While downloading, a click does nothing; the button is also disabled in that state.
        if (downloadState == stateIdle) {
            downloadListener.onStart();
            startDownload();
        } else if (downloadState == stateDone) {
            if (installIntent != null) {
                startActivity(installIntent);
            }
        } else if (downloadState == stateFailed) {
            downloadListener.onProgress(0, 100);
            startDownload();
        }
    }

    private void setupWindow() {
        setFinishOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Leaves a 32 dp margin on each side. Example: on a 1080 px wide screen where 32 dp is 84
        // px, the width is 1080 − 168 = 912 px.
        lp.width = UiUtil.getScreenWidth(this) - UiUtil.dp2px(32.0F) * 2;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
        setupWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is cleared only when a different activity is on top; stopping while this one is
        // still top keeps it true.
        if (BaseApplication.getTopActivity() != null && BaseApplication.getTopActivity() != this) {
            isForeground = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // downloadTask is static, so finishing any instance disposes it.
        if (downloadTask != null) {
            downloadTask.dispose();
        }
        overridePendingTransition(0, 0);
    }

    private void onUpdateClick(View view) {
        String channel = GlobalConfig.getChannelFromManifest();
        // The same channel check as in showDownloadLayout sends googleplay users to the store
        // instead of the in-app download.
        if (TextUtils.equals(channel, "googleplay")) {
            YxUtils.openSelfInGooglePlay(this);
        } else {
            showDownloadLayout();
        }
    }
}
