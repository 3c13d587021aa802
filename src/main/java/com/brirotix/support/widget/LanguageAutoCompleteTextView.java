/*
 * Auto-complete text view whose text and hint come from translation keys: a LanguageHelper reads
 * the XML attributes at construction, String keys passed to setText and setHint go through it, and
 * runAction makes it update the language.
 */
package com.brirotix.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageAutoCompleteTextView extends AppCompatAutoCompleteTextView implements ActionCallback {

    private LanguageHelper languageHelper;

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    /**
     * Overloads rather than overrides TextView's CharSequence setText, so only arguments whose
     * static type is String are treated as keys.
     */
    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    public LanguageAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public LanguageAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        languageHelper = LanguageHelper.create(this);
        languageHelper.loadAttributes(attrs, defStyleAttr);
    }
}
