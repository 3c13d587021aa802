/*
 * Config that records, through weak references, every view created through it that implements
 * ActionCallback, and runs the action of each one still alive when notifyViews is called. Views
 * are collected in onCreateView as they are inflated, and LifecycleTracker's callback calls
 * notifyViews when it triggers.
 */
package app.lifecycle2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callback.ActionCallback;
import app.lifecycle.TradeConfig;

public class ViewTrackingConfig extends TradeConfig {
    protected ViewTrackingConfig(Context ctx) {
        super(ctx);
    }
    /**
     * Entries are only ever added; a reference cleared by garbage collection stays in the list and
     * is skipped during notification.
     */
    private List<WeakReference<ActionCallback>> trackedViews = new ArrayList<>();

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = super.onCreateView(parent, name, context, attrs);
        if (view instanceof ActionCallback) {
            trackedViews.add(new WeakReference<>((ActionCallback) view));
        }
        return view;
    }

    public void notifyViews() {
        if (trackedViews != null && !trackedViews.isEmpty()) {
            for (WeakReference<ActionCallback> s : trackedViews) {
                // Collected views yield null here and are passed over.
                ActionCallback callback = s != null ? s.get() : null;
                if (callback != null) {
                    callback.runAction();
                }
            }
        }
    }

    /**
     * Factory used by LifecycleTracker.getConfig so that every config it caches is this subclass.
     */
    public static TradeConfig create(Context ctx) {
        return new ViewTrackingConfig(ctx);
    }
}
