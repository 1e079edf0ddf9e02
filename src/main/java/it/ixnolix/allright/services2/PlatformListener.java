/*
 * Lifecycle, purchase and exit callbacks; also sends PacketList batches with winner and connection
 * flags.
 */
package it.ixnolix.allright.services2;

import it.ixnolix.allright.merge.PacketList;

public interface PlatformListener
{
	void		onStart();
	void		sendPackets(PacketList packets, boolean isWinner, boolean connected);
	
	void		onPurchase(PurchaseItem item);
	
	void		onPause();
	void		onResume();
	
	String		getPlayerId();
	
	void		onExit();
}
