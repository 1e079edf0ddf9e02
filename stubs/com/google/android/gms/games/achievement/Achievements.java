package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play Games' Achievements (not served by any registry). The intent names the
 * action of the Play Games achievements screen; only an installed Play Games app answers it. The
 * steps of each incremental achievement are kept here, by id; they never go down.
 */
public class Achievements
{
	public final Map<String, Integer> steps = new HashMap<String, Integer>();

	public Intent getAchievementsIntent(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void setSteps(GoogleApiClient client, String id, int numSteps)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		Integer now = steps.get(id);
		steps.put(id, now == null ? numSteps : Math.max(now, numSteps));
	}
}
