package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play Games' SnapshotMetadataChange (not served by any registry); the
 * stand-in keeps no description or cover image, so the empty change is the only one.
 */
public final class SnapshotMetadataChange
{
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange()
	{
	}
}
