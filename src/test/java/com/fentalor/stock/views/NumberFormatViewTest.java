/*
 * With content type 2, an 18-character ID number typed into NumberFormatView is shown in groups of
 * 6, 8 and 4 separated by spaces, while getInputString returns it without the spaces.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberFormatViewTest {

    @Test
    public void anIdCardNumberShowsInGroupsAndIsReadWithoutSpaces() {
        NumberFormatView view = new NumberFormatView(RuntimeEnvironment.getApplication(), null);
        view.setContentType(2);

        view.getEditText().setText("11010519491231002X");

        assertEquals("110105 19491231 002X", view.getEditText().getText().toString());
        assertEquals("11010519491231002X", view.getInputString());
    }
}
