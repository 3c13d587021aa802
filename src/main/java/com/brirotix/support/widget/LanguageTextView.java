/*
 * Text view whose text and hint come from translation keys: a LanguageHelper reads the XML
 * attributes at construction, String keys go through it, and runAction makes it update the
 * language.
 */
package com.brirotix.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageTextView extends AppCompatTextView implements ActionCallback {

    private LanguageHelper languageHelper;

    public LanguageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LanguageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        languageHelper = LanguageHelper.create(this);
        languageHelper.loadAttributes(attrs, defStyleAttr);
    }

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    public void setText(String key) {
        languageHelper.translateText(key);
    }

    /**
     * Overloads TextView's CharSequence setHint, so only an argument typed as String is passed to
     * the helper as a key.
     */
    public void setHint(String key) {
        languageHelper.translateHint(key);
    }
}
