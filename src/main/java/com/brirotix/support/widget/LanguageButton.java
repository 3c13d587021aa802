/*
 * Button whose text and hint are driven by translation keys through a LanguageHelper, which reads
 * the XML attributes at construction and updates the language when runAction is called.
 */
package com.brirotix.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageButton extends AppCompatButton implements ActionCallback {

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

    public LanguageButton(Context context, AttributeSet attrs) {
        // Passes the platform button style attribute, so the base class and the helper resolve
        // theme defaults from the same attribute.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LanguageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        languageHelper = LanguageHelper.create(this);
        languageHelper.loadAttributes(attrs, defStyleAttr);
    }
}
