/*
 * Starts the game on Android and wires its platform services before libGDX takes over. onCreate
 * marks the platform, stores the device id, builds a Google games API client, and puts one
 * AdManager into the game's static service slots. It then starts the game with accelerometer and
 * compass off, lays the banner over it, registers the no-ads purchase with the billing, creates
 * the interstitial manager and reschedules the reminder alarm. The games client connects in
 * onStart and disconnects only in onDestroy. onPause saves the pause time before onResume asks the
 * interstitial manager whether to show an ad.
 */
package it.ixnolix.allright;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import it.galsatia.redbitsdk.AlarmReceiver;
import it.galsatia.redbitsdk.interstitial.InterstitialManager;
import it.ixnolix.allright.services2.IapManager;

/**
 * The Android start: the game with its platform services (AdManager), billing, the cross-promotion
 * interstitials and the reminder notification.
 */
public class AndroidLauncher extends AndroidApplication
{
	/** the reminder comes after this long without a start */
	static final long REMINDER_DELAY = 3 * 24 * 60 * 60 * 1000L;

	/** the cloud save's name */
	public String snapshotName = "allright_save";
	/**
	 * Built once in onCreate; onStart connects it at every start and onDestroy disconnects it.
	 */
	public GoogleApiClient googleApiClient;
	public InterstitialManager interstitialManager;
	/**
	 * The same object fills both platformServices and gameServices, and its bannerAd view is added
	 * over the game view.
	 */
	public AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Globals.isAndroid = true;
		// The secure settings value for this app and device, kept as a string in Globals.deviceId.
		Globals.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		googleApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).build();

		AllRightGame game = new AllRightGame();
		adManager = new AdManager(this, game);
		// The static slots are filled before initialize hands the game to libGDX.
		AllRightGame.platformServices = adManager;
		AllRightGame.gameServices = adManager;
		AllRightGame.platformListener = new NoOpListener(this);
		// a 50 dp banner at the bottom
		AllRightGame.adHeight = (int) (50 * getResources().getDisplayMetrics().density);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(game, config);
		// The banner is adHeight pixels tall, for example 100 px at density 2.0. initialize has
		// already set the game view as content, so addContentView lays the banner on top of it,
		// pinned to the bottom.
		addContentView(adManager.bannerAd, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AllRightGame.adHeight, Gravity.BOTTOM));

		IapManager.purchaseConfig = new PurchaseManagerConfig();
		// The only offer is a one-time entitlement, registered on the static config before the
		// billing object is built.
		IapManager.purchaseConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("allright_no_ads_iap_android"));
		game.iapManager = new GooglePlayBilling(game, this);

		interstitialManager = new InterstitialManager(this);
		// Runs at every create, so each start moves the reminder forward.
		scheduleReminder();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		googleApiClient.connect();
	}

	/** not in onStop: the cloud save that pausing starts still runs then */
	@Override
	protected void onDestroy()
	{
		googleApiClient.disconnect();
		super.onDestroy();
	}

	/**
	 * commit writes the time in milliseconds synchronously, before libGDX pauses the game.
	 */
	@Override
	protected void onPause()
	{
		// InterstitialManager shows no ad on a return within two minutes of this
		PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("ON_PAUSE_TIME", System.currentTimeMillis()).commit();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs after super.onResume, so the game is resumed before an interstitial may be shown.
		interstitialManager.maybeShowAd();
	}

	/** replaces the pending reminder, so it comes REMINDER_DELAY after the last start */
	private void scheduleReminder()
	{
		// The same request code, target and flag give back the pending intent already in use, and
		// set replaces its alarm. REMINDER_DELAY is 259,200,000 ms, which is three days.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY, reminder);
	}

	public boolean isNetworkAvailable()
	{
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when there is no default network, so the result is false
		// then.
		return network != null && network.isConnected();
	}

	public double getScreenDiagonalInches()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Pixels divided by dots per inch give inches on each axis. For example, 1080 and 1920 px
		// at 420 dpi give about 2.57 and 4.57, so the diagonal is about 5.24.
		return Math.hypot(dm.widthPixels / dm.xdpi, dm.heightPixels / dm.ydpi);
	}

	public int getScreenWidth()
	{
		// In pixels, read from the current display metrics at each call.
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}
}
