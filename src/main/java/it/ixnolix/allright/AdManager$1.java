package it.ixnolix.allright;

import android.os.Handler;
import android.os.Message;

import com.unity3d.ads.android.UnityAds;

/**
 * Applies ad commands on the thread that owns this handler, where views may be changed.
 */
class AdManager$1 extends Handler {
    final AdManager manager;

    AdManager$1(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (this.manager.bannerAd != null) {
                    // 8 is View.GONE, so the hidden banner takes no layout space.
                    this.manager.bannerAd.setVisibility(8);
                }
                break;
            case 1:
                if (this.manager.bannerAd != null) {
                    // 0 is View.VISIBLE.
                    this.manager.bannerAd.setVisibility(0);
                }
                break;
            // Message 3 posts an empty task to the UI thread.
            case 3:
                this.manager.launcher.runOnUiThread(new AdManager$1$1(this));
                break;
            case 5:
                UnityAds.show();
                break;
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
