/*
 * Builds a profile settings row from the profile_edit_view layout, holding an icon, a title, a
 * message and an arrow. Styled attributes set the icon, title and message once after inflation.
 * The getters and setters let callers update the message text and color and reach the icon and
 * arrow views.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.brirotix.support.app.widget.SupportTextView;

public class ProfileEditView extends LinearLayout {

  private ImageView iconView;
  private SupportTextView titleView;
  private SupportTextView messageView;
  private ImageView arrowView;

  public ProfileEditView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ProfileEditView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Inflation comes first because initAttributes writes into the looked-up child views.
    initView(context);
    initAttributes(context, attrs);
  }

  private void initView(Context context) {
    inflate(context, R.layout.profile_edit_view, this);
    iconView = findViewById(R.id.icon_iv);
    titleView = findViewById(R.id.title_tv);
    messageView = findViewById(R.id.message_tv);
    arrowView = findViewById(R.id.arrow_iv);
  }

  private void initAttributes(Context context, AttributeSet attrs) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProfileEditView);
    int resId = ta.getResourceId(R.styleable.ProfileEditView_pev_icon, 0);
    // The icon is made visible only when pev_icon names a resource; otherwise its layout
    // visibility is kept.
    if (resId != 0) {
      iconView.setVisibility(VISIBLE);
      iconView.setImageResource(resId);
    }
    // A missing title or message attribute yields null, which leaves that text empty.
    titleView.setText(ta.getString(R.styleable.ProfileEditView_pev_title));
    messageView.setText(ta.getString(R.styleable.ProfileEditView_pev_message));
    ta.recycle();
  }

  public ImageView getIcon() {
    return iconView;
  }

  public TextView getMessageTV() {
    return messageView;
  }

  public View getRightIcon() {
    return arrowView;
  }

  public void setMessage(String message) {
    messageView.setText(message);
  }

  public void setMessageTextColor(int color) {
    messageView.setTextColor(color);
  }
}
