package com.google.android.gms.games;

/**
 * Stand-in for Google Play Games' GamesStatusCodes (not served by any registry): the status codes
 * of the saved games results, with the real values.
 */
public final class GamesStatusCodes
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_SNAPSHOT_NOT_FOUND = 4000;
	public static final int STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE = 4002;
	public static final int STATUS_SNAPSHOT_CONFLICT = 4004;
	public static final int STATUS_SNAPSHOT_FOLDER_UNAVAILABLE = 4005;

	private GamesStatusCodes()
	{
	}
}
