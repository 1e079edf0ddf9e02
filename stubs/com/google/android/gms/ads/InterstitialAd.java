package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads, not served by any registry).
 * There is no ad network here: a requested ad is ready once the main thread has handled the
 * request, as a real one is ready only after it has been fetched; show() uses it up and closes it
 * at once, so a new one has to be loaded.
 */
public class InterstitialAd
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				loaded = true;
			}
		});
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		if (!loaded)
			return;
		// Closes at once, where a real ad waits to be dismissed.
		loaded = false;
		if (listener != null)
			listener.onAdClosed();
	}
}
