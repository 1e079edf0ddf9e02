/*
 * Sets up Google Play in-app billing by adding a Google Play store parameter to the inherited
 * purchase config, then initializing the IapManager with the inherited purchase observer.
 */
package it.ixnolix.allright;

import com.badlogic.gdx.pay.PurchaseManagerConfig;

import it.ixnolix.allright.services2.IapManager;

public class GooglePlayBilling extends IapManager
{
    public AndroidLauncher launcher;

    public GooglePlayBilling(AllRightGame game, AndroidLauncher launcher)
    {
        super(game);
        this.launcher = launcher;

        PurchaseManagerConfig config = purchaseConfig;
        config.addStoreParam("GooglePlay", "YOUR_GOOGLE_PLAY_PUBLIC_KEY");
        initialize(null, purchaseObserver, config);
    }
}
