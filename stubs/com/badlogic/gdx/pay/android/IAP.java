// Stand-in: the store of gdx-pay on Android (see the class comment).
package com.badlogic.gdx.pay.android;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

/**
 * Stand-in for the store gdx-pay finds on Android (no store can be reached here). gdx-pay's lookup
 * calls setup(), which registers it; the desktop start hands it in itself. It answers unpaid
 * through the observer it is installed with: every purchase is canceled, a restore finds no
 * purchase, and no product has store information.
 */
public class IAP implements PurchaseManager
{
	private PurchaseObserver observer;

	public static void setup()
	{
		PurchaseSystem.setManager(new IAP());
	}

	@Override
	public String storeName()
	{
		return "stand-in";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation)
	{
		this.observer = observer;
		observer.handleInstall();
	}

	@Override
	public boolean installed()
	{
		return observer != null;
	}

	@Override
	public void dispose()
	{
		observer = null;
	}

	@Override
	public void purchase(String identifier)
	{
		// Every purchase is cancelled here, unlike a real store.
		observer.handlePurchaseCanceled();
	}

	@Override
	public void purchaseRestore()
	{
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier)
	{
		return Information.UNAVAILABLE;
	}
}
