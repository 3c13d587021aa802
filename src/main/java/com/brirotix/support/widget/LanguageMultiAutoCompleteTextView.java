/*
 * Multi-value auto-complete text view whose text and hint come from translation keys: a
 * LanguageHelper reads the XML attributes at construction, and runAction makes it update the
 * language.
 */
package com.brirotix.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements ActionCallback {

    private LanguageHelper languageHelper;

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    public LanguageMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Uses the auto-complete text view style attribute as its default, the same attribute
        // LanguageAutoCompleteTextView passes.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public LanguageMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        languageHelper = LanguageHelper.create(this);
        languageHelper.loadAttributes(attrs, defStyleAttr);
    }
}
