package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' banner AdView (play-services-ads, not served by any registry).
 * There is no ad network here: the banner is an empty view that keeps its place on the screen.
 */
public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	/**
	 * Loads nothing, unlike the real banner.
	 */
	public void loadAd(AdRequest request)
	{
	}
}
