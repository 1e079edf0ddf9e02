package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;

/**
 * Stand-in for Google Play Games' saved games service Snapshots (not served by any registry).
 * There is no cloud here: the bytes committed to a snapshot are kept by name in this process and
 * handed back when it is opened again. Status codes are the real ones (GamesStatusCodes).
 */
public class Snapshots
{
	private final HashMap<String, byte[]> saved = new HashMap<String, byte[]>();

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfMissing)
	{
		check(client);
		synchronized (saved)
		{
			byte[] data = saved.get(name);
			if (data == null && !createIfMissing)
				return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
			return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, new Snapshot(name, data == null ? new byte[0] : data.clone())));
		}
	}

	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata)
	{
		return open(client, metadata.getUniqueName(), false);
	}

	/** keeps the contents of the snapshot chosen to settle a conflict and opens it again */
	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot)
	{
		// conflictId is ignored here, unlike Play Games.
		commitAndClose(client, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
		return open(client, snapshot.name, false);
	}

	/**
	 * The change is ignored in this stub; Play Games saves it as the snapshot's metadata.
	 */
	public PendingResult<Status> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change)
	{
		check(client);
		synchronized (saved)
		{
			saved.put(snapshot.name, snapshot.getSnapshotContents().close());
		}
		return new PendingResult<Status>(new Status(GamesStatusCodes.STATUS_OK));
	}

	private static void check(GoogleApiClient client)
	{
		if (!client.isConnected())
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
	}

	public static class OpenSnapshotResult
	{
		private final Status status;
		private final Snapshot snapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot)
		{
			this.status = new Status(statusCode);
			this.snapshot = snapshot;
		}

		public Status getStatus()
		{
			return status;
		}

		public Snapshot getSnapshot()
		{
			return snapshot;
		}

		/** a snapshot kept only on this device is never in conflict */
		public String getConflictId()
		{
			return null;
		}

		@Override
		public String toString()
		{
			return "OpenSnapshotResult{" + status + "}";
		}
	}
}
