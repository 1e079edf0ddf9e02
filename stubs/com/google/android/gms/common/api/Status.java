package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Status (not served by any registry): the status code of a
 * result (0 success; the Play Games codes such as 4000 snapshot not found).
 */
public final class Status
{
	private final int statusCode;

	public Status(int statusCode)
	{
		this.statusCode = statusCode;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	@Override
	public String toString()
	{
		return "Status{statusCode=" + statusCode + "}";
	}
}
