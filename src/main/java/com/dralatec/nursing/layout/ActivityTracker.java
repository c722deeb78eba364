package com.dralatec.nursing.layout;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Static registry of live activities. Callers add in onCreate and remove in onDestroy, so
 * finishAll can close every open screen.
 */
public class ActivityTracker {

	private static final List<Activity> sActivities = new LinkedList<Activity>();

	public static final void onCreate(Activity ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("Activity instance is null");
		}
		sActivities.add(ctx);
	}

	public static final void onDestroy(Activity ctx) {
		if (ctx == null) {
			throw new IllegalArgumentException("Activity instance is null");
		}
		sActivities.remove(ctx);
	}

	/**
	 * Finishes each tracked activity and its parent, if it has one, then empties the list in one
	 * step.
	 */
	public static final void finishAll() {
		for (Activity activity : sActivities) {
			if (activity.getParent() != null) {
				activity.getParent().finish();
			}
			activity.finish();
		}
		sActivities.clear();
	}
}
