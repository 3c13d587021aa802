package com.brirotix.support.widget;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageCheckedTextView extends AppCompatCheckedTextView implements ActionCallback {

    private LanguageHelper languageHelper;

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    /**
     * A String argument binds here rather than to setText(CharSequence) and is looked up as a
     * translation key.
     */
    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    protected LanguageCheckedTextView() {
        super(null);
    }
}
