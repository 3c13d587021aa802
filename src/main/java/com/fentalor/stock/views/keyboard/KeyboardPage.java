/*
 * Contract for one keyboard layout: KeyboardManager places its view, attaches it to input, and
 * detaches it when the keyboard switches to another page.
 */
package com.fentalor.stock.views.keyboard;

import android.view.View;

public interface KeyboardPage {

    void attach(KeyboardManager keyboardManager, EditTextInputHelper inputHelper);

    View getView();

    void detach();

}
