package it.ixnolix.allright.services2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.AllRightGame;

/**
 * In-app purchase setup over gdx-pay. The observer and onItemPurchased are static, so purchase
 * results reach AllRightGame's static services without needing an instance.
 */
public abstract class IapManager
{
	protected PurchaseManager purchaseManager;
	public static PurchaseManagerConfig purchaseConfig;
	
	protected AllRightGame game;
	
	public IapManager(AllRightGame game)
	{
		this.game = game;
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZE //////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public void initialize(PurchaseManager purchaseManager, PurchaseObserver purchaseObserver, PurchaseManagerConfig purchaseConfig)
	{
		this.purchaseManager = purchaseManager;
		
		//il manager è settato correttamente
		if (this.purchaseManager != null)
		{
			//installliamo l'iap
			PurchaseSystem.setManager(this.purchaseManager);
			// install works on the manager registered in PurchaseSystem, so setManager has to run
			// first.
			PurchaseSystem.install(purchaseObserver, purchaseConfig);
		}
		//il manager non è settato
		else
		{
			// With no manager passed in, fall back to one already registered in PurchaseSystem. If
			// there is none, purchaseManager stays null, and purchase and restore only log.
			Gdx.app.log("gdx-pay", "gdx-pay: initializeIAP(): purchaseManager == null => call PurchaseSystem.hasManager()");
			
			//ritorna true se esiste un manager
			if (PurchaseSystem.hasManager())
			{
				Gdx.app.log("gdx-pay", "gdx-pay: installing manager");
				
				//recuperiamo il manager disponibile
				this.purchaseManager =  PurchaseSystem.getManager();
				
				PurchaseSystem.install(purchaseObserver, purchaseConfig);
				Gdx.app.log("gdx-pay", "gdx-pay: installed manager");
			}
		}
		// with the store installed, what was bought before (on another install too) comes back
		requestRestore();
	}
	
	/**
	 * The result arrives later, on the observer given to initialize. Without a manager this only
	 * logs.
	 */
	public void requestPurchase2(String productId)
	{
		if (purchaseManager != null)
		{
			PurchaseSystem.purchase(productId);
			Gdx.app.log("gdx-pay", "PurchaseSystem.purchase");
		}
		else
			Gdx.app.log("ERROR", "gdx-pay: requestPurchase(): purchaseManager == null");
	}
	
	/**
	 * Also runs at the end of initialize. Restored items come back through handleRestore.
	 */
	public void requestRestore()
	{
		if (purchaseManager != null)
		{
			PurchaseSystem.purchaseRestore();
			Gdx.app.log("ERROR", "gdx-pay: requestPurchaseRestore()");
			AllRightGame.platformServices.showMessage("Restoring purchases...", 0.0F);
		}
		else
			Gdx.app.log("ERROR", "gdx-pay: requestPurchaseRestore(): purchaseManager == null");
	}
	
	/**
	 * One observer shared by every instance. It touches only static state.
	 */
	public static PurchaseObserver purchaseObserver = new PurchaseObserver()
	{
		/**
		 * Called when the purchase was successful
		 * 
		 * @param transaction
		 *            is a {@link com.badlogic.gdx.pay.Transaction transaction} object containing information about the transaction
		 */
		@Override
		public void handlePurchase(final Transaction transaction)
		{
			//check if item has been purchased
			onItemPurchased(transaction.getIdentifier());
		}
		
		/**
		 * Called when the purchase request was made, but not finished
		 */
		@Override
		public void handlePurchaseCanceled()
		{
			AllRightGame.showNativeDialog("Error", "Purchase canceled.", "OK", null, null, null);
			Gdx.app.log("ERROR", "PurchaseObserver: handlePurchaseCanceled");
		}
		
		/**
		 * Called when the purchase request could not be created, or if the transaction failed
		 * 
		 * @param throwable
		 *            is the cause of the exception
		 */
		@Override
		public void handlePurchaseError(final Throwable throwable)
		{
			if (throwable.getMessage().equals("There has been a Problem with your Internet connection. Please try again later"))
			{
			}
			else
			{
			}
			
			AllRightGame.showNativeDialog("Error", "Unable to purchase requested product. Try again later.", "OK", null, null, null);
			Gdx.app.log("ERROR", "PurchaseObserver: handlePurchaseError: " + throwable.getMessage());
		}
		
		/**
		 * Called when the purchase information has been successfully restored
		 * 
		 * @param transactions
		 *            an array of {@link com.badlogic.gdx.pay.Transaction transaction}
		 */
		@Override
		public void handleRestore(final Transaction[] transactions)
		{
			if (Globals.debug)
				Gdx.app.log("gdx-pay", "handleRestore()");
			// Stops at the first transaction that removes ads, since that is the only thing
			// onItemPurchased grants. An empty array does nothing.
			for (int i = 0; i < transactions.length; i++)
			{
				if (onItemPurchased(transactions[i].getIdentifier()))
					break;
			}
		}
		
		/**
		 * Called when the purchase information could not be restored for some reason
		 * 
		 * @param throwable
		 *            is the cause of the exception
		 */
		@Override
		public void handleRestoreError(final Throwable throwable)
		{
			if (Globals.debug)
				AllRightGame.platformServices.showMessage("PurchaseObserver: handleRestoreError!", 0.0F);
			// A failed restore shows no dialog. The player sees a message only in debug builds.
			Gdx.app.log("ERROR", "PurchaseObserver: handleRestoreError!: " + throwable.getMessage());
		}
		
		@Override
		public void handleInstall()
		{
			if (Globals.debug)
			{
				AllRightGame.platformServices.showMessage("PurchaseObserver: installed successfully...", 0.0F);
				Gdx.app.log("handleInstall: ", "successfully..");
			}
		}
		
		@Override
		public void handleInstallError(Throwable t)
		{
			if (Globals.debug)
				AllRightGame.platformServices.showMessage("PurchaseObserver: handleInstallError!", 0.0F);
			Gdx.app.log("ERROR", "PurchaseObserver: handleInstallError!: " + t.getMessage());
		}
	};
	
	/**
	 * Returns true and removes ads when item is the no-ads product. On Android only
	 * allright_no_ads_iap_android matches, and on iOS only allright_no_ads_iap_ios. On any other
	 * platform every identifier matches.
	 */
	public static boolean onItemPurchased(String item)
	{
		boolean found = false;
		
		if (!Globals.isAndroid || "allright_no_ads_iap_android".equals(item))
		{
			if (!Globals.isIos || "allright_no_ads_iap_ios".equals(item))
			{
				if (Globals.debug)
					AllRightGame.platformServices.showMessage("item purchased: " + item, 0.0F);
				
				AllRightGame.platformServices.removeAds();
				
				found = true;
			}
		}
		
		return found;
	};
}
