/*
 * Robolectric tests for the notification receivers. One test checks that an AlarmReceiver
 * broadcast posts exactly one reminder with the expected text and small icon, and that its content
 * intent starts AndroidLauncher. The other checks the push receiver's small and large icons, first
 * at the running SDK level and then with SDK_INT forced to KITKAT.
 */
package it.galsatia.redbitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import it.ixnolix.allright.AndroidLauncher;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void reminderNotificationOpensTheGame()
	{
		// An empty Intent is enough here. The receiver is checked only through what it posts to
		// the shadow NotificationManager.
		new AlarmReceiver().onReceive(context, new Intent());
		List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification reminder = posted.get(0);
		assertEquals("Come back playing All Right!", shadowOf(reminder).getContentText().toString());
		assertEquals(R.drawable.ic_stat_notification, reminder.getSmallIcon().getResId());
		// getSavedIntent reads back the Intent the PendingIntent wraps, so its component can be
		// compared with the launcher class.
		Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void pushIconsFollowTheSdkLevel()
	{
		MyParsePushBroadcastReceiver receiver = new MyParsePushBroadcastReceiver();
		assertEquals(R.drawable.ic_stat_notification, receiver.getSmallIconId(context, new Intent()));
		assertNotNull(receiver.getLargeIcon(context, new Intent()));
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is a static final field, so ReflectionHelpers rewrites it. The finally block
		// restores the saved value, so later tests in the same JVM see the real level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
		try
		{
			assertEquals(R.drawable.ic_notification, receiver.getSmallIconId(context, new Intent()));
			assertNotNull(receiver.getLargeIcon(context, new Intent()));
		}
		finally
		{
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
