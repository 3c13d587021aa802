/*
 * Tracks created activities, the resumed activity and whether the app is in the foreground,
 * posting a ForegroundEvent on SingleManager's bus at each switch. A resume marks the app
 * foreground at once, but a pause only schedules a check 500 ms later on the main looper. A resume
 * within that window cancels the check, so moving between activities produces no background event.
 * The constructor registers these callbacks and release unregisters them.
 */
package com.yx.basic.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import model.ForegroundEvent;
import com.yx.basic.utils.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

	private Application application;
	private boolean foreground = false;
	private boolean paused = true;

	/**
	 * Holds each activity once, from creation to destruction; getActivities hands out this live
	 * list, not a copy.
	 */
	private LinkedList<Activity> activities = new LinkedList<>();
	private Activity currentActivity;

	private Handler handler;
	private Runnable backgroundRunnable;

	/**
	 * Lets only the first switch to foreground use the two-argument ForegroundEvent; later
	 * switches use the one-argument form.
	 */
	private boolean foregroundEventSent = false;

	public AppLifecycleObserver(Application application) {
		handler = new Handler(Looper.getMainLooper());
		this.application = application;
		application.registerActivityLifecycleCallbacks(this);
	}

	public void release() {
		application.unregisterActivityLifecycleCallbacks(this);
		application = null;
		currentActivity = null;
	}

	public List<Activity> getActivities() {
		return this.activities;
	}

	public Activity getCurrentActivity() {
		return this.currentActivity;
	}

	public boolean isForeground() {
		return foreground;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Logger.v("AppLifecycle", "onActivityCreated:" + activity.getClass().getSimpleName());
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		Logger.v("AppLifecycle", "onActivityDestroyed:" + activity.getClass().getSimpleName());
		if (activities.contains(activity)) {
			activities.remove(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		Logger.v("AppLifecycle", "onActivityPaused:" + activity.getClass().getSimpleName());
		paused = true;
		// Cleared only when the pausing activity is the current one, so a late pause of an earlier
		// activity does not wipe a newer one.
		if (currentActivity == activity) {
			currentActivity = null;
		}
		if (backgroundRunnable != null) {
			handler.removeCallbacks(backgroundRunnable);
		}
		// Replaces any pending check so at most one is queued; the 500 ms delay gives the next
		// activity time to resume.
		handler.postDelayed(backgroundRunnable = () -> dispatchBackground(), 500);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		Logger.v("AppLifecycle", "onActivityResumed:" + activity.getClass().getSimpleName());
		paused = false;
		boolean wasBackground = !foreground;
		foreground = true;
		this.currentActivity = activity;
		if (backgroundRunnable != null) {
			handler.removeCallbacks(backgroundRunnable);
			backgroundRunnable = null;
		}

		if (wasBackground) {
			// switch to foreground
			Logger.i("AppLifecycle", "onBecameForeground");
			if(foregroundEventSent) {
				SingleManager.getRxBus().post(new ForegroundEvent(true));
			}else{
				foregroundEventSent = true;
				SingleManager.getRxBus().post(new ForegroundEvent(true, true));
			}
		} else {
			Logger.i("AppLifecycle", "still foreground");
		}
	}

	private void dispatchBackground() {
		// Both flags must still hold when the delayed check runs; a resume in between sets paused
		// to false and keeps the app in the foreground.
		if (foreground && paused) {
			foreground = false;
			Logger.i("AppLifecycle", "onBecameBackground");
			SingleManager.getRxBus().post(new ForegroundEvent(false));
		} else {
			Logger.i("AppLifecycle", "still foreground");
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Logger.v("AppLifecycle", "onActivitySaveInstanceState:" + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityStarted(Activity activity) {
		Logger.v("AppLifecycle", "onActivityStarted:" + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityStopped(Activity activity) {
		Logger.v("AppLifecycle", "onActivityStopped:" + activity.getClass().getSimpleName());
	}

}
