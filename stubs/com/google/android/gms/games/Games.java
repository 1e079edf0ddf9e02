package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Stand-in for Google Play Games' entry point Games (not served by any registry): the API a
 * GoogleApiClient is built with and the services the game calls (saved games, achievements,
 * leaderboards), all kept on this device with no network.
 */
public final class Games
{
	public static final Api API = new Api();
	public static final Snapshots Snapshots = new Snapshots();
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	private Games()
	{
	}
}
