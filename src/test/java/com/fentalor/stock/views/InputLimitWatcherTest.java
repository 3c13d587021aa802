/*
 * Checks InputLimitWatcher with bounds 0 and 250 on a plain EditText. "300" is replaced by "250"
 * with the cursor at its end, and an empty field stays empty instead of being filled with a bound.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputLimitWatcherTest {

    @Test
    public void valueAboveMaxIsReplacedByMaxAndEmptyIsLeft() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.addTextChangedListener(new InputLimitWatcher(0L, 250, edit));

        edit.setText("300");
        assertEquals("250", edit.getText().toString());
        // 3 is the length of "250", so the cursor sits after the last digit.
        assertEquals(3, edit.getSelectionStart());

        edit.setText("");
        assertEquals("", edit.getText().toString());
    }
}
