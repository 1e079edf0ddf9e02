package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' Achievements (not served by any registry). The intent names the
 * action of the Play Games achievements screen; only an installed Play Games app answers it.
 */
public class Achievements
{
	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
