/*
 * Checks that a value put through SecurePreferencesSimple is read back by a second instance with
 * the same file name and key. The raw shared preferences must show neither the key nor the value
 * as plain text, and putting null must leave no value.
 */
package it.ixnolix.allright;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurePreferencesSimpleTest
{
	@Test
	public void returnsWhatWasPutAndStoresItEncrypted()
	{
		Context context = RuntimeEnvironment.getApplication();
		SecurePreferencesSimple prefs = new SecurePreferencesSimple(context, "secure", "a key", true);
		prefs.put("bestTime_3", "12.5");
		// The reader is a new instance, so the value has to come from the shared preferences file,
		// not from the first object.
		assertEquals("12.5", new SecurePreferencesSimple(context, "secure", "a key", true).getString("bestTime_3"));

		// The map's toString shows every raw stored key and value.
		String stored = context.getSharedPreferences("secure", Context.MODE_PRIVATE).getAll().toString();
		assertFalse(stored, stored.contains("bestTime_3") || stored.contains("12.5"));

		prefs.put("bestTime_3", null);
		assertNull(prefs.getString("bestTime_3"));
	}
}
