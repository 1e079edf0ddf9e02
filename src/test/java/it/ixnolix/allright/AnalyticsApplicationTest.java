/*
 * Checks that the application reports a failed Parse installation save when its server cannot be
 * reached, and that trackers are kept one per name. LocalParseApplication picks a free loopback
 * port, closes it, and points Parse's static server field at it. It also shortens the first retry
 * delay and only then runs the real onCreate. The test asks for trackers, then polls Robolectric's
 * captured log and idles the main looper until the save error appears or about a minute has
 * passed.
 */
package it.ixnolix.allright;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.parse.ParseObject;

import it.ixnolix.allright.AnalyticsApplication.TrackerName;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsApplicationTest.LocalParseApplication.class)
public class AnalyticsApplicationTest
{
	/** the application with Parse pointed at a closed port of this machine instead of its own host */
	public static class LocalParseApplication extends AnalyticsApplication
	{
		@Override
		public void onCreate()
		{
			// Port 0 lets the system choose a free port; the socket closes at the end of the try
			// block, so later connections to that port are refused.
			try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
			{
				// Both static fields are written before super.onCreate runs.
				ReflectionHelpers.setStaticField(ParseObject.class, "server", "http://127.0.0.1:" + closed.getLocalPort());
				// Parse retries a refused request four times; a short first delay keeps the test short
				ReflectionHelpers.setStaticField(Class.forName("com.parse.ParseRequest"), "defaultInitialRetryDelay", 10L);
			}
			catch (Exception e)
			{
				// A socket or reflection failure stops the application from being created, so the
				// test fails at startup.
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}

	/**
	 * True once the save error has been logged under the application's tag; ShadowLog holds the
	 * log lines Robolectric captured.
	 */
	private static boolean saveFailed()
	{
		return ShadowLog.getLogsForTag("ALLRIGHT_Android").toString().contains("Parse Installation save error");
	}

	/** one test: Parse starts once per process */
	@Test
	public void parseSaveReportsTheUnreachableServerAndTrackersAreOnePerName() throws Exception
	{
		AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
		Tracker global = app.getTracker(TrackerName.GLOBAL_TRACKER);
		// Repeated calls with one name must return the same instance, and another name a different
		// one.
		assertSame(global, app.getTracker(TrackerName.GLOBAL_TRACKER));
		assertNotSame(global, app.getTracker(TrackerName.INTERNAL_TRACKER));

		// At most 600 rounds of 100 ms, about 60 s, ending early as soon as the error is logged.
		for (int i = 0; i < 600 && !saveFailed(); i++)
		{
			Thread.sleep(100);
			// Runs the work posted to the main looper, where a callback reporting the failed save
			// can be delivered.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(saveFailed());
	}
}
