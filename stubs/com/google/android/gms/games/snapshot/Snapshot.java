package com.google.android.gms.games.snapshot;

/**
 * Stand-in for Google Play Games' Snapshot (not served by any registry): an opened saved game,
 * its name and its contents.
 */
public class Snapshot
{
	final String name;
	private final SnapshotContents contents;

	Snapshot(String name, byte[] data)
	{
		this.name = name;
		this.contents = new SnapshotContents(data);
	}

	public SnapshotContents getSnapshotContents()
	{
		return contents;
	}
}
