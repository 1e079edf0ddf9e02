package com.unity3d.ads.android;

/**
 * Stand-in for the Unity Ads 1.x listener (not served by any registry): told when a video ad has
 * been watched to its end or skipped.
 */
public interface IUnityAdsListener
{
	/**
	 * Unity Ads 1.x declares more callbacks than this.
	 */
	void onVideoCompleted(String rewardItemKey, boolean skipped);
}
