package it.ixnolix.allright;

import android.util.Log;

/**
 * Shows a full-screen ad, but only when one has already loaded.
 */
class AdManager$2 implements Runnable {
    final AdManager manager;
    private final boolean showFlag;

    AdManager$2(AdManager manager, boolean showFlag) {
        this.manager = manager;
        this.showFlag = showFlag;
    }

    @Override
    public void run() {
        if (manager.isInterstitialLoaded()) {
            // The countdown and timestamp reset only when an ad is actually shown, not on each
            // attempt.
            manager.adsCountdown = 5;
            manager.lastInterstitialTime = System.currentTimeMillis();

            if (Globals.debug) {
                Log.i("ALLRIGHT_ADS", "showFullAd " + showFlag);
            }

            manager.interstitialAd.show();
        }
    }
}
