/*
 * Edits and saves the user's nickname. initBaseView takes the current nickname from the cached
 * user info and wires the views. Its text watcher keeps currentNickname and nicknameEmpty in step
 * with the field, refreshes the save and clear buttons and enforces a 20-unit limit in which CJK
 * ideographs count double. Saving sends the nickname through updateBaseUserInfo. Success returns
 * RESULT_OK and closes, codes 300104 and 300105 each show a dialog, and any other failure is
 * toasted.
 */
package com.fentalor.stock.module.user;

import dialogs.DialogHelper;

import com.trello.rxlifecycle4.android.ActivityEvent;

import com.jakewharton.rxbinding4.view.RxView;


import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.net.StockBaseObserver;
import kotlin.Unit;

import com.fentalor.stock.R;
import com.fentalor.stock.views.SimpleTextWatcher;
import com.yx.basic.base.ActivityResultListener;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.DelayedTipTransformer;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.request.UpdateBaseUserInfoRequestBody;
import com.yx.basic.model.http.engine.base.BaseResponse;

import java.util.concurrent.TimeUnit;

public class UpdateNicknameActivity extends BaseActivity {

    /**
     * Snapshot taken when the screen opens; Save stays disabled while the field equals it.
     */
    private String originalNickname;
    private String currentNickname;

    private UserLoader userLoader = new UserLoader();

    private EditText nicknameEt;
    private ImageView clearIv;
    private Button saveBtn;

    /**
     * Starts true and is overwritten on every text change, before updateSaveButton reads it.
     */
    private boolean nicknameEmpty = true;

    private void saveNickname() {
        UpdateBaseUserInfoRequestBody requestBody = new UpdateBaseUserInfoRequestBody();
        requestBody.setNickname(currentNickname);
        userLoader.updateBaseUserInfo(requestBody)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new DelayedTipTransformer<>(this))
                .subscribe(new StockBaseObserver<BaseResponse<Object>>() {

                    @Override
                    public void onNext(BaseResponse<Object> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            DialogHelper.showToast(getString(R.string.save_success));
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if (response.getCode() == 300104) {
                            DialogHelper.showStringDialog(UpdateNicknameActivity.this, R.string.nickname_length_error, () -> {
                            });
                        } else if (response.getCode() == 300105) {
                            DialogHelper.showStringDialog(UpdateNicknameActivity.this, R.string.nickname_format_error, () -> {
                            });
                        } else {
                            DialogHelper.showToast(response.getMsg());
                        }
                    }

                });
    }

    private void showOriginalNickname() {
        nicknameEt.setText(originalNickname);
        nicknameEt.setSelection(nicknameEt.getText().length());
        nicknameEt.requestFocus();
    }

    private void updateSaveButton() {
        if (nicknameEmpty) {
            saveBtn.setEnabled(false);
            clearIv.setVisibility(View.INVISIBLE);
        } else {
            clearIv.setVisibility(View.VISIBLE);
            // Save needs a changed, non-blank value. For example, "   " keeps it disabled, while
            // "Amy " with an original of "Amy" enables it, and that trailing space is sent because
            // currentNickname is not trimmed.
            saveBtn.setEnabled(!currentNickname.equals(originalNickname) && !TextUtils.isEmpty(currentNickname.trim()));
        }
    }

    private void onSaveClick(View view) {
        saveNickname();
    }

    private void onClearClick(View view) {
        nicknameEt.setText("");
    }

    /**
     * The result reaches listener through BaseActivity's callback form of startActivityForResult.
     */
    public static void start(BaseActivity activity, ActivityResultListener listener) {
        Intent intent = new Intent(activity, UpdateNicknameActivity.class);
        activity.startActivityForResult(intent, listener);
    }

    /**
     * 限制nickname的长度
     */
    private void limitNicknameLength(CharSequence s, int start, int count) {
        // 最大字符长度
        int MAX_LENGTH = 20;
        // Walks the text summing units: 2 for chars from 0x4E00 up to but not including 0x9FA5, 1
        // for anything else. maxSubLength becomes the number of leading chars that fit in 20
        // units. When the running total reaches exactly 20 it is i + 1. When a double char jumps
        // the total from 19 to 21 it is i, which leaves that char out. Example: 19 Latin letters
        // and then one ideograph give a total of 21 and maxSubLength 19.
        int len = 0;
        int maxSubLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char v = s.charAt(i);
            if (v >= 0x4E00 && v < 0x9FA5) {// 中文算两个字符
                len += 2;
                if (len == MAX_LENGTH) {
                    maxSubLength = i + 1;
                } else if (len == MAX_LENGTH + 1) {
                    maxSubLength = i;
                }

            } else {// 其它语言字符均算一个字符
                len += 1;
                if (len == MAX_LENGTH) {
                    maxSubLength = i + 1;
                }
            }
        }
        // Exactly 20 units caps the field at its current char count so nothing more can be typed.
        // Under 20 restores a cap of 20 chars. Over 20 caps at maxSubLength and trims the text.
        if (len == MAX_LENGTH) {
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length())});
        } else if (len > MAX_LENGTH) {
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxSubLength)});
            // If the edit starts at the cut point, the text is cut to the prefix. Otherwise only
            // as much inserted text is kept as fits. Example: pasting 4 Latin chars at start 5
            // into 18 Latin chars gives 22 chars, with maxSubLength 20, afterReplaceLenght 18 and
            // insertContentLenght 2. The result is 5 + 2 + 13 = 20 chars with the cursor at 7.
            // setText re-enters the watcher with the shortened text.
            if (start == maxSubLength) {
                nicknameEt.setText(s.subSequence(0, maxSubLength).toString());
                nicknameEt.setSelection(maxSubLength);
            } else {
                int afterReplaceLenght = s.length() - count;
                int insertContentLenght = maxSubLength - afterReplaceLenght;
                String replaceString = s.subSequence(0, start).toString() +
                        s.subSequence(start, insertContentLenght + start).toString() +
                        s.subSequence(start + count, s.length()).toString();
                nicknameEt.setText(replaceString);
                nicknameEt.setSelection(insertContentLenght + start);
            }
        } else {
            nicknameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        }
    }

    @Override
    protected void initBaseView() {
        originalNickname = SingleManager.getUserInfo().getNickname();

        nicknameEt = findViewById(R.id.nickname_et);
        clearIv = findViewById(R.id.clear_nickname_iv);
        saveBtn = findViewById(R.id.save_btn);

        // Accepts at most one save tap per two seconds, so quick repeated taps do not send
        // duplicate update requests.
        RxView.clicks(saveBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new StockBaseObserver<Unit>() {
                    @Override
                    public void onNext(Unit unit) {
                        onSaveClick(saveBtn);
                    }
                });

        clearIv.setOnClickListener(view -> this.onClearClick(view));

        // The state fields are set first because updateSaveButton reads them; the length limit
        // runs last on the same text.
        nicknameEt.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nicknameEmpty = TextUtils.isEmpty(s);
                currentNickname = s.toString();
                updateSaveButton();
                limitNicknameLength(s, start, count);
            }

        });

        // Runs after the watcher is attached, so the setText inside fires it and sets
        // currentNickname, nicknameEmpty and the buttons; since the text equals the original, Save
        // starts disabled.
        showOriginalNickname();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }
}
