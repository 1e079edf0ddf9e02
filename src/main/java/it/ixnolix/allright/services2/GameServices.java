package it.ixnolix.allright.services2;

/**
 * Leaderboards, ads and sign-in behind one interface that each platform implements.
 */
public interface GameServices
{
	/**
	 * Display a toast-like message.
	 * 
	 * @param msg is the message to display.
	 */
	public void showMessage(String msg);
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// LEADERBOARD
	/////////////////////////////////////////////////////////////////////////////////////////
	
	public void unlockLevel(int unlockedlevel);
	
	
	/**
	 * Submit a score.
	 * 
	 * @param leaderboardId is the id of the leaderboard.
	 * @param score is the score to submit. 
	 */
	public void reportScore(int leaderboardId, long score);
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// ADS
	/////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Show ads.
	 */
	public void showAds();
	
	/**
	 * Hide ads.
	 */
	public void hideAds();
	
	
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// AUTHENTICATION
	/////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Check whether player is signed in.
	 * 
	 * @return true if player is already signed in.
	 */
	public boolean isSignedIn();
	
	/**
	 * Sign the player in.
	 */
	public void signIn();
	
	/**
	 * Sign the player out.
	 */
	public void signOut();
}
