// Stand-in: the platform services on the desktop (see the class comment).
package it.ixnolix.allright;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;

import it.ixnolix.allright.Globals.AnalyticsAction;
import it.ixnolix.allright.Globals.AnalyticsCategory;
import it.ixnolix.allright.merge.PacketList;
import it.ixnolix.allright.services2.ActionListener;
import it.ixnolix.allright.services2.Analytics;
import it.ixnolix.allright.services2.GameServices;
import it.ixnolix.allright.services2.IapManager;
import it.ixnolix.allright.services2.PlatformListener;
import it.ixnolix.allright.services2.PurchaseItem;
import it.ixnolix.allright.services2.ScreenListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the Android platform services (AdManager, Play Games, NoOpListener) on the desktop:
 * dialogs, messages and analytics are printed, ads are unavailable, a requested video reports
 * itself finished to its listener, there is no signed-in player, versus packets are kept here
 * (no opponent answers), billing has no store (purchases answer unpaid), and preferences persist
 * through libGDX preferences.
 */
public class DesktopServices implements Analytics, GameServices, PlatformListener
{
	public final ArrayList<PacketList> sentPackets = new ArrayList<PacketList>();

	private Preferences prefs()
	{
		return Gdx.app.getPreferences("allright");
	}

	private void print(String text)
	{
		Gdx.app.log("ALLRIGHT_DESKTOP", text);
	}

	@Override
	public void showDialog(String title, String message, String button1Text, String button2Text, String button3Text, ScreenListener screenListener)
	{
		print("dialog: " + title + " - " + message + " [" + button1Text + "] [" + button2Text + "] [" + button3Text + "]");
	}

	@Override
	public void showMessage(String message, float duration)
	{
		print("message: " + message);
	}

	@Override
	public void showMessage(String msg)
	{
		showMessage(msg, 0);
	}

	@Override
	public void trackEvent(AnalyticsCategory category, AnalyticsAction action, String label, long value)
	{
		print("event: " + category + " " + action + " " + label + " " + value);
	}

	@Override
	public void trackTiming(AnalyticsCategory category, AnalyticsAction action, String label, long time)
	{
		print("timing: " + category + " " + action + " " + label + " " + time);
	}

	@Override
	public void logScreen(String screen)
	{
		print("screen: " + screen);
	}

	@Override
	public boolean requestAction(boolean value, ActionListener actionListener, int requestCode)
	{
		print("ad request " + requestCode);
		if (actionListener != null)
			actionListener.onAction();
		return actionListener != null;
	}

	@Override
	public String getVersion()
	{
		return "1.0";
	}

	@Override
	public String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public void setString(String key, String value)
	{
		prefs().putString(key, value);
	}

	@Override
	public void setFloat(String key, float value)
	{
		prefs().putFloat(key, value);
	}

	@Override
	public void setBoolean(boolean key)
	{
		prefs().putBoolean("flag", key);
	}

	@Override
	public String getString(String key)
	{
		return prefs().getString(key, null);
	}

	@Override
	public boolean getBoolean(boolean key)
	{
		return prefs().getBoolean("flag", key);
	}

	@Override
	public float getFloat(String key)
	{
		return prefs().getFloat(key, 0);
	}

	@Override
	public void flush()
	{
		prefs().flush();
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
	public void remove(String string)
	{
		prefs().remove(string);
	}

	@Override
	public void removeAds()
	{
		print("ads removed");
	}

	@Override
	public String getEncryptionKey()
	{
		return Globals.encryptionKey;
	}

	@Override
	public void log(String message, int level)
	{
		print(message);
	}

	@Override
	public void unlockLevel(int unlockedlevel)
	{
		print("level unlocked: " + unlockedlevel);
	}

	@Override
	public void reportScore(int leaderboardId, long score)
	{
		print("score " + score + " on leaderboard " + leaderboardId);
	}

	@Override
	public void showAds()
	{
	}

	@Override
	public void hideAds()
	{
	}

	@Override
	public boolean isSignedIn()
	{
		return false;
	}

	@Override
	public void signIn()
	{
		print("sign-in is not available on the desktop");
	}

	@Override
	public void signOut()
	{
	}

	/** no store here: billing finds no purchase manager, so purchases answer unpaid */
	@Override
	public void onStart()
	{
		IapManager.purchaseConfig = new PurchaseManagerConfig();
		IapManager.purchaseConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("allright_no_ads_iap_android"));
		AllRightGame.instance.iapManager = new IapManager(AllRightGame.instance) {};
		AllRightGame.instance.iapManager.initialize(null, IapManager.purchaseObserver, IapManager.purchaseConfig);
	}

	@Override
	public void sendPackets(PacketList packets, boolean isWinner, boolean connected)
	{
		sentPackets.add(packets);
	}

	@Override
	public void onPurchase(PurchaseItem item)
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public String getPlayerId()
	{
		return null;
	}

	@Override
	public void onExit()
	{
	}
}
