package it.ixnolix.allright;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast; any positive duration means long, otherwise short.
 */
class AdManager$4 implements Runnable {
    final float duration;
    final String text;
    final AdManager manager;

    AdManager$4(AdManager manager, String str, float f) {
        this.manager = manager;
        this.text = str;
        this.duration = f;
    }

    @Override
    public void run() {
        int i;
        Context context = this.manager.launcher;
        String str = this.text;
        // 1 is Toast.LENGTH_LONG and 0 is LENGTH_SHORT; the exact duration value is not used
        // beyond its sign.
        if (this.duration > 0.0f) {
            i = 1;
        } else {
            i = 0;
        }
        Toast.makeText(context, str, i).show();
    }
}
