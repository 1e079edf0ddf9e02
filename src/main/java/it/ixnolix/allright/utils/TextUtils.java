package it.ixnolix.allright.utils;

public class TextUtils
{
	/** Empties the builder but keeps its capacity, so it can be refilled without allocating. */
	public static void clear(StringBuilder builder)
	{
		// A null builder throws NullPointerException. Only the length changes.
		builder.setLength(0);
	}
}
