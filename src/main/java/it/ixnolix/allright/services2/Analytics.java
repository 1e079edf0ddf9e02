/*
 * Platform service contract that groups native dialogs and toast messages, analytics tracking, a
 * feedback action request, system queries, preference storage with flush, ad removal, the
 * local-file encryption key and logging. Only signatures are declared, so behaviour, threading and
 * persistence are left to each implementation.
 */
package it.ixnolix.allright.services2;

import it.ixnolix.allright.Globals.AnalyticsAction;
import it.ixnolix.allright.Globals.AnalyticsCategory;

public interface Analytics
{
	//////////////////////////////////////////////////////////////////////////////////////////
	// DIALOG
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public void showDialog(String title, String message, String button1Text, String button2Text, String button3Text, ScreenListener screenListener);
	
	/**
	 * Takes a duration, unlike GameServices.showMessage, which takes only the text.
	 */
	public void showMessage(String message, float duration);
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// ANALYICS
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public void trackEvent(AnalyticsCategory category, AnalyticsAction action, String label, long value);
	/**
	 * Takes the same category, action and label as trackEvent, with a time in place of the event
	 * value.
	 */
	public void trackTiming(AnalyticsCategory category, AnalyticsAction action, String label, long time);
	public void logScreen(String screen);
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// FEEDBACK
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean requestAction(boolean value, ActionListener actionListener, int requestCode);
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// SYSTEM
	/////////////////////////////////////////////////////////////////////////////////////////
	public String getVersion();
	public String getLanguage();
	public boolean isEnabled();
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// PREFERENCES
	/////////////////////////////////////////////////////////////////////////////////////////
	
	
	public void setString(String key, String value);
	
	/**
	 * String and float values are keyed; the boolean setter takes no key, and getBoolean takes a
	 * default instead of a key.
	 */
	public void setFloat(String key, float value);
	
	public void setBoolean(boolean value);
	
	public String getString(String key);
	
	public boolean getBoolean(boolean defaultValue);
	
	public float getFloat(String key);
	
	public void flush();
	
	public void start();
	
	public void stop();
	
	
	public void remove(String key);
	
	
	public void removeAds();

	/** the key of the game's local files (game state, levels) */
	public String getEncryptionKey();

	/**
	 * level is a plain int; this interface defines no scale for it.
	 */
	public void log(String message, int level);
}
