package com.google.android.gms.games.snapshot;

import java.io.IOException;

/**
 * Stand-in for Google Play Games' SnapshotContents (not served by any registry): the bytes of an
 * opened snapshot, readable and writable until the snapshot is committed.
 */
public class SnapshotContents
{
	private byte[] data;
	private boolean closed;

	SnapshotContents(byte[] data)
	{
		this.data = data;
	}

	public byte[] readFully() throws IOException
	{
		if (closed)
			throw new IOException("snapshot contents are closed");
		return data.clone();
	}

	public boolean writeBytes(byte[] content)
	{
		if (closed)
			return false;
		data = content.clone();
		return true;
	}

	byte[] close()
	{
		closed = true;
		return data;
	}
}
