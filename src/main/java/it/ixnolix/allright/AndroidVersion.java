/*
 * Reports the device's Android API level and whether it is at least KitKat.
 */
package it.ixnolix.allright;

import android.os.Build;

public class AndroidVersion
{
    public static int getSdkVersion(){
        return Build.VERSION.SDK_INT;
    }

    public static boolean isKitKatOrLater()
    {
        return getSdkVersion() >= Build.VERSION_CODES.KITKAT;
    }
}
