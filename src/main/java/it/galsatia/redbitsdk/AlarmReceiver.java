/*
 * Handles a broadcast by posting a reminder notification that opens the launcher activity when
 * tapped. onReceive wraps an intent for AndroidLauncher in a PendingIntent, then builds the same
 * notification with either the platform builder (API 16 and up) or the support-library builder
 * (older). Either way it posts under id 1, so a later alarm replaces the earlier notification
 * instead of stacking another. notificationIcon picks the small icon by API level for both paths.
 * Any exception inside is caught and logged rather than thrown.
 */
package it.galsatia.redbitsdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import it.ixnolix.allright.AndroidLauncher;

public class AlarmReceiver extends BroadcastReceiver
{
	@SuppressLint("NewApi")
	/*
	 * Show a reminder notification that opens the launcher activity
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			/* Notification */
			Intent notificationIntent = new Intent(context, AndroidLauncher.class);
			
			// Start the activity if the user tap on the notification
			PendingIntent contentIntent = PendingIntent.getActivity(context,0,notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			int sdk=Build.VERSION.SDK_INT;
			// JELLY_BEAN is API 16, the level where Notification.Builder.build() exists; older
			// devices take the support builder and getNotification().
			if(sdk>=Build.VERSION_CODES.JELLY_BEAN)
			{
				Notification.Builder builder = new Notification.Builder(context);
				// The later setDefaults(DEFAULT_LIGHTS) replaces DEFAULT_ALL. The light is opaque
				// blue, 100 ms on and 500 ms off; the vibration waits 0 ms, buzzes 100, pauses 50,
				// buzzes 500.
				builder.setAutoCancel(true) // Cancel the notification when the user tap on it
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(notificationIcon())
				.setContentTitle("All Right")
				.setContentText("Come back playing All Right!")
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent)
				.setLights(0xff0000ff, 100, 500)
				.setVibrate(new long[] { 0, 100, 50, 500 });
				
				// Get Notification Manager
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Launch Notification
				notificationManager.notify(1, builder.build());
			}
			else if(sdk<Build.VERSION_CODES.JELLY_BEAN)
			{
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true) // Cancel the notification when the user tap on it
				.setDefaults(Notification.DEFAULT_ALL)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(notificationIcon())
				.setContentTitle("All Right")
				.setContentText("Come back playing All Right!")
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setContentIntent(contentIntent)
				.setLights(0xff0000ff, 100, 500)
				.setVibrate(new long[] { 0, 100, 50, 500 });
				
				// Get Notification Manager
				NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// Launch Notification
				notificationManager.notify(1, builder.getNotification());				
			}
		}
		catch(Exception e)
		{
			Log.d("ALLRIGHT_MAIN", "AlarmReceiver::onReceive " + e.getMessage());
		}
	}
	
	private int notificationIcon()
	{
		// LOLLIPOP is API 21; from there the stat icon is used.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
		return useWhiteIcon ? R.drawable.ic_stat_notification : R.drawable.ic_notification;
	}
	
}
