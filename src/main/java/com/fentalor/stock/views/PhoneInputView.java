/*
 * Builds a phone number field from the phone_input_view layout: a tappable area code label, an
 * edit text, a clear icon and an optional end icon. Tapping the area code lists the common country
 * areas plus a final entry for more; choosing one shows it with a leading '+', refocuses the field
 * with the keyboard and notifies the listener. The empty-valued entry opens AreaCodeActivity, and
 * its result is applied the same way. Text changes go to an optional listener and toggle the clear
 * icon, while focus changes go to an optional listener and swap the border background. Area codes
 * are shown with a '+' and handed out without it.
 */
package com.fentalor.stock.views;

import app.util.CountryAreaUtil;
import app.util.UiUtil;

import dialogs.DialogHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fentalor.stock.R;
import com.fentalor.stock.bean.KeyValueBean;
import com.fentalor.stock.module.user.AreaCodeActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.model.http.api.user.response.CountryAreaResponse;

import java.util.ArrayList;
import java.util.List;

public class PhoneInputView extends LinearLayout implements View.OnClickListener {

  private LinearLayout areaCodeLayout;
  private TextView areaCodeView;
  private EditText editText;
  private View clearView;
  private ImageView clearEndView;
  private String hint;
  private float textSize = 16;
  private TextChangeListener textChangeListener;
  private PhoneInputAreaCodeListener areaCodeListener;
  private PhoneInputFocusListener focusListener;

  public PhoneInputView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PhoneInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    TypedArray ta = context.obtainStyledAttributes(attrs,
        R.styleable.PhoneInputView);
    hint = ta.getString(R.styleable.PhoneInputView_piv_hint);
    // The default is 16sp converted to pixels, and a given piv_textSize also arrives in pixels,
    // which is why both are applied with COMPLEX_UNIT_PX.
    textSize =
        ta.getDimension(R.styleable.PhoneInputView_piv_textSize,
            toPixels(textSize));
    ta.recycle();
    // Attributes are read before inflating because initView applies textSize and hint to the
    // children.
    initView(context);
  }

  private void postShowKeyboard() {
    // Runs showKeyboard 200 ms later through the edit text's message queue rather than at once.
    editText.postDelayed(this::showKeyboard, 200L);
  }

  private void showKeyboard() {
    editText.requestFocus();
    // Puts the cursor after the last character.
    editText.setSelection(editText.getText().length());
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // getSystemService can return null, and in that case no keyboard is requested.
    if (imm != null) {
      imm.showSoftInput(editText, 0);
    }
  }

  private void onEditFocusChanged(View v, boolean hasFocus) {
    if (focusListener != null) {
      focusListener.onFocusChange(v, hasFocus);
    }

    if (hasFocus) {
      setBackgroundResource(R.drawable.shape_border_edit_bg_focus);
    } else {
      setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
    }
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.phone_input_view, this, true);
    areaCodeLayout = findViewById(R.id.area_code_layout);
    areaCodeView = findViewById(R.id.area_code_tv);
    editText = findViewById(R.id.edit);
    clearView = findViewById(R.id.clear_iv);
    clearEndView = findViewById(R.id.ivClearEnd);
    clearView.setOnClickListener(this::onClearClick);
    areaCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    editText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
          textChangeListener.afterTextChanged(s);
        }
        if (TextUtils.isEmpty(s)) {
          clearView.setVisibility(GONE);
        } else {
          clearView.setVisibility(VISIBLE);
        }
      }
    });
    if (!TextUtils.isEmpty(hint)) {
      editText.setHint(hint);
    }
    areaCodeLayout.setOnClickListener(this);
    setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
    editText.setOnFocusChangeListener(this::onEditFocusChanged);
  }

  private void onAreaCodeSelected(Context context, MaterialDialog dialog, View itemView,
      int position, CharSequence text) {
    // An empty selection text opens AreaCodeActivity for the full list; the 'more' entry is built
    // with an empty value. The context must be a BaseActivity here, since it is cast without a
    // check.
    if ("".contentEquals(text)) {
      ((BaseActivity) context).startActivityForResult(new Intent(context, AreaCodeActivity.class),
          this::onAreaCodeResult);
    } else {
      setAreaCodeText(text);
    }
  }

  private int toPixels(float size) {
    if (isInEditMode()) {
      return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
          getResources().getDisplayMetrics());
    }
    return UiUtil.spToPx(textSize);
  }

  private void onClearClick(View v) {
    editText.setText("");
  }

  private void notifyAreaCodeChanged(boolean manual, CharSequence areaCode) {
    if (areaCodeListener != null) {
      // Strips every '+', so '+86' reaches the listener as '86'; a null code is passed on as null.
      String s = areaCode != null ? areaCode.toString().replace("+", "") : null;
      areaCodeListener.onAreaCodeChanged(manual, s);
    }
  }

  private void setAreaCodeText(CharSequence text) {
    areaCodeView.setText(String.format("+%s", text));
    // Only this path, a user's choice, opens the keyboard and reports manual as true.
    postShowKeyboard();
    notifyAreaCodeChanged(true, text);
  }

  private void onAreaCodeResult(BaseActivity activity, int requestCode, int code,
      final Intent data) {
    if (code == Activity.RESULT_OK) {
      // The chosen code is read from the key_area_code extra; any other result code leaves the
      // area code unchanged.
      setAreaCodeText(data.getStringExtra("key_area_code"));
    }
  }

  public String getAreaCode() {
    // Reads back the displayed code without its '+'; for example, '+852' returns '852'.
    return areaCodeView.getText().toString().replace("+", "");
  }

  public ViewGroup getAreaCodeContainer() {
    return areaCodeLayout;
  }

  public TextView getAreaCodeView() {
    return areaCodeView;
  }

  public View getClearEndView() {
    return clearEndView;
  }

  public View getClearView() {
    return clearView;
  }

  public EditText getEditText() {
    return editText;
  }

  public String getInputString() {
    Editable e = this.editText.getText();
    // Surrounding whitespace is trimmed, and a null Editable yields an empty string.
    return e != null ? e.toString().trim() : "";
  }

  @Override
  public void onClick(View v) {
    Context ctx = getContext();
    // Only an Activity context can host the dialog; with any other context the tap does nothing.
    if (ctx instanceof Activity) {
      List<KeyValueBean> list = new ArrayList<>();
      // Common countries come first, labelled by country name with the area as the value, in the
      // order CountryAreaUtil returns them.
      for (CountryAreaResponse.CountryArea area : CountryAreaUtil.getCountryArea2().getCommonCountry()) {
        KeyValueBean kvb = new KeyValueBean(area.getCountryName(), area.getArea());
        list.add(kvb);
      }
      KeyValueBean moreKvb =
          new KeyValueBean(ctx.getString(R.string.common_more_countries_or_regions), "");
      list.add(moreKvb);
      // The displayed text, including its '+', is passed as the dialog's current selection.
      DialogHelper.showSelectionList((Activity) ctx,
          list, areaCodeView.getText().toString(), (dialog, itemView, position, text) ->
              onAreaCodeSelected(ctx, dialog, itemView, position, text));
    }
  }

  public void setAfterTextChangeListener(TextChangeListener listener) {
    this.textChangeListener = listener;
  }

  public void setAreaCode(String areaCode) {
    areaCodeView.setText(String.format("+%s", areaCode));
    // Setting the code from code reports manual as false and does not open the keyboard.
    notifyAreaCodeChanged(false, areaCode);
  }

  public void setAreaCodeChangedListener(PhoneInputAreaCodeListener listener) {
    this.areaCodeListener = listener;
  }

  public void setClearEndView(boolean visible) {
    this.clearEndView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  public void setFocusChangeListener(PhoneInputFocusListener listener) {
    this.focusListener = listener;
  }

  public void setClearEndView(@DrawableRes int resId) {
    this.clearEndView.setImageResource(resId);
  }

  /**
   * Sets the end icon's visibility and image in one call.
   */
  public void setClearEndIcon(boolean visible, @DrawableRes int resId) {
    setClearEndView(visible);
    setClearEndView(resId);
  }

  public interface PhoneInputAreaCodeListener {

    void onAreaCodeChanged(boolean manual, CharSequence areaCode);

  }

  public interface PhoneInputFocusListener {

    void onFocusChange(View v, boolean hasFocus);
  }

  public interface TextChangeListener {

    void afterTextChanged(Editable s);

  }
}
