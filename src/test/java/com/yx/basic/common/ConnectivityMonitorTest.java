package com.yx.basic.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.cni.sec.hk.R;
import com.fentalor.stock.enter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import model.ForegroundEvent;

/**
 * The app notices when it comes to the foreground, and while it is there a lost network shows the
 * watchlist's no-network notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    @Test
    public void mainScreenComesToTheForegroundAndShowsTheNoticeWhenTheNetworkGoes() {
        List<ForegroundEvent> events = new ArrayList<>();
        Disposable d = SingleManager.getRxBus().toObservable(ForegroundEvent.class).subscribe(events::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();
        assertEquals(1, events.size());
        assertTrue(events.get(0).foreground && events.get(0).first);

        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View notice = main.findViewById(R.id.marqueeView).findViewById(R.id.ll_notification);
        assertEquals(View.VISIBLE, notice.getVisibility());
    }
}
