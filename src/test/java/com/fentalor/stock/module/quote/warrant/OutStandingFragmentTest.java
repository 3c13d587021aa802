/*
 * Opens the CBBC outstanding fragment for an underlying in a bare FragmentActivity, with the app
 * pointed at the class-rule server, and checks what it renders once loading finishes. The first
 * test waits for the close-price header, then counts the list rows and reads the band-width label.
 * It then listens on the RxBus while a band row is clicked, to check the posted price range. The
 * second test uses an underlying whose response yields the empty state. Each test must go through
 * open, which sets host, because tearDown relies on it.
 */
package com.fentalor.stock.module.quote.warrant;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.TradeUser;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.event.BytesBase;
import io.reactivex.rxjava3.disposables.Disposable;
import start.AppStart;

/** The CBBC outstanding of an underlying (nothing in the first commit adds this page): data/cbbc.txt's bands from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutStandingFragmentTest {
    /**
     * Shared by both tests and started once for the class.
     */
    @ClassRule
    public static final TradeUser.Server SERVER = new TradeUser.Server();
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() throws Exception {
        // Steps the host through pause, stop and destroy in lifecycle order before the user state
        // is cleared.
        host.pause().stop().destroy();
        TradeUser.tearDown();
    }

    @Test
    public void theBandsOfTheCbbcsShowAndATappedBandIsPosted() throws Exception {
        OutStandingFragment page = open(Stock.newStock("hk", "00700"));
        // Must match the header exactly, including the full-width colons and the two spaces
        // between the parts.
        String close = page.getString(R.string.current_close_price) + "：368.20  " + page.getString(R.string.bull_bear_hedge_ratio) + "：1.48";
        TradeUser.waitFor(() -> TradeUser.findText(page.getView(), close) != null);

        // the second band width (2 HKD): three bear bands, the close, four bull bands under the description
        RecyclerView list = page.getView().findViewById(R.id.list_view);
        // 3 bear bands + 1 close row + 4 bull bands + 1 description row = 9.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(page.getString(R.string.call_price_range) + "  2HKD", ((android.widget.TextView) page.getView().findViewById(R.id.tv_price_range)).getText().toString());

        List<BytesBase> posted = new ArrayList<>();
        // Subscribed before the click and disposed right after, so only posts made during
        // performClick are counted.
        Disposable bus = SingleManager.getRxBus().toObservable(BytesBase.class).subscribe(posted::add);
        // Row 1 exists only after the list has bound and laid it out, so it is polled.
        TradeUser.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_content).performClick();
        bus.dispose();
        assertEquals(1, posted.size());
        assertEquals(4, posted.get(0).type);
        // The band runs from 394.000 to 396.000, a span equal to the 2 HKD width shown in the
        // label.
        assertEquals("394.000", posted.get(0).lowerPrice);
        assertEquals("396.000", posted.get(0).upperPrice);
    }

    @Test
    public void anUnderlyingWithoutCbbcsShowsTheEmptyPage() throws Exception {
        OutStandingFragment page = open(Stock.newStock("hk", "09988"));
        TradeUser.waitFor(() -> page.getStateLayout().getEmptyView().isShown());
        // With no bands, the label carries no width suffix.
        assertEquals(page.getString(R.string.call_price_range), ((android.widget.TextView) page.getView().findViewById(R.id.tv_price_range)).getText().toString());
    }

    private OutStandingFragment open(Stock stock) throws Exception {
        AppStart.useServer(SERVER.server);
        // Assigned here so that tearDown can close it.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        OutStandingFragment page = new OutStandingFragment();
        // Set before the fragment is added, ahead of any of its lifecycle callbacks.
        page.setStock(stock);
        // commitNow attaches the fragment synchronously, so getView is usable once open returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }
}
