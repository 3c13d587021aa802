package com.fentalor.stock.base;

import com.yx.basic.common.SingleManager;

import java.lang.reflect.Field;
import java.util.Map;

import app.watchlist.OptStockManager;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The application Robolectric makes for each test (it takes a Test-named subclass of the manifest's
 * application when there is one). Each test's HKApplication puts a new OptStockManager in the
 * process-wide SingleManager, and the one before stays subscribed to its user events, so late in
 * the suite every sign-in or sign-out reloaded dozens of watchlists; a process runs one application,
 * so the last test's manager lets go of those events here.
 */
public class TestHKApplication extends HKApplication {

    @Override
    public void onCreate() {
        Object last = null;
        try {
            Field instance = SingleManager.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null) {
                Field singles = SingleManager.class.getDeclaredField("mSingleMap");
                singles.setAccessible(true);
                Map<?, ?> map = (Map<?, ?>) singles.get(manager);
                last = map == null ? null : map.get(OptStockManager.class);
            }
            if (last != null) {
                Field events = OptStockManager.class.getDeclaredField("userInfoSubscription");
                events.setAccessible(true);
                Disposable subscription = (Disposable) events.get(last);
                if (subscription != null) subscription.dispose();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
