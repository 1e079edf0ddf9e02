/*
 * Robolectric tests of InterstitialManager against a local HttpServer. The server answers /ad.png
 * with a 40x60 PNG and every other path with a two-campaign JSON list. setUp points adsService at
 * that server, makes AsyncTasks run inline and builds an AndroidLauncher; the launcher's default
 * SharedPreferences hold the repeat counters and the cache date. The tests cover fetching and
 * caching, a broken cached image, and the three-minute JSON cache.
 */
package it.galsatia.redbitsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import it.ixnolix.allright.AndroidLauncher;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialManagerTest
{
	private HttpServer server;
	/**
	 * Every URI the server receives, in arrival order. It is copy-on-write because the server's
	 * handler thread appends while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private AndroidLauncher launcher;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the OS choose a free port, which the next line reads back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Campaign template: the two %s fill the id suffix and the status, and both image URLs
		// point at this server's /ad.png.
		String ad = "{\"campaign_id\":\"c%s\",\"protocol\":\"\",\"status\":\"%s\",\"icon_url\":\"\",\"store_url\":\"market://details?id=com.example.other\","
				+ "\"image_url_portrait\":\"" + base + "/ad.png\",\"image_url_landscape\":\"" + base + "/ad.png\",\"repeat\":\"2\"}";
		// Campaign c0 has status 0 and c1 has status 1, so only c1's image is expected to be
		// requested.
		byte[] campaigns = ("[" + String.format(ad, 0, 0) + "," + String.format(ad, 1, 1) + "]").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", png);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Any path other than /ad.png, including the service query, gets the campaign JSON.
			boolean image = exchange.getRequestURI().getPath().equals("/ad.png");
			byte[] body = image ? png.toByteArray() : campaigns;
			// what Android's URL.getContent() gives for any type: the stream (the JVM would decode image/png itself)
			exchange.getResponseHeaders().set("Content-Type", image ? "application/octet-stream" : "application/json");
			// Giving the exact body length sends a fixed-length response rather than a chunked
			// one.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// adsService is static, so the base URL stays set for every manager built afterwards in
		// this JVM.
		InterstitialManager.adsService = base;
		// AsyncTasks run on the thread that executes them, so a fetch completes without a
		// background executor.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		prefs = PreferenceManager.getDefaultSharedPreferences(launcher);
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	private void idle()
	{
		// Advances the main looper by two seconds of virtual time, running posted and delayed work
		// such as showing a dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test
	public void campaignsAreFetchedTheImageCachedAndAnEligibleAdShownAndCounted()
	{
		InterstitialManager manager = new InterstitialManager(launcher);
		idle();
		// The first request must be the campaign query. It begins with os_ver=35 and os=AND, and
		// it carries the launcher's screen height and width.
		assertTrue(requests.get(0), requests.get(0).startsWith("/service/1/?os_ver=35&os=AND&"));
		assertTrue(requests.get(0), requests.get(0).contains("&h=" + launcher.getScreenHeight() + "&w=" + launcher.getScreenWidth() + "&"));
		assertEquals("/ad.png", requests.get(1));
		assertEquals(2, requests.size()); // status 0 is not loaded
		// The image is cached in the app's files directory under the campaign id.
		assertTrue(new File(launcher.getFilesDir(), "c1").length() > 0);

		manager.maybeShowAd(); // the first start shows none
		idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The second call shows c1's ad, and REPEAT_COUNTER_c1 goes from 0 to 1.
		manager.maybeShowAd();
		idle();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());
		assertEquals(1, prefs.getInt("REPEAT_COUNTER_c1", 0));
	}

	@Test
	public void brokenCachedImageShowsNoAdAndGoesToBeDownloadedAgain() throws Exception
	{
		File cached = new File(launcher.getFilesDir(), "c1");
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 }); // a download cut short
		ShadowBitmapFactory.setAllowInvalidImageData(false); // it decodes to nothing, as on a device
		InterstitialManager manager = new InterstitialManager(launcher);
		idle();
		// Only the JSON is fetched, because the broken file already sitting in the cache keeps the
		// image from being downloaded in this run.
		assertEquals(1, requests.size());
		manager.maybeShowAd();
		manager.maybeShowAd();
		idle();
		assertEquals(null, ShadowDialog.getLatestDialog());
		// The unreadable cached file is deleted, so a later manager downloads it again.
		assertFalse(cached.exists());
	}

	@Test
	public void cachedCampaignsServeForThreeMinutesThenAreFetchedAgain()
	{
		new InterstitialManager(launcher);
		idle();
		assertEquals(2, requests.size());
		new InterstitialManager(launcher); // from the cache
		idle();
		assertEquals(2, requests.size());
		// Dates the cache 180001 ms back, 1 ms past three minutes, so the next manager fetches the
		// JSON again.
		prefs.edit().putLong("CACHED_JSON_DATE", System.currentTimeMillis() - 3 * 60 * 1000 - 1).commit();
		new InterstitialManager(launcher);
		idle();
		assertEquals(3, requests.size()); // the image stays cached
		// The new fetch rewrote CACHED_JSON_DATE to a recent time.
		assertTrue(prefs.getLong("CACHED_JSON_DATE", 0) > System.currentTimeMillis() - 60 * 1000);
	}
}
