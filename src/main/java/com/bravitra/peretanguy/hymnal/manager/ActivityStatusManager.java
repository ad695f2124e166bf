/*
 * Keeps one shared record of a single current Activity, which callers set, clear and read through
 * the lazily created instance.
 */
package com.bravitra.peretanguy.hymnal.manager;

import android.app.Activity;

public class ActivityStatusManager {
	private static ActivityStatusManager instance;
	protected Activity currentActivity;

	public static ActivityStatusManager getInstance() {
		if (instance != null)
			return instance;

		synchronized (ActivityStatusManager.class) {
			if (instance != null)
				return instance;

			instance = new ActivityStatusManager();
			return instance;
		}
	}

	public synchronized void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/**
	 * Clears only if the given Activity is still the recorded one, so a late call from an older
	 * screen leaves a newer one in place.
	 */
	public synchronized void removeCurrentActivity(Activity activity) {
		if (currentActivity == activity) {
			setCurrentActivity(null);
		}
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}
}
