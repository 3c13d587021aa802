/*
 * Checks that updateSwitch sets the row's checked state without calling the listener, while
 * setChecked calls it once with the new value. The listener records each value it is told in a
 * list.
 */
package com.fentalor.stock.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonSettingItemSwitchViewTest {

    @Test
    public void updateSwitchSetsTheStateWithoutTellingTheListener() {
        CommonSettingItemSwitchView row = new CommonSettingItemSwitchView(RuntimeEnvironment.getApplication());
        List<Boolean> told = new ArrayList<>();
        row.setOnCheckChangeListener((button, checked) -> told.add(checked));

        row.updateSwitch(true);
        assertTrue(row.isChecked());
        assertEquals(0, told.size());

        row.setChecked(false);
        assertEquals(List.of(false), told);
    }
}
