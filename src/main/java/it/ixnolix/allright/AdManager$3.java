package it.ixnolix.allright;

import android.app.AlertDialog;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Builds a native dialog whose button count depends on which texts are null.
 */
class AdManager$3 implements Runnable {
    final String message;
    final String negativeText;
    final String neutralText;
    final String positiveText;
    final String title;
    final ScreenListener yesNoNeverListener;
    final AdManager manager;

    AdManager$3(AdManager manager, String str, String str2, String str3, String str4, String str5, ScreenListener screenListener) {
        this.manager = manager;
        this.neutralText = str;
        this.title = str2;
        this.message = str3;
        this.positiveText = str4;
        this.negativeText = str5;
        this.yesNoNeverListener = screenListener;
    }

    @Override
    public void run() {
        // A null neutral text gives a single positive button, whatever the negative text is.
        if (this.neutralText == null) {
            new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new AdManager$3$1(this, this.yesNoNeverListener)).setCancelable(false).create().show();
        } else if (this.negativeText == null) {
            // No negative text gives two buttons: positive (onShow) and neutral (onHide).
            new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new AdManager$3$2(this, this.yesNoNeverListener)).setNeutralButton(this.neutralText, new AdManager$3$3(this, this.yesNoNeverListener)).setCancelable(false).create().show();
        } else {
            // Three buttons: positive onShow, neutral onHide, negative onDispose. Not cancelable,
            // so only a button closes it.
            new AlertDialog.Builder(this.manager.launcher).setTitle(this.title).setMessage(this.message).setPositiveButton(this.positiveText, new AdManager$3$4(this, this.yesNoNeverListener)).setNeutralButton(this.neutralText, new AdManager$3$5(this, this.yesNoNeverListener)).setNegativeButton(this.negativeText, new AdManager$3$6(this, this.yesNoNeverListener)).setCancelable(false).create().show();
        }
    }
}
