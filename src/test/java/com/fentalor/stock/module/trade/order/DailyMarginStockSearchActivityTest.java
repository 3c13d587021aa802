package com.fentalor.stock.module.trade.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import event.StockSelectedEvent;
import io.reactivex.rxjava3.disposables.Disposable;
import start.AppStart;

/**
 * The daily-margin stock search against the server stand-in: a typed keyword lists the stocks of the market that
 * match it, and a tapped one is handed on as the selected stock and closes the search.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyMarginStockSearchActivityTest {
    @ClassRule
    public static final TradeUser.Server stand = new TradeUser.Server();
    private ActivityController<DailyMarginStockSearchActivity> controller;

    @Before
    public void logIn() throws Exception {
        AppStart.useServer(stand.server);
        TradeUser.signUp(stand.server, "64567892");
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        TradeUser.tearDown();
    }

    @Test
    public void aFoundStockIsHandedOnAsTheSelection() throws Exception {
        List<StockSelectedEvent> selected = new ArrayList<>();
        // Subscribes before the activity exists and collects every StockSelectedEvent into
        // selected.
        Disposable bus = SingleManager.getRxBus().toObservable(StockSelectedEvent.class).subscribe(selected::add);
        // key_market sets the market the search covers.
        controller = Robolectric.buildActivity(DailyMarginStockSearchActivity.class,
                new Intent().putExtra("key_market", "hk")).setup();
        ((EditText) controller.get().findViewById(R.id.search_key_et)).setText("Tencent");
        View list = controller.get().findViewById(R.id.search_recycler_view);
        TradeUser.waitFor(() -> list.isShown() && TradeUser.findText(list, "00700") != null);
        ((View) TradeUser.findText(list, "00700").getParent()).performClick();
        // Stops collecting before the checks; the assertion reads the first event collected.
        bus.dispose();
        assertEquals("00700", selected.get(0).getStock().getCode());
        // Handing on the selection also closes the search.
        assertTrue(controller.get().isFinishing());
    }
}
