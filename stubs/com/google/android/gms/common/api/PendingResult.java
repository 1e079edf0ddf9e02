package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' PendingResult (not served by any registry). The stand-in
 * services finish their work before they return, so await() hands back the result at once.
 */
public class PendingResult<R>
{
	private final R result;

	public PendingResult(R result)
	{
		this.result = result;
	}

	public R await()
	{
		return result;
	}
}
