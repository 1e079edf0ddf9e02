/*
 * Implements the game's platform interfaces on Android and moves each request onto the thread it
 * needs. Dialogs, toasts and interstitials are posted to the UI thread, banner visibility and the
 * rewarded video go through AdHandler messages, snapshots are opened with blocking calls inside
 * AsyncTasks, and the video reward is posted back to the game's GL thread. The ad counter, the
 * pending video listener and the encrypted preferences are shared by these threads; the preference
 * methods and isAdsRemoved lock on the manager. Cloud saves store the game's GameState as UTF-8
 * JSON in one snapshot named by the launcher.
 */
package it.ixnolix.allright;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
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
import it.ixnolix.allright.utils.Action;
import it.ixnolix.allright.utils.DelayAction;
import it.ixnolix.allright.utils.FadeInStep;

import java.io.IOException;
import java.util.ArrayList;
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

	/**
	 * Set once in the constructor; UI-thread posts, the Play Games client, strings and resources
	 * all come through it.
	 */
	AndroidLauncher launcher;
	AllRightGame game;
	AdView bannerAd;
	InterstitialAd interstitialAd;
	/** level ends left before the next interstitial */
	int adsCountdown = 5;
	long lastInterstitialTime;
	SecurePreferencesSimple preferences;
	private final AdHandler handler;
	/** what the video being shown rewards */
	private ActionListener videoListener;
	/**
	 * Filled lazily by tracker(); read it through that method, not directly.
	 */
	private Tracker tracker;

	/** builds the ads on the UI thread, whose looper the handler uses */
	public AdManager(AndroidLauncher launcher, AllRightGame game)
	{
		this.launcher = launcher;
		this.game = game;
		handler = new AdHandler(this);
		// The preferences are opened before the banner is built, so isAdsRemoved can already read
		// the purchase when the banner's visibility is chosen.
		preferences = new SecurePreferencesSimple(launcher, "allright_secure", getEncryptionKey(), true);

		bannerAd = new AdView(launcher);
		// 8 and 0 are View.GONE and View.VISIBLE: a player who bought no-ads never sees the
		// banner, even before the first showAds.
		bannerAd.setVisibility(isAdsRemoved() ? 8 : 0);
		bannerAd.loadAd(new AdRequest.Builder().build());
		interstitialAd = new InterstitialAd(launcher);
		// An interstitial can be shown only once, so each close starts loading the next one;
		// isInterstitialLoaded stays false until that load finishes.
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

	/**
	 * Reads under the same lock as the preference writers. Any stored value other than the string
	 * "true", null included, means ads are shown.
	 */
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
		// DialogTask takes button2Text second: button1 becomes the positive button, button2 the
		// neutral one and button3 the negative one. A null button2 gives a one-button dialog
		// whatever button3 holds.
		launcher.runOnUiThread(new DialogTask(this, button2Text, title, message, button1Text, button3Text, screenListener));
	}

	@Override
	public void showMessage(String message, float duration)
	{
		launcher.runOnUiThread(new ToastTask(this, message, duration));
	}

	@Override
	public void showMessage(String msg)
	{
		// A duration of 0 makes ToastTask pick the short toast.
		showMessage(msg, 0);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// ANALYTICS
	/////////////////////////////////////////////////////////////////////////////////////////

	private synchronized Tracker tracker()
	{
		// Synchronized so callers on different threads share one tracker instead of each fetching
		// its own.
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
		// The action's name goes into the timing variable, since a timing hit has category,
		// variable, label and value but no action.
		tracker().send(new HitBuilders.TimingBuilder().setCategory(category.name()).setVariable(action.name()).setLabel(label).setValue(time).build());
	}

	@Override
	public void logScreen(String screen)
	{
		// The screen name is set on the tracker itself, so hits sent after this one carry it as
		// well.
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
				// Worked from 5: four requests step the counter to 4, 3, 2 and 1 and return false;
				// the fifth reaches here. True only means an attempt was posted: InterstitialTask
				// checks for a loaded ad later on the UI thread and sets the counter back to 5
				// only when it shows one.
				adsCountdown = 0;
				launcher.runOnUiThread(new InterstitialTask(this, value));
				return true;
			case AllRightGame.REQUEST_VIDEO:
				// The listener is held until onVideoCompleted takes it; message 5 makes AdHandler
				// call UnityAds.show on the UI thread. The request counts as taken even when no
				// video is ready, so callers check isEnabled first, as the palette dialog does.
				videoListener = actionListener;
				handler.sendEmptyMessage(5);
				return true;
			case AllRightGame.REQUEST_SHARE:
				// Runs on the calling thread, which must own the GL context for the frame-buffer
				// read.
				shareScreenshot();
				return true;
			case AllRightGame.REQUEST_SAVED_GAMES:
				// Returns false when signed out, so the cloud save that pause() requests is
				// skipped for such players. Both tasks get null metadata and so open the snapshot
				// by the launcher's snapshotName.
				if (!isSignedIn())
					return false;
				// true loads the cloud save into the game, false saves the game into it
				if (value)
					new CloudLoadTask(this, null).execute(new Void[0]);
				else
					new CloudSaveTask(this, null).execute(new Void[0]);
				return true;
			case AllRightGame.REQUEST_MORE_GAMES:
				// maybeShowAd runs on the UI thread; the request counts as taken whatever it does.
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
				// connect() returns before the connection is made, so a player who was not yet
				// connected usually gets false from the check below and must ask again once
				// connected.
				if (!isSignedIn())
					signIn();
				if (!isSignedIn())
					return false;
				try
				{
					// The request code doubles as the activity request code, so the activity
					// result comes back to the launcher under REQUEST_ACHIEVEMENTS or
					// REQUEST_LEADERBOARD.
					launcher.startActivityForResult(requestCode == AllRightGame.REQUEST_ACHIEVEMENTS
							? Games.Achievements.getAchievementsIntent(launcher.googleApiClient)
							: Games.Leaderboards.getAllLeaderboardsIntent(launcher.googleApiClient), requestCode);
					return true;
				}
				catch (ActivityNotFoundException e)
				{
					// Thrown when no activity handles the Play Games intent; the player gets a
					// long toast instead of a screen.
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
		// The last argument flips the rows, since GL reads the buffer bottom-up and the image must
		// run top-down.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
		// the frame buffer's alpha is not the picture's: the shared image is opaque
		for (int i = 3; i < pixels.length; i += 4)
			pixels[i] = (byte) 255;
		// RGBA8888 matches the four-byte pixels read above, so the bytes copy straight in;
		// pixels.length is width * height * 4.
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		// run is called directly rather than posted, so the pixmap is alive while it runs; it is
		// disposed as soon as run returns.
		new ShareImageTask(this, pixmap, "allright_screenshot.png").run();
		pixmap.dispose();
	}

	/** Unity Ads calls this on the UI thread; the reward runs on the GL thread with the game */
	@Override
	public void onVideoCompleted(String rewardItemKey, boolean skipped)
	{
		// The listener is taken and cleared before anything else, so a repeated callback for the
		// same video finds null and grants nothing; a skipped video grants nothing either.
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
			// Returns an empty string rather than null when the package info cannot be found.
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
		// Both must hold: a network connection and a video that Unity Ads reports it can show.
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
	public synchronized void setBoolean(boolean value)
	{
		// Only one boolean is stored, always under the key "flag"; getBoolean reads the same key.
		preferences.put("flag", Boolean.toString(value));
	}

	@Override
	public synchronized String getString(String key)
	{
		return preferences.getString(key);
	}

	@Override
	public synchronized boolean getBoolean(boolean defaultValue)
	{
		String value = preferences.getString("flag");
		// A missing value gives defaultValue; stored text other than "true", in any letter case,
		// reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public synchronized float getFloat(String key)
	{
		String value = preferences.getString(key);
		// A missing value reads as 0, so a best time never saved comes back as 0; stored text that
		// is not a float throws NumberFormatException.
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
	public synchronized void remove(String key)
	{
		preferences.put(key, null);
	}

	/** the no-ads purchase: recorded in the encrypted preferences, the banner goes */
	@Override
	public synchronized void removeAds()
	{
		// The purchase is recorded before the banner is hidden, so a showAds arriving in between
		// already sees isAdsRemoved true and leaves the banner hidden.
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
		// level is not used; every message goes to the info log under one tag.
		Log.i("ALLRIGHT", message);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// LEADERBOARD
	/////////////////////////////////////////////////////////////////////////////////////////

	/** the levels achievement (incremental) counts up to the level won; only a signed-in player has one */
	@Override
	public void unlockLevel(int unlockedlevel)
	{
		// The step count is set to the level number, so winning level 12 puts the achievement at
		// 12 steps; calls made while signed out are dropped, not queued.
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
		// The purchase check keeps the banner hidden for good after removeAds; message 1 makes
		// AdHandler make it visible on the UI thread.
		if (!isAdsRemoved())
			handler.sendEmptyMessage(1);
	}

	@Override
	public void hideAds()
	{
		// No check here: hiding is always allowed, and removeAds depends on it.
		handler.sendEmptyMessage(0);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// AUTHENTICATION
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isSignedIn()
	{
		// A null client counts as signed out instead of throwing.
		return launcher.googleApiClient != null && launcher.googleApiClient.isConnected();
	}

	@Override
	public void signIn()
	{
		// The connection completes later, so isSignedIn stays false until then. Unlike isSignedIn,
		// this and signOut do not test for a null client.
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
		// await blocks until each result arrives. Worked: calls with retry 0, 1 and 2 resolve the
		// conflict and recurse with the new result; the call with retry 3 gives up. Any status
		// other than OK or conflict gives null at once.
		int status = result.getStatus().getStatusCode();
		if (status == GamesStatusCodes.STATUS_OK)
			return result.getSnapshot();
		if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT && retry < 3)
			return resolveSnapshot(Games.Snapshots.resolveConflict(launcher.googleApiClient, result.getConflictId(), result.getSnapshot()).await(), retry + 1);
		Log.e("ALLRIGHT", "Snapshot not resolved: " + result);
		return null;
	}

	/** the saved game state replaces the game's own; an empty snapshot has nothing saved yet */
	void applySavedGame(Snapshot snapshot) throws IOException
	{
		// readFully loads the whole contents; when they are empty the local state is left
		// untouched.
		byte[] data = snapshot.getSnapshotContents().readFully();
		if (data.length == 0)
			return;
		// UTF-8 on both sides, matching createSavedGame. A parse that yields null throws, so a bad
		// snapshot never replaces the state; the caller logs the exception.
		GameState state = game.settings.json.fromJson(GameState.class, new String(data, "UTF-8"));
		if (state == null)
			throw new IOException("no game state in the saved game");
		// Saving right after the swap writes the loaded state into the local settings too, so it
		// outlasts a restart without another cloud load.
		game.settings.gameState = state;
		game.settings.save();
	}

	/** writes the game state into the snapshot and commits it */
	String createSavedGame(Snapshot snapshot)
	{
		// The same JSON form that applySavedGame reads back.
		String json = game.settings.json.toJson(game.settings.gameState, GameState.class);
		try
		{
			snapshot.getSnapshotContents().writeBytes(json.getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			// On a write failure the snapshot is neither committed nor closed; the returned text
			// only reports the error for the log.
			return "Saved game not written: " + e.getMessage();
		}
		// EMPTY_CHANGE leaves the snapshot's metadata as it was.
		Games.Snapshots.commitAndClose(launcher.googleApiClient, snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
		// The count is of characters, not bytes: a character that takes two bytes in UTF-8 counts
		// once.
		return "Saved game written: " + json.length() + " characters";
	}

	/**
	 * Handles messages on the looper of the thread that created the manager. Code 0 hides the
	 * banner, 1 shows it and 5 starts the Unity Ads video.
	 */
	static class AdHandler extends Handler {
		final AdManager manager;

		AdHandler(AdManager manager) {
			this.manager = manager;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (this.manager.bannerAd != null) {
						// Gone, so the hidden banner takes no layout space.
						this.manager.bannerAd.setVisibility(View.GONE);
					}
					break;
				case 1:
					if (this.manager.bannerAd != null) {
						this.manager.bannerAd.setVisibility(View.VISIBLE);
					}
					break;
				case 3:
					this.manager.launcher.runOnUiThread(new EmptyTask(this));
					break;
				case 5:
					UnityAds.show();
					break;
				default:
					break;
			}
		}

		static class EmptyTask implements Runnable {
			final AdHandler handler;

			EmptyTask(AdHandler handler) {
				this.handler = handler;
			}

			@Override
			public void run() {
			}
		}
	}

	/**
	 * Posted to the UI thread by requestAction; the load check and show happen there.
	 */
	static class InterstitialTask implements Runnable {
		final AdManager manager;
		private final boolean showFlag;

		InterstitialTask(AdManager manager, boolean showFlag) {
			this.manager = manager;
			this.showFlag = showFlag;
		}

		@Override
		public void run() {
			// Without a loaded ad nothing happens and adsCountdown stays 0, so the next request
			// tries again at once.
			if (manager.isInterstitialLoaded()) {
				manager.adsCountdown = 5;
				manager.lastInterstitialTime = System.currentTimeMillis();

				if (Globals.debug) {
					Log.i("ALLRIGHT_ADS", "showFullAd " + showFlag);
				}

				manager.interstitialAd.show();
			}
		}
	}

	/**
	 * Shows a native dialog with one, two or three buttons; each button's listener calls one
	 * ScreenListener method, then cancels the dialog.
	 */
	static class DialogTask implements Runnable {
		final String message;
		final String negativeText;
		final String neutralText;
		final String positiveText;
		final String title;
		final ScreenListener yesNoNeverListener;
		final AdManager manager;

		DialogTask(AdManager manager, String neutralText, String title, String message, String positiveText, String negativeText, ScreenListener screenListener) {
			this.manager = manager;
			this.neutralText = neutralText;
			this.title = title;
			this.message = message;
			this.positiveText = positiveText;
			this.negativeText = negativeText;
			this.yesNoNeverListener = screenListener;
		}

		@Override
		public void run() {
			// Layout by which texts are null: neutral null gives the positive button only,
			// negative null gives positive and neutral, otherwise all three. setCancelable(false)
			// means back and outside taps cannot close it, so a button always decides.
			if (this.neutralText == null) {
				new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new SingleYesListener(this, this.yesNoNeverListener)).setCancelable(false).create().show();
			} else if (this.negativeText == null) {
				new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new TwoButtonYesListener(this, this.yesNoNeverListener)).setNeutralButton(this.neutralText, new TwoButtonNoListener(this, this.yesNoNeverListener)).setCancelable(false).create().show();
			} else {
				new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new ThreeButtonYesListener(this, this.yesNoNeverListener)).setNeutralButton(this.neutralText, new ThreeButtonNoListener(this, this.yesNoNeverListener)).setNegativeButton(this.negativeText, new ThreeButtonNeverListener(this, this.yesNoNeverListener)).setCancelable(false).create().show();
			}
		}

		/**
		 * Positive button of the one-button dialog; the two- and three-button positive listeners
		 * behave the same: onShow if a listener was given, then cancel. With a null listener the
		 * button only closes the dialog.
		 */
		static class SingleYesListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			SingleYesListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onShow();
				}
				dialog.cancel();
			}
		}

		static class TwoButtonYesListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			TwoButtonYesListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onShow();
				}
				dialog.cancel();
			}
		}

		/**
		 * Neutral button, in both the two- and three-button layouts: onHide, then cancel.
		 */
		static class TwoButtonNoListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			TwoButtonNoListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onHide();
				}
				dialog.cancel();
			}
		}

		static class ThreeButtonYesListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			ThreeButtonYesListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onShow();
				}
				dialog.cancel();
			}
		}

		static class ThreeButtonNoListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			ThreeButtonNoListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onHide();
				}
				dialog.cancel();
			}
		}

		/**
		 * Negative button, only in the three-button layout: onDispose, which the feedback dialog
		 * takes as never asking again.
		 */
		static class ThreeButtonNeverListener implements DialogInterface.OnClickListener {
			final DialogTask task;
			private final ScreenListener listener;

			ThreeButtonNeverListener(DialogTask task, ScreenListener screenListener) {
				this.task = task;
				this.listener = screenListener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (this.listener != null) {
					this.listener.onDispose();
				}
				dialog.cancel();
			}
		}
	}

	/**
	 * Shown on the UI thread with the launcher as its context.
	 */
	static class ToastTask implements Runnable {
		final float duration;
		final String text;
		final AdManager manager;

		ToastTask(AdManager manager, String text, float duration) {
			this.manager = manager;
			this.text = text;
			this.duration = duration;
		}

		@Override
		public void run() {
			int length;
			// The exact duration value is not used beyond its sign.
			if (this.duration > 0.0f) {
				length = Toast.LENGTH_LONG;
			} else {
				length = Toast.LENGTH_SHORT;
			}
			Toast.makeText(this.manager.launcher, this.text, length).show();
		}
	}

	/**
	 * Opens and applies the snapshot in doInBackground, where blocking await calls are allowed;
	 * onPostExecute then acts on the status on the UI thread.
	 */
	static class CloudLoadTask extends AsyncTask<Void, Void, Integer> {
		final AdManager manager;
		private final SnapshotMetadata snapshotMetadata;

		CloudLoadTask(AdManager manager, SnapshotMetadata snapshotMetadata) {
			this.manager = manager;
			this.snapshotMetadata = snapshotMetadata;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return loadSnapshot(params);
		}

		@Override
		protected void onPostExecute(Integer status) {
			onSnapshotLoaded(status);
		}

		protected Integer loadSnapshot(Void... params) {
			Snapshots.OpenSnapshotResult opResult;
			// No metadata, or metadata without a unique name, opens by the launcher's
			// snapshotName; true creates the snapshot when none exists.
			if (this.snapshotMetadata == null || this.snapshotMetadata.getUniqueName() == null) {
				Log.i("ALLRIGHT", "Opening snapshot by name: " + this.manager.launcher.snapshotName);
				opResult = Games.Snapshots.open(this.manager.launcher.googleApiClient, this.manager.launcher.snapshotName, true).await();
			} else {
				Log.i("ALLRIGHT", "Opening snapshot by metadata: " + this.snapshotMetadata);
				opResult = Games.Snapshots.open(this.manager.launcher.googleApiClient, this.snapshotMetadata).await();
			}
			int status = opResult.getStatus().getStatusCode();
			Snapshot snapshot = null;
			Log.i("ALLRIGHT", "Opening snapshot phase 2");
			// A conflict goes to resolveSnapshot, which resolves it in three tries at most.
			if (status == GamesStatusCodes.STATUS_OK) {
				snapshot = opResult.getSnapshot();
			} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
				Log.w("ALLRIGHT", "Conflicting Snapshots");
				snapshot = this.manager.resolveSnapshot(opResult, 0);
				if (snapshot != null) {
					// A resolved conflict is reported as OK, so onSnapshotLoaded takes the success
					// path.
					status = GamesStatusCodes.STATUS_OK;
				} else {
					Log.w("ALLRIGHT", "Conflict was not resolved automatically");
				}
			} else {
				Log.e("ALLRIGHT", "Error while loading: " + status);
			}
			Log.i("ALLRIGHT", "Opening snapshot phase 3");
			if (snapshot != null) {
				try {
					// The state is replaced on this background thread. A read or parse failure is
					// only logged and the status stays OK, so the menu transition still runs.
					this.manager.applySavedGame(snapshot);
				} catch (IOException e) {
					Log.e("ALLRIGHT", "Error while reading snapshot contents: " + e.getMessage());
				}
			}
			return Integer.valueOf(status);
		}

		protected void onSnapshotLoaded(Integer snapshotStatus) {
			Log.i("ALLRIGHT", "Snapshot loaded: " + snapshotStatus);
			// Not found, contents unavailable and folder unavailable only log, plus a toast in debug builds.
			if (snapshotStatus.intValue() == GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND) {
				Log.i("ALLRIGHT", "Error: Snapshot not found");
				if (Globals.debug) {
					Toast.makeText(this.manager.launcher, "Error: Snapshot not found", Toast.LENGTH_SHORT).show();
				}
			} else if (snapshotStatus.intValue() == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
				Log.i("ALLRIGHT", "Error: Snapshot contents unavailable");
				if (Globals.debug) {
					Toast.makeText(this.manager.launcher, "Error: Snapshot contents unavailable", Toast.LENGTH_SHORT).show();
				}
			} else if (snapshotStatus.intValue() == GamesStatusCodes.STATUS_SNAPSHOT_FOLDER_UNAVAILABLE) {
				Log.i("ALLRIGHT", "Error: Snapshot folder unavailable");
				if (Globals.debug) {
					Toast.makeText(this.manager.launcher, "Error: Snapshot folder unavailable.", Toast.LENGTH_SHORT).show();
				}
			} else if (snapshotStatus.intValue() == GamesStatusCodes.STATUS_OK) {
				if (Globals.debug) {
					Toast.makeText(this.manager.launcher, "Save game loaded", Toast.LENGTH_LONG).show();
				}
				// Success returns to the menu: a 0.4 s delay, then a 0.4 s fade from the current
				// screen, with the banner shown and the menu refreshed for the loaded state. A
				// status not tested here, such as an unresolved conflict, gets only the first log
				// line.
				ArrayList<Action> steps = new ArrayList<>();
				steps.add(new DelayAction(0.4f));
				steps.add(new FadeInStep(0.4f));
				this.manager.game.transitionScreen.start(AllRightGame.instance.getScreen(), this.manager.game.menuScreen, steps);
				AllRightGame.instance.setScreen(this.manager.game.transitionScreen);
				AllRightGame.setBannerVisible(true);
				this.manager.game.menuScreen.refresh();
			}
		}
	}

	/**
	 * Opens the snapshot in the background, then resolves it and writes the game state in
	 * onPostExecute.
	 */
	static class CloudSaveTask extends AsyncTask<Void, Void, Snapshots.OpenSnapshotResult> {
		final AdManager manager;
		private final SnapshotMetadata snapshotMetadata;

		CloudSaveTask(AdManager manager, SnapshotMetadata snapshotMetadata) {
			this.manager = manager;
			this.snapshotMetadata = snapshotMetadata;
		}

		@Override
		protected Snapshots.OpenSnapshotResult doInBackground(Void... params) {
			return openSnapshot(params);
		}

		@Override
		protected void onPostExecute(Snapshots.OpenSnapshotResult result) {
			onSnapshotOpened(result);
		}

		protected Snapshots.OpenSnapshotResult openSnapshot(Void... params) {
			// Null metadata, which requestAction always passes, opens by the launcher's
			// snapshotName and creates the snapshot when missing.
			if (this.snapshotMetadata == null) {
				Log.i("ALLRIGHT", "Calling open with " + this.manager.launcher.snapshotName);
				return Games.Snapshots.open(this.manager.launcher.googleApiClient, this.manager.launcher.snapshotName, true).await();
			}
			Log.i("ALLRIGHT", "Calling open with " + this.snapshotMetadata);
			return Games.Snapshots.open(this.manager.launcher.googleApiClient, this.snapshotMetadata).await();
		}

		protected void onSnapshotOpened(Snapshots.OpenSnapshotResult result) {
			// Any status other than OK or a resolved conflict yields null and is only logged.
			Snapshot saved = this.manager.resolveSnapshot(result, 0);
			if (saved != null) {
				Log.i("ALLRIGHT", this.manager.createSavedGame(saved));
			} else {
				Log.e("ALLRIGHT", "Error opening snapshot: " + result.toString());
			}
		}
	}
}
