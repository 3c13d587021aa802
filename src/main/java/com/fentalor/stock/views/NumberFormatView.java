/*
 * Builds a bordered input row from the phone_format_input_view layout, holding a title, a
 * ContentWithSpaceEditText, a clear icon and a visibility-toggle icon. Styled attributes set the
 * title text and width, the hint and the content type, and they are applied after the children are
 * inflated. One text watcher passes each change to the optional TextChangeListener and shows the
 * clear icon only while the field has text. The focus listener passes focus changes on and swaps
 * the row background between the focused and normal shapes. Callers read the value through
 * getInputString, which asks the edit text for its text without spaces.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.InputViewUtils;
import com.brirotix.support.app.widget.SupportTextView;

import lang.TextConverter;

public class NumberFormatView extends LinearLayout {

  private SupportTextView titleView;
  private ContentWithSpaceEditText editText;
  private View clearView;
  private View hiddenView;
  private TextChangeListener textChangeListener;
  private NumberFormatFocusListener focusListener;

  public NumberFormatView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumberFormatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // initView must run first, because initAttributes writes into titleView and editText, and both
    // are null until the layout is inflated and looked up.
    initView(context);
    initAttributes(context, attrs);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs,
        R.styleable.NumberFormatView);
    String title = ta.getString(R.styleable.NumberFormatView_nfv_title);
    // -1 marks the attribute as not set, so the title's layout width is only overridden when
    // nfv_titleWidth is given; for example, 80dp becomes its pixel value.
    int width = (int) ta.getDimension(R.styleable.NumberFormatView_nfv_titleWidth, -1);
    String hint = ta.getString(R.styleable.NumberFormatView_nfv_hint);
    if (width != -1) {
      titleView.getLayoutParams().width = width;
      titleView.requestLayout();
    }
    titleView.setText(title);
    // The hint goes through TextConverter before it reaches the edit text.
    editText.setHint(TextConverter.getInstance().convert(hint));
    // When nfv_contentType is absent, -1 is passed unchanged to setContentType.
    int type = ta.getInt(R.styleable.NumberFormatView_nfv_contentType, -1);
    editText.setContentType(type);
    ta.recycle();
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

  private void onClearClick(View v) {
    editText.setText("");
  }

  private void onHiddenClick(View v) {
    // The clicked view is cast to ImageView, so hidden_iv must be an ImageView in the layout.
    InputViewUtils.toggleVisibility(editText, (ImageView) v);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.phone_format_input_view, this,
        true);
    titleView = findViewById(R.id.title_tv);
    editText = findViewById(R.id.edit);
    clearView = findViewById(R.id.clear_iv);
    hiddenView = findViewById(R.id.hidden_iv);
    clearView.setOnClickListener(this::onClearClick);
    editText.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
          textChangeListener.afterTextChanged(s);
        }
        // Empty text hides the clear icon, including the empty text set by onClearClick; any text
        // shows it.
        if (TextUtils.isEmpty(s)) {
          clearView.setVisibility(View.GONE);
        } else {
          clearView.setVisibility(View.VISIBLE);
        }
      }
    });
    hiddenView.setOnClickListener(this::onHiddenClick);
    setBackgroundResource(R.drawable.shape_border_edit_bg_normal);
    editText.setOnFocusChangeListener(this::onEditFocusChanged);

  }

  public ContentWithSpaceEditText getEditText() {
    return editText;
  }

  public String getInputString() {
    return this.editText.getTextWithoutSpace();
  }

  public void setAfterTextChangeListener(TextChangeListener listener) {
    this.textChangeListener = listener;
  }

  public void setContentType(int type) {
    this.editText.setContentType(type);
  }

  public void setFocusChangeListener(NumberFormatFocusListener listener) {
    this.focusListener = listener;
  }

  public void setTitle(String title) {
    this.titleView.setText(title);
  }

  public void setTitleVisibility(int visibility) {
    this.titleView.setVisibility(visibility);
  }

  /**
   * Has the same effect as setTitleVisibility; both take a View visibility constant such as
   * View.GONE.
   */
  public void setTitleVisible(int visibility) {
    this.titleView.setVisibility(visibility);
  }

  public interface NumberFormatFocusListener {

    void onFocusChange(View v, boolean hasFocus);
  }

  public interface TextChangeListener {

    void afterTextChanged(Editable s);

  }
}
