// Stand-in: the platform services on the desktop (see the class comment).
package it.ixnolix.allright;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.IAP;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the Android platform services (AdManager, Play Games, NoOpListener) on the desktop:
 * dialogs, messages and analytics are printed, and a dialog with a listener takes its answer, the
 * number of a button, typed in the terminal; ads are unavailable, a requested video reports itself
 * finished to its listener, there is no signed-in player, versus packets are kept here (no
 * opponent answers), billing goes to the store stand-in (purchases answer unpaid), and preferences
 * persist through libGDX preferences.
 */
public class DesktopServices implements Analytics, GameServices, PlatformListener
{
	public final ArrayList<PacketList> sentPackets = new ArrayList<PacketList>();
	private static final BufferedReader terminal = new BufferedReader(new InputStreamReader(System.in));

	private Preferences prefs()
	{
		return Gdx.app.getPreferences("allright");
	}

	private void print(String text)
	{
		Gdx.app.log("ALLRIGHT_DESKTOP", text);
	}

	@Override
	public void showDialog(String title, String message, String button1Text, String button2Text, String button3Text, final ScreenListener screenListener)
	{
		final String[] buttons = { button1Text, button2Text, button3Text };
		StringBuilder text = new StringBuilder("dialog: " + title + " - " + message);
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i] != null)
				text.append(" [").append(i + 1).append(' ').append(buttons[i]).append(']');
		print(text + (screenListener == null ? "" : " - type the number of a button"));
		if (screenListener == null)
			return;
		Thread reader = new Thread(() -> {
			int button;
			do
				button = readButton();
			while (button >= 0 && (button < 1 || button > buttons.length || buttons[button - 1] == null));
			final int chosen = button;
			if (chosen > 0)
				Gdx.app.postRunnable(() -> answer(screenListener, chosen));
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** the number on the next line typed in the terminal, one dialog at a time; 0 when it is no number, -1 when input ended */
	protected int readButton()
	{
		synchronized (terminal)
		{
			try
			{
				String line = terminal.readLine();
				return line == null ? -1 : Integer.parseInt(line.trim());
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
			catch (IOException e)
			{
				return -1;
			}
		}
	}

	/** button 1 is YES (onShow), 2 NO (onHide), 3 NEVER (onDispose) */
	void answer(ScreenListener listener, int button)
	{
		if (button == 1)
			listener.onShow();
		else if (button == 2)
			listener.onHide();
		else if (button == 3)
			listener.onDispose();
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

	/** a video can always be shown: requestAction reports it watched */
	@Override
	public boolean isEnabled()
	{
		return true;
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
	public void setBoolean(boolean value)
	{
		prefs().putBoolean("flag", value);
	}

	@Override
	public String getString(String key)
	{
		return prefs().getString(key, null);
	}

	@Override
	public boolean getBoolean(boolean defaultValue)
	{
		return prefs().getBoolean("flag", defaultValue);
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
	public void remove(String key)
	{
		prefs().remove(key);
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

	/** billing through the store stand-in, which answers unpaid */
	@Override
	public void onStart()
	{
		IapManager.purchaseConfig = new PurchaseManagerConfig();
		IapManager.purchaseConfig.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier("allright_no_ads_iap_android"));
		AllRightGame.instance.iapManager = new IapManager(AllRightGame.instance) {};
		AllRightGame.instance.iapManager.initialize(new IAP(), IapManager.purchaseObserver, IapManager.purchaseConfig);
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
