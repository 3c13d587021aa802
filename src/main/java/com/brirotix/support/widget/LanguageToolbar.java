/*
 * Toolbar subclass that declares the ActionCallback method and the same setText and setHint key
 * overloads as the language text widgets.
 */
package com.brirotix.support.widget;

import androidx.appcompat.widget.Toolbar;

import app.callback.ActionCallback;

public class LanguageToolbar extends Toolbar implements ActionCallback {

    @Override
    public void runAction() {
        throw null;
    }

    public void setText(String key) {
        throw null;
    }

    public void setHint(String key) {
        throw null;
    }

    protected LanguageToolbar() {
        super(null);
    }
}
