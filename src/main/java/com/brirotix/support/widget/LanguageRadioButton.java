/*
 * Radio button whose label and hint are driven by translation keys through a LanguageHelper, which
 * reads the XML attributes at construction and updates the language when runAction is called.
 */
package com.brirotix.support.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageRadioButton extends AppCompatRadioButton implements ActionCallback {

    private LanguageHelper languageHelper;

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    /**
     * This is an overload of TextView's CharSequence setText, so a call with a String argument
     * resolves here and the string is treated as a key.
     */
    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    public LanguageRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public LanguageRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        languageHelper = LanguageHelper.create(this);
        languageHelper.loadAttributes(attrs, defStyleAttr);
    }
}
