package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games' Leaderboards (not served by any registry). The intent names the
 * action of the Play Games leaderboards screen; only an installed Play Games app answers it. The
 * last score submitted to each leaderboard is kept here, by id.
 */
public class Leaderboards
{
	public final Map<String, Long> scores = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		// Keeps the last score, where Play Games keeps the best.
		scores.put(leaderboardId, score);
	}
}
