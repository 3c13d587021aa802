/*
 * Covers the foreground signal and ConnectivityMonitor. Starting MainActivity posts one
 * ForegroundEvent on the RxBus, marked both foreground and first. A CONNECTIVITY_ACTION broadcast
 * with no active network makes the watchlist's notification row visible. After QuoteModelHelper's
 * TCP connection is stopped, a connectivity broadcast brings it back to connected. Each test
 * builds a ConnectivityMonitor for its own application and destroys it after the broadcast.
 */
package com.yx.basic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cni.sec.hk.R;
import com.fentalor.stock.enter.MainActivity;

import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.conduct.ConductRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import model.ForegroundEvent;
import start.AppStart;
import stubs.server.StandInServer;

/**
 * The app notices when it comes to the foreground, and while it is there a lost network shows the
 * watchlist's no-network notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    @After
    public void tearDown() {
        QuoteModelHelper.release();
    }

    @Test
    public void mainScreenComesToTheForegroundAndShowsTheNoticeWhenTheNetworkGoes() {
        List<ForegroundEvent> events = new ArrayList<>();
        // The subscription is made before the activity is built so the startup event is caught. It
        // is disposed right after idling so later events are not counted.
        Disposable d = SingleManager.getRxBus().toObservable(ForegroundEvent.class).subscribe(events::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();
        assertEquals(1, events.size());
        assertTrue(events.get(0).foreground && events.get(0).first);

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null is how the shadow reports that no network is
        // available.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the app's monitor for this test's application (SingleManager keeps the first test's one)
        ConnectivityMonitor monitor = new ConnectivityMonitor();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idleFor runs main-looper tasks due within one second, including delayed ones posted in
        // response to the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        monitor.destroy();

        // The notice is looked up inside the marquee view, so a view with the same id elsewhere on
        // screen cannot be picked.
        View notice = main.findViewById(R.id.marqueeView).findViewById(R.id.ll_notification);
        assertEquals(View.VISIBLE, notice.getVisibility());
    }

    @Test
    public void stoppedQuoteConnectionComesBackWithTheNetwork() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // Points the app's endpoints at the server started above.
            AppStart.useServer(server);
            Robolectric.buildActivity(Activity.class).setup();
            // repository is a private field of QuoteModelHelper; it is read by reflection only to
            // poll its connection state.
            Field field = QuoteModelHelper.class.getDeclaredField("repository");
            field.setAccessible(true);
            ConductRepository repository = (ConductRepository) field.get(QuoteModelHelper.getInstance());
            // Waiting for a connection first means the stop below acts on a live link, so isStop
            // reflects a real change.
            AppStart.await(repository::isConnected);
            QuoteModelHelper.stopTcpServer();
            AppStart.await(repository::isStop);

            ConnectivityMonitor monitor = new ConnectivityMonitor();
            // The broadcast is sent while a network is still present. The last await passes only
            // if the stopped connection is opened again.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            monitor.destroy();
            AppStart.await(repository::isConnected);
        } finally {
            server.stop();
        }
    }
}
