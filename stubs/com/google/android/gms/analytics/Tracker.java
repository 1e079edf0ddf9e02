package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (play-services-analytics, not served by any registry).
 * There is no collection server here: each hit is written to the log under the tracker's name.
 */
public class Tracker
{
	private final String name;
	private boolean exceptionReporting, advertisingIdCollection;
	private String screenName;

	Tracker(String name)
	{
		this.name = name;
	}

	public void enableExceptionReporting(boolean enable)
	{
		exceptionReporting = enable;
	}

	public void enableAdvertisingIdCollection(boolean enable)
	{
		advertisingIdCollection = enable;
	}

	public void setScreenName(String screenName)
	{
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit)
	{
		// Logs the hit; the real Tracker sends it.
		Log.i("GA_" + name, "screen " + screenName + " " + hit);
	}
}
