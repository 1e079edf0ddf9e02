package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for Unity Ads 1.x (not served by any registry). There is no video network here:
 * after init() a video can always be shown, and show() reports it watched to its end to the
 * listener registered in init(), which is where the reward is given.
 */
public class UnityAds
{
	private static IUnityAdsListener listener;

	public static void init(Activity activity, String gameId, IUnityAdsListener adsListener)
	{
		listener = adsListener;
	}

	public static boolean canShow()
	{
		return listener != null;
	}

	public static boolean show()
	{
		if (!canShow())
			return false;
		// Called at once here; Unity Ads calls back after playback ends.
		listener.onVideoCompleted("", false);
		return true;
	}
}
