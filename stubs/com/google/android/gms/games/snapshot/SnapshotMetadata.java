package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play Games' SnapshotMetadata (not served by any registry): what names a
 * saved game.
 */
public interface SnapshotMetadata
{
	String getUniqueName();
}
