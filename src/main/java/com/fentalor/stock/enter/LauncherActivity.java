/*
 * Serves as the app's entry screen. It reads push data from the launch intent, ends a repeated
 * launcher start, and asks for privacy consent until consent is stored. It may then show a
 * downloaded splash ad with a three-second skip countdown before it opens MainActivity and
 * finishes. Control runs from onCreate through parseLaunchIntent and showPrivacyDialog to
 * showSplashAd, which hands the next step to scheduleAction or leaves it to the ad's countdown,
 * skip button or click. The shared state is countDownTimer, whose non-null value marks a running
 * countdown, and disposable, the pending config load; onDestroy releases both.
 */
package com.fentalor.stock.enter;

import app.util.KeyValueStore;
import app.util.SafetyUtil;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.AppConfigHolder;
import com.fentalor.stock.utils.ImageLoader;
import com.fentalor.stock.utils.YxUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.ApiUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.AdvertisementData;
import com.yx.basic.utils.log.Logger;

import java.io.File;

import router.LinkOpener;

import app.message.MessageCenter;

import feature.FeatureKey;

import io.reactivex.rxjava3.disposables.Disposable;

import app.entry.SchemeRouter;

import config.MarketConfig;

import lpu.SplashAdManager;

/**
 * APP入口
 */

public class LauncherActivity extends BaseActivity {

    private ImageView adImageView;
    private TextView skipButton;
    /**
     * Holds the subscription from the latest scheduleAction call; it is replaced each time a new
     * action is scheduled.
     */
    private Disposable disposable;
    /**
     * Set by parseLaunchIntent from either the push URI or the intent extras; non-null means this
     * launch carries a push.
     */
    private String pushParam = null;
    private String pushId = null;
    /**
     * Non-null only while the ad countdown runs; onFinish and cancelCountDown reset it, and the
     * click handlers use null to ignore late taps.
     */
    private CountDownTimer countDownTimer;

    private void disposeSubscription(){
        // Disposes only a live subscription, so the method can be called repeatedly, including
        // from onDestroy.
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the immersive setting is in place before the base
        // activity sets up its window.
        UiUtil.keepImmersiveOnVisibilityChange(this);
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        if (!SafetyUtil.checkSignature()) {
            // When the signature check fails, the activity stays without a layout and nothing else
            // in onCreate runs.
            return;
        }
        setContentView(R.layout.activiy_launcher_ad);
        adImageView = findViewById(R.id.imageView);
        skipButton = findViewById(R.id.skipButton);
        parseLaunchIntent();
        if (pushParam != null) {
            // With a live MainActivity, the push goes straight to it and the privacy dialog is
            // skipped; runNow still routes the step through showSplashAd.
            int instances = MainActivity.getActiveInstances();
            if (instances > 0) {
                runNow(this::launchMainWithPush);
                return;
            }
            // Writing the push values back into this intent lets launchActivity forward them
            // later, because it copies all extras of the original intent.
            getIntent().putExtra("zaldavex_push_param", pushParam);
            getIntent().putExtra("zaldavex_push_id", pushId);
        } else if (getIntent().getData() != null && (SchemeRouter.isKnownSchemeName(getIntent().getData().getScheme()))) {
            // A known external scheme is only logged here; the URI reaches MainActivity through
            // the data that launchActivity copies.
            Logger.info(TAG, "\u5916\u90e8\u542f\u52a8App url = " + getIntent().getData());
        } else if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            //已有任务在运行时，重复的Launcher启动直接结束
            Logger.info(TAG, "\u521d\u6b21\u5b89\u88c5\uff0c\u5e94\u7528\u5df2\u7ecf\u542f\u52a8\u4e86\uff0cLauncher\u542f\u52a8\u91cd\u590d\uff0cfinish");
            // A second launcher start while the task already runs closes this screen, so the
            // running task is left as it is.
            finish();
            return;
        } else {
            // MessageCenter is set up only on a plain launch, not for push, scheme or duplicate
            // starts.
            MessageCenter.getInstance().onCreate(this);
        }
        showPrivacyDialog(false);
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    /**
     * 展示隐私协议
     */
    private void showPrivacyDialog(boolean isFromInfo) {
        if (KeyValueStore.getInstance().getBoolean("key_user_privacy_agreement_agree")) {
            // Once consent is stored, every later launch goes straight to the splash-ad step.
            showSplashAd(this::launchMain, 500);
            return;
        }
        String title = "";
        String appName = getString(R.string.app_name);
        String serviceNumber = getString(R.string.fund_service_dialog_number);
        String userAgreementText = getString(R.string.register_agreement);
        String contentMsg;
        // The first dialog (isFromInfo false) has a title and a longer message with five format
        // arguments; the repeat dialog shown after a refusal has no title.
        if (isFromInfo) {
            contentMsg = String.format(getString(R.string.user_service_agreement_tips_2), appName, getString(R.string.register_agreement), getString(R.string.privacy_policy));
        } else {
            title = getString(R.string.service_agreement_dialog_title);
            contentMsg = String.format(getString(R.string.user_service_agreement_tips_1), appName, getString(R.string.register_agreement), getString(R.string.privacy_policy), appName, serviceNumber);
        }
        // For market id 55, the disclaimer text replaces the user-agreement text both in the
        // message and as the span target, so the link lands on the disclaimer words.
        if (MarketConfig.SHIFU.getId() == 55) {
            contentMsg = contentMsg.replace(getString(R.string.register_agreement), getString(R.string.disclaimer));
            userAgreementText = getString(R.string.disclaimer);
        }
        //Spannable显示
        SpannableString spannable = new SpannableString(contentMsg);
        ClickableSpan agreementClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (MarketConfig.SHIFU.getId() == 55) {
                    CommonWebViewActivity.startWithTitleAndUrl(LauncherActivity.this, "", ApiUrls.buildUrl("/webapp/market/generator.html?key=Disclaimer_3"));
                } else {
                    CommonWebViewActivity.startWithTitleAndUrl(LauncherActivity.this, "", ApiUrls.buildUrl("/webapp/market/generator.html?key=AGR008"));
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super removes the default link styling, so the
                // ForegroundColorSpan below supplies the color.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.startWithTitleAndUrl(LauncherActivity.this, "", ApiUrls.buildUrl("/webapp/market/generator.html?key=AGR009"));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan agreementColor = new ForegroundColorSpan(getResources().getColor(R.color.textColorPrimary));
        ForegroundColorSpan privacyColor = new ForegroundColorSpan(getResources().getColor(R.color.textColorPrimary));
        // Spans cover the first occurrence of each link text, and both texts must occur in
        // contentMsg; otherwise indexOf gives -1 and setSpan rejects the range.
        spannable.setSpan(agreementColor, contentMsg.indexOf(userAgreementText), contentMsg.indexOf(userAgreementText) + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(agreementClick, contentMsg.indexOf(userAgreementText), contentMsg.indexOf(userAgreementText) + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(privacyColor, contentMsg.indexOf(getString(R.string.privacy_policy)), contentMsg.indexOf(getString(R.string.privacy_policy)) + getString(R.string.privacy_policy).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(privacyClick, contentMsg.indexOf(getString(R.string.privacy_policy)), contentMsg.indexOf(getString(R.string.privacy_policy)) + getString(R.string.privacy_policy).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        Dialog dialog = DialogHelper.showDialog(this, title, spannable,
                getString(R.string.agree), this::onAgreeClick, getString(R.string.dont_agree_for_the_moment), () -> onAgreementDismissed(isFromInfo), false);
        TextView contentView = dialog.findViewById(R.id.lah);
        if (contentView != null) {
            contentView.setText(spannable);
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans;
            // if the dialog has no such view, the links stay inactive.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void launchMain() {
        launchActivity(MainActivity.class);
    }

    private void launchMainWithPush() {
        // Builds a new intent with only the two push extras, unlike launchActivity, which copies
        // the original data and extras.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("zaldavex_push_param", pushParam);
        intent.putExtra("zaldavex_push_id", pushId);
        startActivity(intent);
        finish();
    }

    private static void noOp() {
    }

    private void onAdClick(AdvertisementData.Data data, Runnable runnable, View v) {
        // Taps after the countdown has ended or been cancelled are ignored, so the runnable cannot
        // run twice.
        if (data == null || countDownTimer == null) {
            return;
        }
        if (data.getJumpUrl() == null) {
            return;
        }
        String jump = data.getJumpUrl();
        // Jump type 1 opens the URL in the in-app web page, and type 2 opens it through
        // LinkOpener; any other type leaves the countdown running. The runnable runs first so the
        // target screen is started after MainActivity.
        if (data.getJumpType() == 1) {
            cancelCountDown();
            runnable.run();
            CommonWebViewActivity.startWithTitleAndUrl(v.getContext(), "", jump);
        } else if (data.getJumpType() == 2) {
            cancelCountDown();
            // An IPO-center link needs a logged-in user: MainActivity opens after the login screen
            // returns, and the link opens only on RESULT_OK.
            if (YxUtils.isIpoCenterLink(jump) && !SingleManager.getUserInfo().isLogin()) {
                startActivityForResult(new Intent(this, LoginActivity.class), (activity, requestCode, resultCode, data1) -> {
                    runnable.run();
                    if (resultCode == Activity.RESULT_OK) {
                        LinkOpener.open(LauncherActivity.this, jump);
                    }
                });
                return;
            }
            runnable.run();
            LinkOpener.open(v.getContext(), jump);
        }
    }

    private void onSkipClick(Runnable runnable, View view) {
        if (countDownTimer == null) {
            return;
        }
        // The countdown is cancelled first so onFinish cannot run the runnable a second time.
        cancelCountDown();
        runnable.run();
    }

    private void onAgreeClick() {
        // Consent does not open MainActivity at once; it passes through the same splash-ad step as
        // a returning user.
        runNow(this::acceptPrivacyAndEnter);
    }

    private void onAgreementDismissed(boolean isFromInfo) {
        if (!isFromInfo) {
            // The first refusal shows the dialog again in its second form; refusing that one
            // closes the app screen.
            showPrivacyDialog(true);
        } else {
            finish();
        }
    }

    private void acceptPrivacyAndEnter() {
        // The flag is stored before the SDK is initialised, so the next launch skips the dialog.
        KeyValueStore.getInstance().putBoolean("key_user_privacy_agreement_agree", true);
        BaseApplication.getInstance().initSdk();
        launchActivity(MainActivity.class);
    }

    /**
     * 解析启动Intent中的推送信息
     */
    private void parseLaunchIntent() {
        Logger.debug(TAG, "init");
        try {
            Uri uri = getIntent().getData();
            // 判断boolean是否同时满足下述2个条件：
            // 1. 跳转URL的协议 = "yxpush"
            // 2. 跳转URL的授权地址 = "yx.zaldavex.push"
            if (uri != null && TextUtils.equals("yxpush", uri.getScheme()) &&
                    TextUtils.equals("yx.zaldavex.push", uri.getHost())) {
                pushParam = uri.getQueryParameter("param");
                pushId = uri.getQueryParameter("taskId");
                Logger.debug(TAG, "receive scheme push:" + pushParam + " pushId:" + pushId);

            } else {
                // 判断Intent中是否有usmart_push_param，有的话，即直接使用该字段的信息，即可获得消息推送信息
                if (getIntent().hasExtra("zaldavex_push_param")) {
                    // Extras are read only when the push URI does not match; in that branch each
                    // value stays null when its extra is missing.
                    pushParam = getIntent().getStringExtra("zaldavex_push_param");
                    Logger.info(TAG, "receive push:" + pushParam);
                }
                //是否有taskId
                if (getIntent().hasExtra("zaldavex_push_id")) {
                    pushId = getIntent().getStringExtra("zaldavex_push_id");
                    Logger.info(TAG, "receive pushId:" + pushId);
                }
            }
        } catch (Exception e) {
            // On an exception the push fields keep whatever was assigned before it, possibly only
            // one of the two.
            Logger.error(TAG, e);
            Logger.warn(TAG, "on LauncherActivity init error");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from running the runnable after the activity is
        // destroyed.
        cancelCountDown();
        disposeSubscription();
    }

    private void scheduleAction(Runnable runnable) {
        // The earlier subscription is disposed first, so only the most recently scheduled runnable
        // stays pending.
        disposeSubscription();
        disposable = AppConfigHolder.INSTANCE.loadConfigAsync(runnable);
    }

    private void runNow(Runnable runnable) {
        // Passes a zero delay to showSplashAd, which makes the same choice between showing the ad
        // and calling scheduleAction.
        showSplashAd(runnable, 0);
    }

    private void showSplashAd(Runnable runnable, long delay) {
        //判断是否打开了启动闪屏
        if (!SingleManager.getFeatureStrategy().isFeatureEnabled(FeatureKey.MARKETING_FLASHSCREEN)) {
            scheduleAction(runnable);
            return;
        }
        // While an ad is still loading it is not shown; requestAd is called and the step proceeds
        // without waiting.
        if (SplashAdManager.isLoading()) {
            //广告还在加载中 不展示
            SplashAdManager.requestAd(this);
            scheduleAction(runnable);
            return;
        }
        if (SplashAdManager.isDownloaded()) {
            File adFile = SplashAdManager.getAdFile(this);
            if (adFile.exists()) {
                // The config load still starts, but with a no-op; the real runnable is left to the
                // countdown, the skip button or an ad click.
                scheduleAction(LauncherActivity::noOp);
                AdvertisementData.Data data = SplashAdManager.getAdData();
                //需要展示广告
                adImageView.setVisibility(View.VISIBLE);
                adImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                ImageLoader.display(this, adFile, adImageView);
                adImageView.setOnClickListener(v -> onAdClick(data, runnable, v));
                skipButton.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = skipButton.getLayoutParams();
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    int statusBarHeight = UiUtil.getStatusBarHeight(this);
                    ((ViewGroup.MarginLayoutParams) params).setMargins(0, statusBarHeight + UiUtil.dp2px(12), UiUtil.dp2px(20), 0);
                    skipButton.setLayoutParams(params);
                }
                skipButton.setOnClickListener(v -> onSkipClick(runnable, v));
                //倒数
                countDownTimer = new CountDownTimer(3000, 1000) {
                    private long elapsedTimeMs = 0;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The label uses its own elapsed counter rather than millisUntilFinished:
                        // the first tick shows 3000/1000 = 3, then 2, then 1, and onFinish shows
                        // 0.
                        long leftTimeMs = 3000 - elapsedTimeMs;
                        Log.d("CountDownTimer", "millisUntilFinished=" + millisUntilFinished + ", timeLeft=" + leftTimeMs);
                        String msg = getString(R.string.skip_s, leftTimeMs / 1000);
                        skipButton.setText(msg);
                        elapsedTimeMs += 1000;
                    }

                    @Override
                    public void onFinish() {
                        Log.d("CountDownTimer", "onFinish");
                        // The field is cleared before the runnable runs, so a tap arriving
                        // afterward is ignored by the click handlers.
                        countDownTimer = null;
                        String msg = getString(R.string.skip_s, 0);
                        skipButton.setText(msg);
                        runnable.run();
                    }
                }.start();
                SplashAdManager.markShown();
            } else {
                // The ad is marked downloaded but its file is missing, so the step proceeds as if
                // no ad existed and a new one is requested.
                SplashAdManager.requestAd(this);
                scheduleAction(runnable);
                return;
            }
            // After an ad is shown, another request is issued, presumably so a later launch has an
            // ad ready.
            SplashAdManager.requestAd(this);
        } else {
            SplashAdManager.requestAd(this);
            scheduleAction(runnable);
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Clearing the field after cancelling marks the countdown as over for the click
            // handlers.
            countDownTimer = null;
        }

    }

    private void launchActivity(Class<? extends Activity> clz) {
        Intent intent = new Intent(this, clz);
        Intent originIntent = getIntent();
        if (originIntent != null) {
            // MainActivity gets the original data and all extras. pushParam overrides any
            // zaldavex_push_param extra.
            intent.setData(originIntent.getData());
            Bundle extras = originIntent.getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (pushParam != null) {
                intent.putExtra("zaldavex_push_param", pushParam);
            }
        }
        startActivity(intent);
        // Finishing removes the launcher screen, so Back from MainActivity does not return to it.
        finish();
    }
}
