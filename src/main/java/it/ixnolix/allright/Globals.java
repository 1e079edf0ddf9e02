package it.ixnolix.allright;

/**
 * Switches and values the whole game reads.
 */
public class Globals
{
	/** debug messages and checks */
	public static boolean debug = false;
	/** verbose logging (network, frame timing, pools) */
	public static boolean debugLog = false;
	/** debug input: step-count keys and the debug button */
	public static boolean debugMode = false;

	/**
	 * AndroidLauncher sets this to true before the game is built.
	 */
	public static boolean isAndroid = false;
	public static boolean isIos = false;

	/** play-test results are uploaded without a device id too */
	public static boolean allowAnonymousUpload = false;
	/**
	 * Null until a launcher sets it at start.
	 */
	public static String deviceId;

	/** key of the encrypted local files (game state, levels); every platform gives the same */
	public static final String encryptionKey = "it.ixnolix.allright.local.files";

	public enum AnalyticsCategory
	{
		COLOR_PALETTE
	}

	public enum AnalyticsAction
	{
		COLOR_PALETTE_VIDEO_ADS
	}
}
