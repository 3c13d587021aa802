/*
 * Extends the base lifecycle tracker with per-context caches of configs and callbacks, both held
 * in WeakHashMaps so an entry can disappear once its context is collected. Each resume registers
 * the activity's cached callback with LaunchManager's first-activity listener, and each destroy
 * detaches it. When a callback triggers, it makes that context's ViewTrackingConfig run the
 * actions of its tracked views, and it also runs the context's own action if the context
 * implements ActionCallback.
 */
package app.lifecycle2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.WeakHashMap;

import app.callback.ActionCallback;
import app.launch.LaunchManager;
import app.lifecycle.BaseLifecycleTracker;
import app.lifecycle.TradeConfig;

public class LifecycleTracker extends BaseLifecycleTracker {
     protected LifecycleTracker(Application application) {
        super(application);
        // The application's own callback is registered at construction, so the application context
        // is notified as well as each activity.
        LaunchManager.getInstance().listenFirstActivity(getCallback(application));
     }

    /**
     * Uses double-checked locking on the class; once an instance exists, later calls ignore their
     * application argument and return that first instance.
     */
    public static BaseLifecycleTracker getInstance(Application application){

        if (instance == null) {
            synchronized (LifecycleTracker.class) {
                if (instance == null) {
                    instance = new LifecycleTracker(application);
                }
            }
        }
        return instance;
    }

    @Override
    protected TradeConfig getConfig(Context context) {
        // The map is created lazily on first lookup, so this works even before any config exists.
        if (configs == null) configs = new WeakHashMap<>();
        TradeConfig config = configs.get(context);
        if (config == null) {
            // Every config made here is a ViewTrackingConfig, which is what lets onTrigger cast
            // the result of getConfig.
            config = ViewTrackingConfig.create(context);
            configs.put(context, config);
        }
        return config;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (activity instanceof ActionCallback) {

        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Uses the same cached callback that onActivityResumed registered, so the listener that is
        // detached is the one that was added.
        LaunchManager.getInstance().detach(getCallback(activity));
        super.onActivityDestroyed(activity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        TrackerCallback callback = getCallback(activity);
        // Because getCallback caches one callback per context, repeated resumes pass the same
        // object rather than a new one each time.
        LaunchManager.getInstance().listenFirstActivity(callback);
    }

    @Override
    protected TrackerCallback getCallback(Context context) {
        if (callbacks == null) {
            callbacks = new WeakHashMap<>();
        }
        // The cast assumes the map's entries for this context were stored by this method as
        // ContextCallback instances.
        ContextCallback callback = (ContextCallback) callbacks.get(context);
        if (callback == null) {
            callback = new ContextCallback(context);
            callbacks.put(context, callback);
        }
        return callback;
    }

    private class ContextCallback extends TrackerCallback {

        ContextCallback(Context context) {
            super(context);
        }

        @Override
        protected void onTrigger() {
            // Runs the base trigger first, then notifies views, and finally runs the context's own
            // action.
            super.onTrigger();
            ((ViewTrackingConfig) getConfig(context)).notifyViews();
            if (context instanceof ActionCallback) {
                ((ActionCallback) context).runAction();
            }
        }
    }
}
