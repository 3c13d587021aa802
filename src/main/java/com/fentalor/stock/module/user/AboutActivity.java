package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import app.settings.GlobalSettingManager;

import app.util.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ActivityAboutBinding;
import com.fentalor.stock.module.config.bean.OrganizationInfoResponseV2;
import com.fentalor.stock.module.update.api.CheckUpdateResponse;
import com.fentalor.stock.module.update.api.UpdateLoader;
import com.fentalor.stock.module.update.view.UpdateDialogActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.utils.ResourceUtils;
import com.yx.basic.base.BaseBindActivity;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.log.Logger;

import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.view.RxView;

import update.UpdateHelper;

import io.reactivex.rxjava3.disposables.Disposable;

import kotlin.Unit;

import config.MarketConfig;

public class AboutActivity extends BaseBindActivity<ActivityAboutBinding> implements View.OnClickListener {

    /**
     * Data from the last successful update check. It stays null until onUpdateResponse gets a
     * success, and while it is null performUpdateCheck sends a new request instead of acting.
     */
    private CheckUpdateResponse latestUpdate;

    /**
     * Read from the "key_upgrade" extra. When true, a found update is acted on as soon as the
     * response arrives, with no click needed.
     */
    private boolean upgradeRequested = false;

    /**
     * Holds the pending update request so a newer request or onDestroy can dispose it before a
     * late response reaches the views.
     */
    private Disposable updateDisposable;

    public static void start(Context context) {
        startWithUpgrade(context, false);
    }

    /**
     * Writes the flag under "key_upgrade", the same key onCreate reads; start passes false.
     */
    public static void startWithUpgrade(Context context, boolean upgrade) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("key_upgrade", upgrade);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        upgradeRequested = getIntent().getBooleanExtra("key_upgrade", false);

        // Runs before the views are filled; the response arrives later on the main thread through
        // onUpdateResponse.
        requestUpdateCheck();

        OrganizationInfoResponseV2 organization = AppConfigHolder.instance.getOrganizationInfo();
        String companyName = organization.getAboutNameForLang();
        String aboutTitle = String.format(getString(R.string.about_pattern), companyName);
        String introduction = organization.getIntroduction();
        String desc = organization.getDesc();
        String officialSite = organization.getOfficialSite();

        String copyRight = organization.getCopyright();
        if (TextUtils.isEmpty(copyRight)) {
            copyRight = String.format(getString(R.string.all_right_reserved_pattern), organization.getEnFullName());
        }
        String version = ResourceUtils.getFormattedString(R.string.show_version_format, organization.getVersionPrefixForLang() , AppUtils.getVersionName(this));
        ((ActivityAboutBinding)mViewBinding).yoh.setText(version);

        ((ActivityAboutBinding)mViewBinding).ap.setTitle(aboutTitle);
        ((ActivityAboutBinding)mViewBinding).du.setText(introduction);
        ((ActivityAboutBinding)mViewBinding).yew.setText(desc);
        ((ActivityAboutBinding)mViewBinding).appLink.setText(officialSite);
        ((ActivityAboutBinding)mViewBinding).vvy.setText(copyRight);
        //隐藏 没有官网的链接
        if (TextUtils.isEmpty(officialSite)) {
            ((ActivityAboutBinding)mViewBinding).appLink.setVisibility(View.GONE);
        }
        // Hides the registration agreement link only when this market config value equals 55.
        if (55 == MarketConfig.SHIFU.getValue()) {
            findViewById(R.id.tv_register_agreement).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initBaseView() {
        ((ActivityAboutBinding)mViewBinding).ap.setLeftViewOnClickListener(this::onBackClicked);
        // throttleFirst lets the first click through and drops further clicks for one second, so
        // rapid taps start a single check. Errors from the stream are only logged.
        RxView.clicks(((ActivityAboutBinding)mViewBinding).rbw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onUpdateTriggered, this::logUpdateError);

        ((ActivityAboutBinding)mViewBinding).tvPrivacyPolicy.setOnClickListener(this);
        ((ActivityAboutBinding)mViewBinding).tvRegisterAgreement.setOnClickListener(this);
        ((ActivityAboutBinding)mViewBinding).disclaimerTv.setOnClickListener(this);
        ((ActivityAboutBinding)mViewBinding).appLink.setOnClickListener(this);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onUpdateTriggered(Unit unit) throws Throwable {
        performUpdateCheck();
    }

    /**
     * With no data it requests again. With no update it shows the "latest version" message. With
     * an update but auto-update off, it switches auto-update on and restyles the button. Otherwise
     * it opens a store or the update dialog, depending on the channel. Example: on a channel
     * matched by none of the store branches, with auto-update on and an update present, it reaches
     * the last else and shows the download dialog.
     */
    private void performUpdateCheck() {
        if (latestUpdate != null) {
            if (latestUpdate.update) {
                if (UpdateHelper.getInstance().isAutoUpdate()) {
                    // Opens the market details page only when both channel checks pass and the
                    // response's mainland flag is false; the callback then shows the update
                    // dialog.
                    if (YxUtils.isHuaweiChannel() && YxUtils.isHuaweiMarketInstalled(this) && !latestUpdate.mainland) {
                        YxUtils.openMarketDetails(this, getPackageName(), this::onMainlandUpdate);
                    } else if (TextUtils.equals("googleplay", GlobalConfig.getChannelFromManifest())){
                        YxUtils.openSelfInGooglePlay(this);
                    } else if (GlobalSettingManager.getInstance().isAppUpgradeFromGoogleplay() && YxUtils.isFeatureEnabled()){
                        if (!YxUtils.openSelfInGooglePlay(this)) {
                            showUpdateDialog(latestUpdate);
                        }
                    } else {
                        showUpdateDialog(latestUpdate);
                    }
                } else {
                    // When auto-update is off, the first click on an available update only enables
                    // it and restyles the button, so the dialog needs a second click.
                    UpdateHelper.getInstance().setAutoUpdate(true);
                    ((ActivityAboutBinding)mViewBinding).rbw.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_bg_update));
                    ((ActivityAboutBinding)mViewBinding).rbw.setText(R.string.check_new_version);
                    DialogHelper.showStringMessage(R.string.have_new_version);
                }
            } else {
                DialogHelper.showStringMessage(R.string.current_version_is_latest);
            }
        } else {
            requestUpdateCheck();
        }
    }

    private void onMainlandUpdate() {
        showUpdateDialog(latestUpdate);
    }

    private void logUpdateError(Throwable throwable) throws Throwable {
        Logger.error(TAG, throwable);
    }

    @Override
    public void onClick(View view) {
        // Each agreement case builds a web URL from a fixed path and key and opens it in
        // CommonWebViewActivity with an empty title.
        switch (view.getId()) {
            case R.id.tv_privacy_policy:
                String privacyUrl = ApiUrls.buildWebUrl("/webapp/market/generator.html?key=AGR009");
                CommonWebViewActivity.startWithTitleAndUrl(this, "", privacyUrl);
                break;
            case R.id.app_link:
                String webUrl = AppConfigHolder.instance.getOrganizationInfo().getOfficialSite();
                // The official site is first sent to any app that handles ACTION_VIEW for the URI.
                // If starting that throws, for example when no app handles it, the in-app web view
                // opens the same URL instead.
                try {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(webUrl));
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } catch (Exception e) {
                    CommonWebViewActivity.startWithTitleAndUrl(this, "", webUrl);
                }
                break;
            case R.id.tv_register_agreement:
                String registerUrl = ApiUrls.buildWebUrl("/webapp/market/generator.html?key=AGR008");
                CommonWebViewActivity.startWithTitleAndUrl(this, "", registerUrl);
                break;
            case R.id.disclaimer_tv:
                String disclaimerUrl = ApiUrls.buildWebUrl("/webapp/market/generator.html?key=Disclaimer_3");
                CommonWebViewActivity.startWithTitleAndUrl(this, "", disclaimerUrl);
                break;
            default:
                break;
        }
    }

    private void showUpdateDialog(CheckUpdateResponse checkUpdateResponse) {
        // On the "googleplay" channel no dialog opens, so every caller does nothing visible there.
        if (!TextUtils.equals("googleplay", GlobalConfig.getChannelFromManifest())) {
            UpdateDialogActivity.start(this, checkUpdateResponse,
                    UpdateDialogActivity.pageModeDownload);
        }
    }

    /**
     * Disposes any running request first, so only the newest response updates latestUpdate and the
     * button.
     */
    public void requestUpdateCheck() {
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }

        updateDisposable = new UpdateLoader().checkAppUpdate(GlobalConfig.getChannelId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUpdateResponse,AboutActivity::printError);
    }

    /**
     * A failed response is ignored, which leaves latestUpdate and the button as they were.
     */
    private void onUpdateResponse(BaseResponse<CheckUpdateResponse> response) throws Throwable {
        if (response.isSuccess()) {
            this.latestUpdate = response.getData();
            if (response.getData().update) {
                ((ActivityAboutBinding)mViewBinding).rbw.setText(R.string.check_new_version);
                ((ActivityAboutBinding)mViewBinding).rbw.setBackground(
                    ContextCompat.getDrawable(this, R.drawable.shape_bg_update));
                // Turning auto-update on here sends performUpdateCheck to the store-or-dialog
                // branch instead of the enable branch.
                UpdateHelper.getInstance().setAutoUpdate(true);
                // When opened with the upgrade flag, the update is acted on now that latestUpdate
                // is set.
                if (upgradeRequested) {
                    performUpdateCheck();
                }
            } else {
                ((ActivityAboutBinding)mViewBinding).rbw.setText(R.string.current_version_is_latest);
                ((ActivityAboutBinding)mViewBinding).rbw.setBackground(
                    ContextCompat.getDrawable(this, R.drawable.shape_bg_version));
            }
        }
    }

    private static void printError(Throwable throwable) throws Throwable {
        throwable.printStackTrace();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops delivery of a late response after the views are gone.
        if (updateDisposable != null && !updateDisposable.isDisposed()) {
            updateDisposable.dispose();
        }
    }
}
