package com.brirotix.support.widget;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import language.LanguageHelper;

import app.callback.ActionCallback;

public class LanguageMultiAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements ActionCallback {

    private LanguageHelper languageHelper;

    @Override
    public void runAction() {
        languageHelper.updateLanguage();
    }

    /**
     * Any String argument picks this overload over setText(CharSequence), so it is treated as a
     * translation key, never shown verbatim.
     */
    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    protected LanguageMultiAutoCompleteTextView() {
        super(null);
    }
}
