/*
 * Initializes the Parse SDK when the app process starts and saves the current installation in the
 * background, logging whether the save worked. It also builds one analytics Tracker per
 * TrackerName on first request and caches it, configured from an XML resource with exception
 * reporting and advertising-ID collection turned on.
 */
package it.ixnolix.allright;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.HashMap;

public class AnalyticsApplication extends Application {

    public enum TrackerName {
        INTERNAL_TRACKER,
        GLOBAL_TRACKER
    }

    /**
     * getTracker reads and fills this map while holding the instance lock, so repeated calls for
     * the same name return the same tracker.
     */
    HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    static void prepare(Context context) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        prepare(this);
        // Application.onCreate runs once per process, before any activity is created.
        initializeParseSdk();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initializeParseSdk() {
        if (Globals.debugLog) Log.i("ALLRIGHT_Android_InitializationTime_initializeParseSdk", "Parse.initialize");
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        // Save the current Installation to Parse.
        if (Globals.debugLog) Log.i("ALLRIGHT_Android_InitializationTime_initializeParseSdk", "saveInBackground");
        // Asynchronous, so onCreate returns before the save finishes; the callback gets a null
        // exception on success.
        ParseInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            public void done(ParseException e) {
                if (e == null) {
                    Log.d("ALLRIGHT_Android", "RedBitApp:: Parse Installation successfully saved");
                } else {
                    Log.d("ALLRIGHT_Android", "RedBitApp:: Parse Installation save error: " + e.getMessage());
                }
            }
        });
    }


    synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Any name other than INTERNAL_TRACKER, which here means GLOBAL_TRACKER, uses the
            // global configuration.
            Tracker tracker = (trackerName == TrackerName.INTERNAL_TRACKER)
                    ? analytics.newTracker(R.xml.internal_tracker)
                    : analytics.newTracker(R.xml.global_tracker);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            trackers.put(trackerName, tracker);

        }
        return trackers.get(trackerName);
    }
}
