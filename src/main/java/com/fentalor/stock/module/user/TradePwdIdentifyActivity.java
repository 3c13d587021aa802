/*
 * Collects an identity-document number and verifies it with the server, as one step of resetting
 * or of setting a trade password. openWithIdentifyType first fetches the user's document type and
 * only then launches the screen, putting that type and a mode flag in the intent. onCreate reads
 * both extras, picks a layout by mode, and initViews with refreshIdentifyHint adapt the title,
 * remark and input content type to the document type. After a successful verify, setting mode
 * opens the set-password dialog, while reset mode moves on to TradePwdPhoneActivity and passes its
 * RESULT_OK back to this screen's caller.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;


import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.net.StockBaseObserver;
import app.quote.dialog.CommonDialog;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.TradeAuthDefaults;
import com.fentalor.stock.views.NumberFormatView;
import com.fentalor.stock.views.TitleBar;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.IdentifyTypeResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;

public class TradePwdIdentifyActivity extends BaseActivity {

    private NumberFormatView identifyEt;

    private Button nextBtn;

    private TextView messageTv;

    private TextView remarkTv;

    /**
     * Document type code from the "key_identify_type" extra, defaulting to 1 when absent;
     * refreshIdentifyHint maps 1, 2, 3, 4, 6 and 7 to specific texts and any other value to the
     * generic one.
     */
    private int identifyType;

    private UserLoader userLoader = new UserLoader();

    private TextView identifyTypeTv;

    /**
     * True when opened in setting mode. It selects the layout, the path taken after a successful
     * verify, whether errors show inline or as a toast, and whether system back asks for
     * confirmation.
     */
    private boolean isSettingPassword;

    private void onNextClick(View view) {
        submitIdentifyId();
    }

    /**
     * The title-bar back button asks for confirmation in both modes, unlike onBackPressed, which
     * closes directly in setting mode; "yes" calls finish without setting a result.
     */
    private void onGiveUpClick(View view) {
        DialogHelper.showWithHint(
                this,
                getString(R.string.give_up_reset_trade_password),
                getString(R.string.yes),
                this::finish,
                getString(R.string.no),
                null
        );
    }

    /**
     * Returns silently unless the caller is a BaseActivity, because the request is bound to that
     * activity's lifecycle. The screen opens only when getIdentifyType succeeds; on failure the
     * server message is toasted and nothing is started.
     */
    public static void openWithIdentifyType(Activity activity, boolean isSettingPassword) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        UserLoader userLoader = new UserLoader();
        userLoader.getIdentifyType()
                .compose(((BaseActivity) activity).bindToLifecycle())
                .compose(new DelayedTipTransformer<>(activity))
                .subscribe(new StockBaseObserver<BaseResponse<IdentifyTypeResponse>>() {

                    @Override
                    public void onNext(BaseResponse<IdentifyTypeResponse> response) {
                        if (response.isSuccess()) {
                            Intent intent = new Intent(activity, TradePwdIdentifyActivity.class);
                            // These extra keys must match the ones read in onCreate, or the screen
                            // falls back to type 1 and reset mode.
                            intent.putExtra("key_identify_type", response.getData().getIdentifyType());
                            intent.putExtra("KEY_IS_SETTING_TRADE_PASSWORD", isSettingPassword);
                            activity.startActivity(intent);
                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }

                });
    }

    private void initViews() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        identifyTypeTv = findViewById(R.id.identify_type_tv);
        identifyEt = findViewById(R.id.identify_et);
        remarkTv = findViewById(R.id.tvRemark);
        identifyEt.getEditText().setHint(ResourceUtils.getString(R.string.input_identify_id));
        identifyEt.setTitleVisibility(View.GONE);
        nextBtn = findViewById(R.id.next_btn);
        messageTv = findViewById(R.id.tv_message);

        titleBar.getLeftView().setOnClickListener(view -> this.onGiveUpClick(view));

        identifyEt.setAfterTextChangeListener(editable -> this.onInputChanged(editable));

        findViewById(R.id.service_layout).setOnClickListener(view -> this.onServiceClick(view));

        // Must run after every findViewById above, because refreshIdentifyHint writes to
        // identifyTypeTv, identifyEt and remarkTv.
        setupNextButton();
    }

    /**
     * Picks title, remark and content type from identifyType. Example: type 4 gets its own title
     * but shares type 2's remark and content type 3, while type 3 uses content type 2.
     */
    private void refreshIdentifyHint() {
        String title, desc;
        if (identifyType == 1) {// 内地
            title = ResourceUtils.getString(R.string.input_mainland_id_card);
            desc = ResourceUtils.getString(R.string.remark_mainland_id_card);
            identifyEt.setContentType(2);
        } else if (identifyType == 2) {// 香港
            title = ResourceUtils.getString(R.string.input_hk_id_card);
            desc = ResourceUtils.getString(R.string.remark_hk_id_card);
            identifyEt.setContentType(3);
        } else if (identifyType == 4) {// 香港永久居民
            title = ResourceUtils.getString(R.string.input_hk_permanent_id_card);
            desc = ResourceUtils.getString(R.string.remark_hk_id_card);
            identifyEt.setContentType(3);
        } else if (identifyType == 3) {// 护照
            title = ResourceUtils.getString(R.string.input_passport);
            desc = ResourceUtils.getString(R.string.remark_input_id_card_normal);
            identifyEt.setContentType(2);
        } else if (identifyType == 6) {// 台湾居民/台湾身份证
            title = ResourceUtils.getString(R.string.input_taiwan_id_card);
            desc = ResourceUtils.getString(R.string.remark_input_id_card_normal);
            identifyEt.setContentType(2);
        } else if (identifyType == 7) {// 澳门居民/澳门身份证
            title = ResourceUtils.getString(R.string.input_aomen_id_card);
            desc = ResourceUtils.getString(R.string.remark_aomen_id_card);
            identifyEt.setContentType(2);
        } else {
            title = ResourceUtils.getString(R.string.input_identify_id);
            desc = ResourceUtils.getString(R.string.remark_default_id_card);
            identifyEt.setContentType(3);
        }
        identifyTypeTv.setText(title);
        identifyTypeTv.setVisibility(View.VISIBLE);
        // findViewById returns null when the inflated layout has no tvRemark, so this guard lets
        // such a layout skip only the remark.
        if (remarkTv != null) {
            remarkTv.setText(desc);
        }
    }

    /**
     * Any edit clears a previous inline server error. Next is enabled only while getInputString is
     * non-empty, so an empty ID is never submitted.
     */
    private void onInputChanged(Editable editable) {
        if (messageTv != null) {
            messageTv.setText("");
        }

        nextBtn.setEnabled(!TextUtils.isEmpty(identifyEt.getInputString()));
    }

    private void setupNextButton() {
        refreshIdentifyHint();

        nextBtn.setOnClickListener(view -> this.onNextClick(view));
    }

    /**
     * 身份验证成功后， 检查安全设置
     */
    private void startSecurityCheck() {
        // Reached only after the ID was verified in setting mode. Every callback except onSuccess
        // just delegates to TradeAuthDefaults. onSuccess also returns RESULT_OK to the
        // caller and closes this screen.
        TradeAuthUtil.showSetTradePasswordDialogDirect(this, new TradeAuthUtil.TradeAuthCallback() {
            @Override
            public void onSuccess() {
                // Inside this anonymous class, `this` is the callback object, not the activity, so
                // each TradeAuthDefaults call receives the callback.
                TradeAuthDefaults.onSuccess(this);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public boolean isBioUnlockAvailable() {
                return TradeAuthDefaults.isBioUnlockAvailable(this);
            }

            @Override
            public void onBioUnlockClicked(CommonDialog dialog) {
                TradeAuthDefaults.onBioUnlockClicked(this, dialog);
            }

            @Override
            public boolean shouldShowError() {
                return TradeAuthDefaults.shouldShowError(this);
            }

            @Override
            public void onFailed(int errorCode, String message) {
                TradeAuthDefaults.onFailed(this, errorCode, message);
            }

            @Override
            public void onTokenReceived(BaseResponse baseResponse) {
                TradeAuthDefaults.onTokenReceived(this ,  baseResponse);
            }
        });
    }

    /**
     * 提交身份id
     */
    private void submitIdentifyId() {
        // Sends the raw input string. The request is bound to this screen's lifecycle, so a
        // response arriving after the screen is destroyed is not delivered to this observer.
        userLoader.verifyIdentifyId(identifyEt.getInputString())
                .compose(bindToLifecycle())
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (isSettingPassword) {
                                startSecurityCheck();
                            } else {
                                Intent intent = new Intent(TradePwdIdentifyActivity.this, TradePwdPhoneActivity.class);
                                // RESULT_OK from the phone step is forwarded to this screen's
                                // caller and closes it. RESULT_TIME_OUT clears the entered ID so
                                // it must be typed and verified again. Any other result leaves the
                                // screen unchanged.
                                startActivityForResult(intent, (activity, requestCode, resultCode, intent1) -> {
                                    if (resultCode == Activity.RESULT_OK) {
                                        TradePwdIdentifyActivity.this.setResult(resultCode);
                                        TradePwdIdentifyActivity.this.finish();
                                    } else if (resultCode == RESULT_TIME_OUT) {
                                        identifyEt.getEditText().setText("");
                                    }
                                });
                            }
                        } else {
                            // In setting mode the error appears in messageTv and is cleared by the
                            // next edit; in reset mode, or when the layout has no tv_message, it
                            // is toasted.
                            if (isSettingPassword && messageTv != null) {
                                messageTv.setText(response.getMsg());
                            } else {
                                DialogHelper.showToast(response.getMsg());
                            }
                        }
                    }

                });
    }

    /**
     * Always opens reset mode; callers wanting setting mode use openWithIdentifyType(activity,
     * true).
     */
    public static void start(Activity activity) {
        openWithIdentifyType(activity, false);
    }

    /**
     * Calls the superclass directly so that the override below does not show the confirmation
     * dialog a second time.
     */
    private void exitWithoutConfirm() {
        super.onBackPressed();
    }

    private void  onServiceClick(View view){
        TradeAuthUtil.showTradeAccountDialog(this);
    }

    @Override
    public void onBackPressed() {
        if (isSettingPassword) {
            finish();
        } else {
            DialogHelper.showWithHint(
                    this,
                    getString(R.string.give_up_reset_trade_password),
                    getString(R.string.yes),
                    this::exitWithoutConfirm,
                    getString(R.string.no),
                    null
            );
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives type 1 and reset mode.
        identifyType = getIntent().getIntExtra("key_identify_type", 1);
        isSettingPassword = getIntent().getBooleanExtra("KEY_IS_SETTING_TRADE_PASSWORD", false);
        // The layout must be set before initViews, so both layouts need every view id that
        // initViews looks up unconditionally.
        if (isSettingPassword) {
            setContentView(R.layout.activity_trade_pwd_identify_setting_trade_password);
        } else {
            setContentView(R.layout.activity_trade_pwd_identify);
        }
        initViews();
    }

}
