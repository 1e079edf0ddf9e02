/*
 * Robolectric tests of AdManager, the Android side of AllRightGame's static platform and game
 * services. They cover native dialogs, toasts, the banner and interstitial ads, rewarded video,
 * cloud saves, Play Games scores and achievements, in-app purchases and image sharing. setUp
 * builds an AndroidLauncher, makes it Gdx.app and registers a fresh AdManager as both static
 * services, so calls made through AllRightGame reach it. Tests that need a running libGDX loop
 * start a HeadlessApplication and exit it in finally.
 */
package it.ixnolix.allright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.Transaction;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import it.ixnolix.allright.services.GameStateService;
import it.ixnolix.allright.services2.IapManager;
import it.ixnolix.allright.services2.ScreenListener;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest
{
	private AndroidLauncher launcher;
	private AdManager manager;
	/**
	 * Collects the word the dialog listener writes for each answered dialog.
	 */
	private final StringBuilder answers = new StringBuilder();

	@Before
	public void setUp()
	{
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		// The activity is only built, not created, so a logger is set by hand before the launcher
		// serves as Gdx.app.
		launcher.setApplicationLogger(new AndroidApplicationLogger());
		Gdx.app = launcher;
		manager = new AdManager(launcher, new AllRightGame());
		AllRightGame.platformServices = manager;
		AllRightGame.gameServices = manager;
	}

	private void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Shows a native dialog with YES and the given second and third labels, and checks its title.
	 * It then presses the given button, runs the main looper so the click is handled, and checks
	 * that the dialog closed. The listener writes yes for onShow, no for onHide and never for
	 * onDispose.
	 */
	private void answer(String title, String b2, String b3, int button)
	{
		AllRightGame.showNativeDialog(title, "?", "YES", b2, b3, new ScreenListener() {
			public void onShow() { answers.append("yes "); }
			public void onHide() { answers.append("no "); }
			public void onDispose() { answers.append("never "); }
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsReportYesNoNeverByButton()
	{
		// With no second button, the third label is dropped and the positive button answers yes.
		// NO sits on the neutral button and NEVER on the negative one.
		answer("one", null, "ignored without a second button", DialogInterface.BUTTON_POSITIVE);
		answer("two", "NO", null, DialogInterface.BUTTON_NEUTRAL);
		answer("three", "NO", "NEVER", DialogInterface.BUTTON_NEGATIVE);
		assertEquals("yes no never ", answers.toString());
	}

	@Test
	public void messageIsAToastLongOnlyForAPositiveDuration()
	{
		// Any positive duration gives LENGTH_LONG, and the one-argument form gives LENGTH_SHORT.
		manager.showMessage("Saved", 1);
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		manager.showMessage("Hi");
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void bannerShowsAndHides()
	{
		// Visibility changes are posted to the main looper, so idle() must run before each check.
		AllRightGame.setBannerVisible(true);
		idle();
		assertEquals(View.VISIBLE, manager.bannerAd.getVisibility());
		AllRightGame.setBannerVisible(false);
		idle();
		assertEquals(View.GONE, manager.bannerAd.getVisibility());
	}

	@Test
	public void interstitialShowsOnlyWhenLoadedAndResetsTheCountdown()
	{
		// A direct request is refused while no interstitial is loaded, and the countdown then
		// reads 4.
		assertFalse(manager.requestAction(true, null, AllRightGame.REQUEST_INTERSTITIAL));
		assertEquals(4, manager.adsCountdown);
		// From 1, the next showFullAd takes the countdown to 0 without showing anything. Once the
		// load has run through idle(), the following call shows the ad, resets the countdown to 5,
		// stamps lastInterstitialTime and leaves no ad loaded.
		manager.adsCountdown = 1;
		AllRightGame.showFullAd(true); // the ad is still loading: nothing is shown
		assertEquals(0, manager.adsCountdown);
		assertEquals(0, manager.lastInterstitialTime);
		idle();
		AllRightGame.showFullAd(true);
		assertEquals(5, manager.adsCountdown);
		assertTrue(manager.lastInterstitialTime > 0);
		assertFalse(manager.isInterstitialLoaded());
	}

	@Test
	public void videoReportsItsEndAndTheRewardRunsOnTheGameThread() throws Exception
	{
		// The HeadlessApplication supplies the game thread the reward must run on. The latch waits
		// up to five seconds for that reward.
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		try
		{
			CountDownLatch rewarded = new CountDownLatch(1);
			new AllRightGame().showRewardAd(true, rewarded::countDown, AllRightGame.REQUEST_VIDEO);
			idle();
			assertTrue(rewarded.await(5, TimeUnit.SECONDS));
		}
		finally
		{
			app.exit();
		}
	}

	@Test
	public void cloudSaveWrittenOnPauseIsLoadedBackIntoTheGameState() throws Exception
	{
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		try
		{
			// A fresh GameStateService and inline AsyncTasks make the cloud save and load finish
			// on this thread.
			manager.game.settings = new GameStateService();
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			assertFalse(manager.requestAction(false, null, AllRightGame.REQUEST_SAVED_GAMES)); // not signed in
			// With a Games API client and signIn, the save request is accepted and stores best
			// score 42.
			launcher.googleApiClient = new GoogleApiClient.Builder(launcher).addApi(Games.API).build();
			manager.signIn();
			manager.game.settings.gameState.arcadeBestScore = 42;
			assertTrue(manager.requestAction(false, null, AllRightGame.REQUEST_SAVED_GAMES));
			idle();

			// The local score is set to 7, so the load can be seen restoring 42. The value is
			// restored both in memory and in the file that a new GameStateService reads, and
			// loadSnapshot returns 0.
			manager.game.settings.setArcadeBestScore(7);
			assertEquals(0, new AdManager.CloudLoadTask(manager, null).loadSnapshot().intValue());
			assertEquals(42, manager.game.settings.getArcadeBestScore());
			assertEquals(42, new GameStateService().getArcadeBestScore());
		}
		finally
		{
			// Deletes the local state file so later tests start without a saved score.
			Gdx.files.local("data/gamestate.json").delete();
			app.exit();
		}
	}

	@Test
	public void scoreAndLevelReachPlayGamesOnlyWhenSignedIn()
	{
		// The endless leaderboard id is the entry of the app's leaderboards array at index
		// LEADERBOARD_ENDLESS.
		String endless = launcher.getResources().getStringArray(R.array.leaderboards)[AllRightGame.LEADERBOARD_ENDLESS];
		launcher.googleApiClient = new GoogleApiClient.Builder(launcher).addApi(Games.API).build();
		// Before signIn, score 9 must not reach the Games.Leaderboards.scores map. After signIn,
		// 12 is recorded and unlockLevel(3) sets the levels achievement to 3 steps.
		manager.reportScore(AllRightGame.LEADERBOARD_ENDLESS, 9);
		assertFalse(Games.Leaderboards.scores.containsKey(endless));
		manager.signIn();
		manager.reportScore(AllRightGame.LEADERBOARD_ENDLESS, 12);
		manager.unlockLevel(3);
		assertEquals(12L, (long) Games.Leaderboards.scores.get(endless));
		assertEquals(3, (int) Games.Achievements.steps.get(launcher.getString(R.string.achievement_levels)));
	}

	/** billing as the launcher sets it up: gdx-pay's own lookup finds the store */
	private GooglePlayBilling billing()
	{
		// The static IapManager.purchaseConfig is replaced on each call, so no config from an
		// earlier test carries over.
		Globals.isAndroid = true;
		IapManager.purchaseConfig = new PurchaseManagerConfig();
		return new GooglePlayBilling(manager.game, launcher);
	}

	@Test
	public void restoreAskedOnceTheStoreIsInstalledFindsNothing()
	{
		billing();
		idle();
		// Building the billing object starts a restore, shown by this toast, and with nothing
		// bought the ads stay on.
		assertEquals("Restoring purchases...", ShadowToast.getTextOfLatestToast());
		assertFalse(manager.isAdsRemoved());
	}

	@Test
	public void purchaseIsCanceledAndOnlyASuccessRemovesAds()
	{
		// Requesting the no-ads product here ends in a Purchase canceled dialog, and ads stay on.
		billing().requestPurchase2("allright_no_ads_iap_android");
		idle();
		assertEquals("Purchase canceled.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(manager.isAdsRemoved());

		// Only a successful transaction for the no-ads product removes ads. The flag outlives the
		// manager, because a new AdManager on the same launcher also reports it.
		Transaction paid = new Transaction();
		paid.setIdentifier("allright_no_ads_iap_android");
		IapManager.purchaseObserver.handlePurchase(paid);
		assertTrue(manager.isAdsRemoved());
		assertTrue(new AdManager(launcher, manager.game).isAdsRemoved());
		// After that, showAds leaves the banner GONE and interstitial requests are refused.
		manager.showAds();
		idle();
		assertEquals(View.GONE, manager.bannerAd.getVisibility());
		assertFalse(manager.requestAction(true, null, AllRightGame.REQUEST_INTERSTITIAL));
	}

	@Test
	public void shareTaskHandsThePictureFileToAShareIntent()
	{
		// A 4x2 red picture is saved by ShareImageTask, run directly on this thread. It is then
		// offered through a chooser that wraps an ACTION_SEND image/png intent.
		Pixmap pixmap = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
		pixmap.setColor(Color.RED);
		pixmap.fill();
		new ShareImageTask(manager, pixmap, "shot.png").run();
		// The pixmap is disposed once run() returns, so the task must have written the file by
		// then.
		pixmap.dispose();

		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		// The stream Uri's path is read as a file path, so the written shot.png can be checked for
		// content.
		File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("shot.png", file.getName());
		assertTrue(file.length() > 0);
	}
}
