package it.ixnolix.allright;

import android.content.DialogInterface;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Neutral button of the two-button dialog; reports no through onHide.
 */
class AdManager$3$3 implements DialogInterface.OnClickListener {
    final AdManager$3 task;
    private final ScreenListener listener;

    AdManager$3$3(AdManager$3 task, ScreenListener screenListener) {
        this.task = task;
        this.listener = screenListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener may be null; the dialog still closes.
        if (this.listener != null) {
            this.listener.onHide();
        }
        dialog.cancel();
    }
}
