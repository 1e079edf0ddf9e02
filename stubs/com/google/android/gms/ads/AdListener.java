package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads, not served by any registry):
 * told when a full-screen ad was closed.
 */
public abstract class AdListener
{
	public void onAdClosed()
	{
	}
}
