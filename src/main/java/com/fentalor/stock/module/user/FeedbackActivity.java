/*
 * Collects a feedback message, an optional contact phone number and attached pictures, then sends
 * them to the server. Pressing submit either sends the text at once or first uploads every picked
 * picture through CosManager, with this activity as the transfer callback. Each upload callback is
 * moved to the UI thread, where successful uploads are counted against localImagePaths and the
 * collected access URLs go out with the text once all have arrived. On success a dialog is shown
 * and a three-second timer closes the screen. On destroy the dialog and timer are released and the
 * camera directory is emptied on a background thread.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;


import app.util.AppUtils;
import app.util.ImageUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.utils.TradeAuthUtil;
import com.fentalor.stock.utils.ResourceUtils;
import com.fentalor.stock.views.PhoneInputView;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.model.CosXmlResult;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.LogUploadService;
import com.yx.basic.common.GlobalConfig;
import com.yx.basic.common.rx.NextObserver;
import com.yx.basic.common.SecurityType2;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.FeedbackRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.utils.cos.CosManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.jakewharton.rxbinding4.view.RxView;

import kotlin.Unit;


import app.net.StockBaseObserver;

public class FeedbackActivity extends BaseActivity implements CosManager.CosTransferCallback {
  /**
   * Denominator of the character counter; within this class reaching it only recolours the
   * counter, it does not cut the text.
   */
  private static final int DEFAULT_INPUT_NUM = 500;

  private EditText adviseEditText;
  private PhoneInputView phoneInputView;
  private TextView inputCountView;
  private Button submitButton;
  private TextView contactUsText;
  private ImageAdapter imageAdapter;

  /** 图片本地地址 */
  private final ArrayList<String> localImagePaths = new ArrayList<>();
  /** 上传到cos后获取到的访问地址 */
  private final List<String> uploadedUrls = new ArrayList<>();

  private final UserLoader userLoader = new UserLoader();
  private CosManager cosManager;
  /**
   * Counts successful upload callbacks in the current batch; reset to zero before each batch and
   * compared with the number of local pictures to spot the last one.
   */
  private AtomicInteger uploadCounter = new AtomicInteger(0);
  private Dialog successDialog;
  private CountDownTimer exitTimer;
  /**
   * True while the phone field holds the masked number from the profile; the first edit clears it,
   * and while it is true submitFeedback sends the profile's real number instead of the field text.
   */
  private boolean phoneEncrypted;
  /**
   * File handed to the camera intent; checked again in onActivityResult for request code 101.
   */
  private File pendingPhotoFile;

  /**
   * Binds views and wires every listener; called once from onCreate after the layout is set, so
   * each field the callbacks below use is assigned here.
   */
  private void initViews() {
    adviseEditText = findViewById(R.id.advise_et);
    phoneInputView = findViewById(R.id.contact_et);
    RecyclerView imgRecyclerView = findViewById(R.id.img_recycler_view);
    inputCountView = findViewById(R.id.input_num_tv);
    submitButton = findViewById(R.id.submit_btn);
    contactUsText = findViewById(R.id.text_contact_us);

    inputCountView.setText(
        String.format(Locale.CHINA, "0/%d", DEFAULT_INPUT_NUM));

    // 初始化手机输入区号
    String areaCode = SingleManager.getUserInfo().getAreaCode();
    // The profile area code wins; the stored history area code is only a fallback, and with
    // neither the view keeps its own default.
    if (!TextUtils.isEmpty(areaCode)) {
      phoneInputView.setAreaCode(areaCode);
    } else {
      String historyAreaCode = TradeAuthUtil.getHistoryAreaCode();
      if (!TextUtils.isEmpty(historyAreaCode)) {
        phoneInputView.setAreaCode(historyAreaCode);
      }
    }

    String encryptPhoneNumber = SingleManager.getUserInfo().getEncryptPhoneNumber();
    // A masked number (one containing '*') is shown as is, so the key listener briefly allows '*'
    // and the flag records that the text is not a real number.
    if (!TextUtils.isEmpty(encryptPhoneNumber) && encryptPhoneNumber.contains("*")) {
      phoneInputView.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890*"));
      phoneEncrypted = true;
    }
    // Set before the watcher below is added, so this initial text does not trigger the clearing
    // logic.
    phoneInputView.getEditText().setText(encryptPhoneNumber);

    phoneInputView.getEditText().addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        super.beforeTextChanged(s, start, count, after);
        // Any first edit of a masked number wipes the whole field and restores digits-only input;
        // the flag is cleared first so the nested setText(null) does not re-enter this branch.
        if (phoneEncrypted) {
          phoneEncrypted = false;
          phoneInputView.getEditText().setKeyListener(DigitsKeyListener.getInstance("1234567890"));
          phoneInputView.getEditText().setText(null);
        }
      }
    });

    adviseEditText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
        // Submit is enabled only while the advice text is non-empty.
        submitButton.setEnabled(!TextUtils.isEmpty(editable));
        if (editable != null) {
          inputCountView.setText(
              String.format(Locale.CHINA, "%d/%d", editable.length(), DEFAULT_INPUT_NUM));
          // E.g. 500 characters shows "500/500" in the warning colour, while 499 shows "499/500"
          // in the normal colour.
          if (editable.length() >= DEFAULT_INPUT_NUM) {
            inputCountView.setTextColor(getResources().getColor(R.color.textColorWarring));
          } else {
            inputCountView.setTextColor(getResources().getColor(R.color.dark_third_text_color));
          }
        }
      }
    });

    // throttleFirst drops further taps for 500 ms after one is accepted, so a double tap does not
    // send two requests.
    RxView.clicks(submitButton).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new NextObserver<Unit>() {
      @Override
      public void onNext(Unit unit) {
        // Without pictures the loading sheet is shown here before sending; with pictures onStart2
        // shows it once the upload starts, and submitFeedback runs after the last upload.
        if (localImagePaths.isEmpty()) {
          DialogHelper.createBottomSheet(FeedbackActivity.this, false);
          submitFeedback();
        } else {
          uploadImages();
        }
      }
    });

    // 配置pic列表
    imgRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
    // The adapter shares localImagePaths, so its delete button edits the same list that
    // uploadImages later reads.
    imageAdapter = new ImageAdapter(this, localImagePaths);
    imgRecyclerView.setAdapter(imageAdapter);
    // 添加图片
    imageAdapter.setAddClickListener(() -> {
      // GlobalConfig's directories are set up each time before the picker opens, ahead of
      // launchCamera using GlobalConfig.cameraDir.
      GlobalConfig.initDirs(getApplicationContext());
      showPickerDialog();
    });

    adviseEditText.setOnTouchListener((v, event) -> {
      if (v.getId() == R.id.advise_et) {
        // 只有 EditText 能够滚动的时候才禁止父类 ScrollView 拦截触摸事件
        if (isTextScrollable(adviseEditText)) {
          v.getParent().requestDisallowInterceptTouchEvent(true);
          // 当 action = MotionEvent.ACTION_UP 时恢复父类拦截
          if (event.getAction() == MotionEvent.ACTION_UP) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
          }
        }
      }

      // Returning false keeps normal EditText handling (cursor, selection, scrolling); the
      // listener only changes whether the parent may intercept.
      return false;
    });

    String startText = contactUsText.getText().toString();
    SpannableStringBuilder textBuilder = new SpannableStringBuilder(startText);
    String features = ResourceUtils.getString(R.string.help_service);
    // A case-insensitive search finds the help-service phrase inside the contact text, so one
    // range gets both the colour span and the click span.
    int start = startText.toLowerCase().indexOf(features.toLowerCase());
    int end = start + features.length();
    ForegroundColorSpan span =
        new ForegroundColorSpan(ResourceUtils.getColor(R.color.textColorPrimary));
    textBuilder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // LinkMovementMethod lets the ClickableSpan receive taps; the transparent highlight hides the
    // pressed background.
    contactUsText.setMovementMethod(LinkMovementMethod.getInstance());
    contactUsText.setHighlightColor(ResourceUtils.getColor(R.color.transparent));

    ClickableSpan span1 =
        new ClickableSpan() {
          @Override
          public void onClick(@NonNull View widget) {
            // Tapping the highlighted phrase opens the trade-account dialog.
            TradeAuthUtil.showTradeAccountDialog(FeedbackActivity.this);
          }
        };
    textBuilder.setSpan(span1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    contactUsText.setText(textBuilder);
  }

  /**
   * range is how far the text can scroll: laid-out text height minus the visible content height
   * (view height less compound top and bottom padding). E.g. 800 px of text in a 500 px view with
   * 20 px padding on each side gives 800 - 460 = 340; zero means the text exactly fits.
   */
  private boolean isTextScrollable(EditText editText) {
    int offset = editText.getScrollY();
    int range = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop()
        - editText.getCompoundPaddingBottom());
    if (range == 0) {
      return false;
    }

    // With a negative range (text shorter than the view) and no offset this is false; with a range
    // of two or more it is true at every offset.
    return offset > 0 || offset < range - 1;
  }

  private void showPickerDialog() {
    // The label order matters: onPickerItemClick maps 0 to the gallery, 1 to the camera and
    // anything else (cancel) to nothing.
    DialogHelper.showPickerList(this,
        Arrays.asList(new CharSequence[]{getString(R.string.select_from_gallery), getString(R.string.capture),
            getString(R.string.cancel)}),
        this::onPickerItemClick, false, null);
  }

  private void onPickerItemClick(MaterialDialog dialog, View itemView,
      int position, CharSequence text) {
    switch (position) {
      case 0:
        // Request code 100 is matched in onActivityResult to parse the chooser result.
        startActivityForResult(SecurityType2.createChooserIntent(false), 100);
        break;
      case 1:
        launchCamera();
        break;
      default:
    }
  }

  private void launchCamera() {
    // The file is kept in a field because the camera result is read back from this file, not from
    // the returned intent.
    pendingPhotoFile =
        new File(GlobalConfig.cameraDir, newImageFileName());

    Intent cameraIntent = AppUtils.getCameraIntent(this, pendingPhotoFile);
    startActivityForResult(cameraIntent, 101);
  }

  private String newImageFileName() {
    // A millisecond timestamp keeps names apart between shots; two shots in the same millisecond
    // would share a name.
    return "pic_" + System.currentTimeMillis() + ".jpeg";
  }

  private void uploadImages() {
    // Created on first upload and reused for later submits.
    if (cosManager == null) {
      cosManager = new CosManager(CosManager.getStaticBucketPath(), "get");
    }
    // The counter and URL list are reset so a retry after a failed batch starts from zero.
    uploadCounter.set(0);
    uploadedUrls.clear();
    // This activity is the callback: onStart2, onSuccess2 and onFailure drive the rest of the flow
    // on the UI thread.
    cosManager.uploadMultiple("/config-manager/api/get-cred-app/v1", localImagePaths.toArray(new String[localImagePaths.size()]),
        "/feedback/", this);
  }

  /**
   * Builds the request from the text, the phone and any uploaded URLs; called directly when no
   * pictures are attached, or from onFileUploaded after the last upload.
   */
  private void submitFeedback() {
    FeedbackRequestBody requestBody = new FeedbackRequestBody();
    requestBody.setContent(adviseEditText.getText().toString());
    // 联系方式
    String phoneNumber = phoneInputView.getInputString();
    // In this state the field shows a masked number, so the real number from the profile is sent.
    if (phoneEncrypted) {
      phoneNumber = SingleManager.getUserInfo().getPhoneNumber();
    }
    // The area code is attached only when a phone number is present.
    if (!TextUtils.isEmpty(phoneNumber)) {
      requestBody.setAreaCode(phoneInputView.getAreaCode());
    }
    requestBody.setPhoneNumber(phoneNumber);
    // 已上传成功的图片地址
    requestBody.setFilePath(uploadedUrls);
    // bindUntilEvent(STOP) disposes the request if the activity stops before the reply arrives.
    userLoader.feedback(requestBody).compose(bindUntilEvent(ActivityEvent.STOP))
        .subscribe(new StockBaseObserver<BaseResponse<Object>>() {
          @Override
          public void onError(Throwable e) {
            super.onError(e);
            DialogHelper.dismissLoading();
            // URLs are cleared after every outcome so the next submit sends only its own uploads.
            uploadedUrls.clear();
          }

          @Override
          public void onNext(BaseResponse<Object> objectBaseResponse) {
            super.onNext(objectBaseResponse);
            if (objectBaseResponse.isSuccess()) {
              successDialog =
                  DialogHelper.showCustomDialog(FeedbackActivity.this,
                      ResourceUtils.getString(R.string.submit_success),
                      ResourceUtils.getString(R.string.feedback_success_info), "", null, "", null, 0, false,
                      Gravity.CENTER, true);
              // Created once and restarted on later successes.
              if (exitTimer == null) {
                exitTimer =
                    new CountDownTimer(3000, 3000) {
                      @Override
                      public void onTick(long l) {

                      }

                      @Override
                      public void onFinish() {
                        finish();
                      }
                    };
              }
              exitTimer.start();
            } else {
              // A reply without success shows the server message and leaves the screen open.
              DialogHelper.showToast(objectBaseResponse.getMsg());
            }
            DialogHelper.dismissLoading();
            uploadedUrls.clear();
          }
        });
    // These log uploads run right after subscribing, so they happen on every submit whatever the
    // reply.
    LogUploadService.upload(1);
    LogUploadService.upload(0);
  }

  private void showLoadingDialog() {
    DialogHelper.createBottomSheet(this, false);
  }

  /**
   * Runs on the UI thread via onFailure: hides the loading sheet, shows the failure toast and
   * drops the collected URLs.
   */
  private void onUploadFailed() {
    DialogHelper.dismissLoading();
    DialogHelper.showToast(getString(com.fentalor.stock.R.string.feedback_fail));
    uploadedUrls.clear();
  }

  /**
   * Each successful upload adds its URL and bumps the counter; when the counter reaches the number
   * of local pictures, the feedback is sent only if every picture gave a URL. E.g. with three
   * pictures the third success runs the check, and three URLs lead to submitFeedback.
   */
  private void onFileUploaded(CosXmlResult result) {
    uploadedUrls.add(result.accessUrl);
    if (uploadCounter.incrementAndGet() == localImagePaths.size()) {
      if (uploadedUrls.size() == localImagePaths.size()) {
        submitFeedback();
      } else {
        DialogHelper.showToast(getString(com.fentalor.stock.R.string.feedback_fail));
        DialogHelper.dismissLoading();
        uploadedUrls.clear();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    // The layout must be set first, because initViews looks up every view.
    initViews();
  }

  @Override
  public void onProgress(long complete, long target) {

  }

  @Override
  public void onStart2() {
    // Transfer callbacks are posted to the UI thread, so dialogs, views and the shared lists are
    // only touched there.
    runOnUiThread(this::showLoadingDialog);
  }

  @Override
  public void onSuccess2(CosXmlResult result) {
    runOnUiThread(() -> onFileUploaded(result));
  }

  @Override
  public void onFailure(String requestId, CosXmlClientException clientException, CosXmlServiceException serviceException,
      String customInfo) {
    runOnUiThread(this::onUploadFailed);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Gallery result: the chooser data is parsed under a loading sheet, and only the first
    // returned file is added.
    if (requestCode == 100 && resultCode == RESULT_OK) {
      DialogHelper.createBottomSheet(FeedbackActivity.this, true);
      SecurityType2.parseChooserResult(this, data, new ImageUtils.ImageListCallback() {
        @Override
        public void onSuccess(List<File> list) {
          localImagePaths.add(list.get(0).getAbsolutePath());
          imageAdapter.notifyDataSetChanged();
          DialogHelper.dismissLoading();
        }

        @Override
        public void onFailure(String errMsg) {
          DialogHelper.dismissLoading();
        }
      });

    } else if (requestCode == 101 && resultCode == RESULT_OK) {
      // Camera result: the photo is added only if the file actually exists.
      if (pendingPhotoFile != null && pendingPhotoFile.exists()) {
        localImagePaths.add(pendingPhotoFile.getAbsolutePath());
        imageAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (successDialog != null) {
      successDialog.dismiss();
    }
    if (exitTimer != null) {
      exitTimer.cancel();
    }
    // Camera files are deleted on the shared thread pool, off the main thread; this also removes
    // photos that were attached.
    SingleManager.getThreadPool().execute(FeedbackActivity::clearCacheFiles);
  }

  /**
   * Deletes each entry directly inside the camera directory; a missing or empty directory is left
   * as is.
   */
  private static void clearCacheFiles() {
    File file = new File(GlobalConfig.cameraDir);
    if (file.exists()) {
      File[] files = file.listFiles();
      if (files != null && files.length > 0) {
        for (File f : files) {
          f.delete();
        }
      }
    }
  }

  public static void launch(Context context){
    Intent intent = new Intent(context,FeedbackActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected boolean isHideKeyboardOnOutEdit() {
    return true;
  }
}
