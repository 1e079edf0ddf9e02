package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics' GoogleAnalytics (play-services-analytics, not served by any
 * registry): one instance per process that makes trackers from their XML configuration.
 */
public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private final Context context;

	private GoogleAnalytics(Context context)
	{
		this.context = context;
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
			instance = new GoogleAnalytics(context.getApplicationContext());
		return instance;
	}

	/** configRes is the tracker's XML resource; it has to exist in the app's resources */
	public Tracker newTracker(int configRes)
	{
		return new Tracker(context.getResources().getResourceEntryName(configRes));
	}
}
