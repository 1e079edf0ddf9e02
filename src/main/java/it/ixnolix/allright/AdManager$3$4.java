package it.ixnolix.allright;

import android.content.DialogInterface;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Positive button of the three-button dialog; reports yes through onShow.
 */
class AdManager$3$4 implements DialogInterface.OnClickListener {
    final AdManager$3 task;
    private final ScreenListener listener;

    AdManager$3$4(AdManager$3 task, ScreenListener screenListener) {
        this.task = task;
        this.listener = screenListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The listener may be null; the dialog still closes.
        if (this.listener != null) {
            this.listener.onShow();
        }
        dialog.cancel();
    }
}
