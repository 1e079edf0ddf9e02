package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiClient (not served by any registry). There is no
 * Google account or network here: connect() signs the local player in at once and disconnect()
 * signs them out. The Play Games stand-ins refuse a client that is not connected, as the real
 * services do.
 */
public class GoogleApiClient
{
	private boolean connected;

	public void connect()
	{
		// Connects at once; the real client connects asynchronously.
		connected = true;
	}

	public void disconnect()
	{
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}

	public static class Builder
	{
		private int apis;

		public Builder(Context context)
		{
		}

		public Builder addApi(Api api)
		{
			apis++;
			return this;
		}

		public GoogleApiClient build()
		{
			if (apis == 0)
				throw new IllegalStateException("must call addApi() to add at least one API");
			return new GoogleApiClient();
		}
	}
}
