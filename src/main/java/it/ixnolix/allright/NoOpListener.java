/*
 * Implements PlatformListener with every callback left empty and getPlayerId returning null, so
 * the game can run with no platform services behind it. The launcher passed in is kept in a
 * protected field for subclasses.
 */
package it.ixnolix.allright;

import it.ixnolix.allright.merge.PacketList;
import it.ixnolix.allright.services2.PlatformListener;
import it.ixnolix.allright.services2.PurchaseItem;

public class NoOpListener implements PlatformListener
{
    protected AndroidLauncher launcher;

    public NoOpListener(AndroidLauncher androidLauncher)
    {
        launcher = androidLauncher;
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void sendPackets(PacketList packets, boolean isWinner, boolean connected)
    {

    }

    @Override
    public String getPlayerId()
    {
        return null;
    }

    @Override
    public void onExit()
    {

    }

    @Override
    public void onPurchase(PurchaseItem item)
    {

    }
}
