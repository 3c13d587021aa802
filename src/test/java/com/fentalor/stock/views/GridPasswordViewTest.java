/*
 * Types into the view's first child EditText and checks the completion listener. Five digits give
 * no callback, a seven-digit entry is cut to six and reported, and clearPassword leaves an empty
 * password.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    /**
     * Written by the anonymous listener, so it is a field; JUnit makes a new instance per test, so
     * it starts null until a completion is reported.
     */
    private String completed;

    @Test
    public void reportsCompletionOnlyAtSixDigits() {
        GridPasswordView view = new GridPasswordView(RuntimeEnvironment.getApplication());
        view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onInputComplete(String password) {
                completed = password;
            }
        });
        EditText input = (EditText) view.getChildAt(0);
        input.setText("12345");
        assertNull(completed);
        input.setText("1234567");
        // the field takes six digits at most
        assertEquals("123456", completed);
        view.clearPassword();
        assertEquals("", view.getPassWord());
    }
}
