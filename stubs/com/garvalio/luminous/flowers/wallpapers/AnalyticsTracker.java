// Stand-in for the analytics service: events are written to the log instead of being sent.
package com.garvalio.luminous.flowers.wallpapers;

import android.util.Log;

public final class AnalyticsTracker
{
	private static final String TAG = "AnalyticsTracker";

	public static void trackEvent(String category, String action)
	{
		Log.i(TAG, category + ": " + action);
	}

	public static void trackEventWithLabel(String category, String action, String label)
	{
		Log.i(TAG, category + ": " + action + " (" + label + ")");
	}
}
