package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play Games' Leaderboards (not served by any registry). The intent names the
 * action of the Play Games leaderboards screen; only an installed Play Games app answers it.
 */
public class Leaderboards
{
	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
