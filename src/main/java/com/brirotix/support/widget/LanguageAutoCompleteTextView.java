package com.brirotix.support.widget;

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
     * Any String argument picks this overload over setText(CharSequence) and is used as a
     * translation key, not shown verbatim.
     */
    public void setText(String key) {
        languageHelper.translateText(key);
    }

    public void setHint(String key) {
        languageHelper.translateHint(key);
    }

    protected LanguageAutoCompleteTextView() {
        super(null);
    }
}
