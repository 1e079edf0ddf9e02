/*
 * Overrides the Parse push receiver's icon hooks so push notifications use the stat icon from API
 * 21 and the older icon below it.
 */
package it.galsatia.redbitsdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.parse.ParsePushBroadcastReceiver;

/*
 * Redefine ParsePushBroadcastReceiver methods
 * to support new notifications icon
 */
public class MyParsePushBroadcastReceiver extends ParsePushBroadcastReceiver
{
	@Override
	protected int getSmallIconId(Context context, Intent intent)
	{
	   return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? R.drawable.ic_stat_notification : R.drawable.ic_notification;
	}

	/**
	 * The large icon is decoded from the same drawable as the small icon, so both switch together
	 * at API 21.
	 */
	@Override
	protected Bitmap getLargeIcon(Context context, Intent intent)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_stat_notification);
		}
		else
		{
			return BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_notification);
		}
	}
	
}
