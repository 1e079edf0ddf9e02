package it.ixnolix.allright;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import it.ixnolix.allright.Globals.AnalyticsAction;
import it.ixnolix.allright.Globals.AnalyticsCategory;
import it.ixnolix.allright.services.GameState;
import it.ixnolix.allright.services2.ActionListener;
import it.ixnolix.allright.services2.Analytics;
import it.ixnolix.allright.services2.GameServices;
import it.ixnolix.allright.services2.ScreenListener;

import java.io.IOException;
import java.util.Locale;

/**
 * The platform services on Android: native dialogs and toasts, banner, interstitial and video ads,
 * analytics, the encrypted preferences, Play Games sign-in, cloud save, achievements and
 * leaderboards, and the screenshot share.
 */
public class AdManager implements Analytics, GameServices, IUnityAdsListener
{
	/** preference that records the no-ads purchase */
	static final String NO_ADS = "no_ads";

	AndroidLauncher launcher;
	AllRightGame game;
	AdView bannerAd;
	InterstitialAd interstitialAd;
	/** level ends left before the next interstitial */
	int adsCountdown = 5;
	long lastInterstitialTime;
	SecurePreferencesSimple preferences;
	private final AdManager$1 handler;
	/** what the video being shown rewards */
	private ActionListener videoListener;
	private Tracker tracker;

	/** builds the ads on the UI thread, whose looper the handler uses */
	public AdManager(AndroidLauncher launcher, AllRightGame game)
	{
		this.launcher = launcher;
		this.game = game;
		handler = new AdManager$1(this);
		preferences = new SecurePreferencesSimple(launcher, "allright_secure", getEncryptionKey(), true);

		bannerAd = new AdView(launcher);
		bannerAd.setVisibility(isAdsRemoved() ? 8 : 0);
		bannerAd.loadAd(new AdRequest.Builder().build());
		interstitialAd = new InterstitialAd(launcher);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed()
			{
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
		UnityAds.init(launcher, "YOUR_UNITY_GAME_ID", this);
	}

	boolean isInterstitialLoaded()
	{
		return interstitialAd.isLoaded();
	}

	synchronized boolean isAdsRemoved()
	{
		return "true".equals(preferences.getString(NO_ADS));
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// DIALOG
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void showDialog(String title, String message, String button1Text, String button2Text, String button3Text, ScreenListener screenListener)
	{
		launcher.runOnUiThread(new AdManager$3(this, button2Text, title, message, button1Text, button3Text, screenListener));
	}

	@Override
	public void showMessage(String message, float duration)
	{
		launcher.runOnUiThread(new AdManager$4(this, message, duration));
	}

	@Override
	public void showMessage(String msg)
	{
		showMessage(msg, 0);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// ANALYTICS
	/////////////////////////////////////////////////////////////////////////////////////////

	private synchronized Tracker tracker()
	{
		if (tracker == null)
			tracker = ((AnalyticsApplication) launcher.getApplication()).getTracker(AnalyticsApplication.TrackerName.GLOBAL_TRACKER);
		return tracker;
	}

	@Override
	public void trackEvent(AnalyticsCategory category, AnalyticsAction action, String label, long value)
	{
		tracker().send(new HitBuilders.EventBuilder().setCategory(category.name()).setAction(action.name()).setLabel(label).setValue(value).build());
	}

	@Override
	public void trackTiming(AnalyticsCategory category, AnalyticsAction action, String label, long time)
	{
		tracker().send(new HitBuilders.TimingBuilder().setCategory(category.name()).setVariable(action.name()).setLabel(label).setValue(time).build());
	}

	@Override
	public void logScreen(String screen)
	{
		tracker().setScreenName(screen);
		tracker().send(new HitBuilders.ScreenViewBuilder().build());
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// FEEDBACK
	/////////////////////////////////////////////////////////////////////////////////////////

	/** answers the AllRightGame.REQUEST_* codes; returns whether the request was taken */
	@Override
	public boolean requestAction(boolean value, ActionListener actionListener, int requestCode)
	{
		switch (requestCode)
		{
			case AllRightGame.REQUEST_INTERSTITIAL:
				if (isAdsRemoved())
					return false;
				// every fifth request tries; a request that finds no ad loaded leaves the next one to try
				if (adsCountdown > 1)
				{
					adsCountdown--;
					return false;
				}
				adsCountdown = 0;
				launcher.runOnUiThread(new AdManager$2(this, value));
				return true;
			case AllRightGame.REQUEST_VIDEO:
				videoListener = actionListener;
				handler.sendEmptyMessage(5);
				return true;
			case AllRightGame.REQUEST_SHARE:
				shareScreenshot();
				return true;
			case AllRightGame.REQUEST_SAVED_GAMES:
				if (!isSignedIn())
					return false;
				// true loads the cloud save into the game, false saves the game into it
				if (value)
					new AdManager$5(this, null).execute(new Void[0]);
				else
					new AdManager$6(this, null).execute(new Void[0]);
				return true;
			case AllRightGame.REQUEST_MORE_GAMES:
				launcher.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						launcher.interstitialManager.maybeShowAd();
					}
				});
				return true;
			case AllRightGame.REQUEST_ACHIEVEMENTS:
			case AllRightGame.REQUEST_LEADERBOARD:
				if (!isSignedIn())
					signIn();
				if (!isSignedIn())
					return false;
				try
				{
					launcher.startActivityForResult(requestCode == AllRightGame.REQUEST_ACHIEVEMENTS
							? Games.Achievements.getAchievementsIntent(launcher.googleApiClient)
							: Games.Leaderboards.getAllLeaderboardsIntent(launcher.googleApiClient), requestCode);
					return true;
				}
				catch (ActivityNotFoundException e)
				{
					showMessage("Google Play Games is not available", 1);
					return false;
				}
			default:
				return false;
		}
	}

	/** runs on the GL thread, which owns the frame buffer */
	private void shareScreenshot()
	{
		int width = Gdx.graphics.getBackBufferWidth();
		int height = Gdx.graphics.getBackBufferHeight();
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
		// the frame buffer's alpha is not the picture's: the shared image is opaque
		for (int i = 3; i < pixels.length; i += 4)
			pixels[i] = (byte) 255;
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		new ShareImageTask(this, pixmap, "allright_screenshot.png").run();
		pixmap.dispose();
	}

	/** Unity Ads calls this on the UI thread; the reward runs on the GL thread with the game */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped)
	{
		final ActionListener listener = videoListener;
		videoListener = null;
		if (skipped || listener == null)
			return;
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run()
			{
				listener.onAction();
			}
		});
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// SYSTEM
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public String getVersion()
	{
		try
		{
			return launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionName;
		}
		catch (NameNotFoundException e)
		{
			return "";
		}
	}

	@Override
	public String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/** whether a rewarded video can be shown */
	@Override
	public boolean isEnabled()
	{
		return launcher.isNetworkAvailable() && UnityAds.canShow();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// PREFERENCES (encrypted; each write is committed at once; one thread at a time uses the ciphers)
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public synchronized void setString(String key, String value)
	{
		preferences.put(key, value);
	}

	@Override
	public synchronized void setFloat(String key, float value)
	{
		preferences.put(key, Float.toString(value));
	}

	@Override
	public synchronized void setBoolean(boolean key)
	{
		preferences.put("flag", Boolean.toString(key));
	}

	@Override
	public synchronized String getString(String key)
	{
		return preferences.getString(key);
	}

	@Override
	public synchronized boolean getBoolean(boolean key)
	{
		String value = preferences.getString("flag");
		return value == null ? key : Boolean.parseBoolean(value);
	}

	@Override
	public synchronized float getFloat(String key)
	{
		String value = preferences.getString(key);
		return value == null ? 0 : Float.parseFloat(value);
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}

	@Override
	public synchronized void remove(String string)
	{
		preferences.put(string, null);
	}

	/** the no-ads purchase: recorded in the encrypted preferences, the banner goes */
	@Override
	public synchronized void removeAds()
	{
		preferences.put(NO_ADS, "true");
		hideAds();
	}

	@Override
	public String getEncryptionKey()
	{
		return Globals.encryptionKey;
	}

	@Override
	public void log(String message, int level)
	{
		Log.i("ALLRIGHT", message);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// LEADERBOARD
	/////////////////////////////////////////////////////////////////////////////////////////

	/** the levels achievement (incremental) counts up to the level won; only a signed-in player has one */
	@Override
	public void unlockLevel(int unlockedlevel)
	{
		if (isSignedIn())
			Games.Achievements.setSteps(launcher.googleApiClient, launcher.getString(R.string.achievement_levels), unlockedlevel);
	}

	/** the leaderboard's id is the string at its index in R.array.leaderboards */
	@Override
	public void reportScore(int leaderboardId, long score)
	{
		if (isSignedIn())
			Games.Leaderboards.submitScore(launcher.googleApiClient, launcher.getResources().getStringArray(R.array.leaderboards)[leaderboardId], score);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// ADS
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void showAds()
	{
		if (!isAdsRemoved())
			handler.sendEmptyMessage(1);
	}

	@Override
	public void hideAds()
	{
		handler.sendEmptyMessage(0);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// AUTHENTICATION
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isSignedIn()
	{
		return launcher.googleApiClient != null && launcher.googleApiClient.isConnected();
	}

	@Override
	public void signIn()
	{
		launcher.googleApiClient.connect();
	}

	@Override
	public void signOut()
	{
		launcher.googleApiClient.disconnect();
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// CLOUD SAVE
	/////////////////////////////////////////////////////////////////////////////////////////

	/** the snapshot of an open result; a conflict is settled for the snapshot just opened, three tries at most */
	Snapshot resolveSnapshot(Snapshots.OpenSnapshotResult result, int retry)
	{
		int status = result.getStatus().getStatusCode();
		if (status == 0)
			return result.getSnapshot();
		if (status == 4004 && retry < 3)
			return resolveSnapshot((Snapshots.OpenSnapshotResult) Games.Snapshots.resolveConflict(launcher.googleApiClient, result.getConflictId(), result.getSnapshot()).await(), retry + 1);
		Log.e("ALLRIGHT", "Snapshot not resolved: " + result);
		return null;
	}

	/** the saved game state replaces the game's own; an empty snapshot has nothing saved yet */
	void applySavedGame(Snapshot snapshot) throws IOException
	{
		byte[] data = snapshot.getSnapshotContents().readFully();
		if (data.length == 0)
			return;
		GameState state = game.settings.json.fromJson(GameState.class, new String(data, "UTF-8"));
		if (state == null)
			throw new IOException("no game state in the saved game");
		game.settings.gameState = state;
		game.settings.save();
	}

	/** writes the game state into the snapshot and commits it */
	String createSavedGame(Snapshot snapshot)
	{
		String json = game.settings.json.toJson(game.settings.gameState, GameState.class);
		try
		{
			snapshot.getSnapshotContents().writeBytes(json.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			return "Saved game not written: " + e.getMessage();
		}
		Games.Snapshots.commitAndClose(launcher.googleApiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
		return "Saved game written: " + json.length() + " characters";
	}
}
