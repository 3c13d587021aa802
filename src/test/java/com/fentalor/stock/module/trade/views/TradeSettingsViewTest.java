package com.fentalor.stock.module.trade.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The displayed-quantity settings of US orders.
 */
public class TradeSettingsViewTest {

    @Test
    public void floorsMapToTheirSettings() {
        assertEquals(TradeSettingsView.TradeSettings.HIDE_ALL, TradeSettingsView.TradeSettings.Companion.fromFloor(0L));
        assertEquals(TradeSettingsView.TradeSettings.SHOW_100, TradeSettingsView.TradeSettings.Companion.fromFloor(100L));
        // any other floor, and none, shows the whole quantity, which the request sends as no floor
        assertEquals(TradeSettingsView.TradeSettings.SHOW_ALL, TradeSettingsView.TradeSettings.Companion.fromFloor(500L));
        assertNull(TradeSettingsView.TradeSettings.Companion.fromFloor(null).getMaxFloor());
    }
}
