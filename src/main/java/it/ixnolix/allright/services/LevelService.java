/*
 * Loads level definitions from numbered encrypted JSON files, keeps them in a list where level n
 * sits at index n - 1, and writes edited levels back to local storage in the same encrypted form.
 * loadAllLevels reads files 1, 2, 3 and so on until one is missing, fails to parse, or 70 is
 * passed, counting stored achievement markers along the way. It then sets maxLevel from the list
 * size and copies saved best times into each level. Best times and achievement markers live in the
 * game's preference store through AllRightGame, and this class keeps an in-memory copy and two
 * counters in step with it.
 */
package it.ixnolix.allright.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.AllRightGame;

import java.util.ArrayList;

public class LevelService {

	private static final String TAG = "YAOOO_LEVEL_SERVICE";
	private static final String LEVELS_FOLDER_PATH = "data/levels/";
	private static final String LEVEL_FILE_NAME_EXT = ".json";
	private static final int MAX_LEVEL_ALLOWED = 70;

	public ArrayList<Level> levels = new ArrayList<Level>();

	public Json json = new Json();
	/**
	 * Number of levels loaded from 1 upward, set only by updateMaxLevel.
	 */
	public int maxLevel;
	
	// achievements
	public int helpCompletedCount;
	public int minRingsCompletedCount;

	/**
	 * Counters are reset before loading so repeated calls do not count achievements twice.
	 */
	public void loadAllLevels() {
		levels.clear();
		helpCompletedCount = 0;
		minRingsCompletedCount = 0;

		int i = 1;
		while (i <= MAX_LEVEL_ALLOWED) {
			// Levels must be numbered without gaps: if 3.json is missing, level 4 and later are
			// never read and maxLevel becomes 2.
			if (loadLevel(i)) {
				checkHelpAchievement(i);
				i++;
			} else {
				break;
			}
		}
		
		updateMaxLevel();
		loadBestTimes();
		
		if (Globals.debug) {
			// The count is embedded in the key name, and the stored value is always 0.
			AllRightGame.saveFloat("helpCompletedlevels: " + helpCompletedCount, 0.0F);
			
			AllRightGame.saveFloat("minRingsCompletedlevels: " + minRingsCompletedCount, 0.0F);
		}
	}
	
	/**
	 * True only for the level right after the last loaded one, e.g. 8 when maxLevel is 7.
	 */
	public boolean isNextLevel(int level) {
		if (level == maxLevel + 1)
			return true;
		return false;
	}
	
	/**
	 * Covers levels 1 through maxLevel, so levels appended by saveLevel are left out until
	 * updateMaxLevel runs again.
	 */
	public void saveAllLevels() {
		for (int i = 0; i < maxLevel; i++) {
			saveLevel(levels.get(i), i + 1);
		}
	}

	public void updateMaxLevel() {
		maxLevel = levels.size();
		if (Globals.debug)
			Gdx.app.log(TAG, "max level: " + maxLevel);
	}

	/**
	 * Does the same read, decrypt and parse as loadLevel, but discards the result and leaves the
	 * list untouched.
	 */
	public boolean validateLevel(int levelNumber) {
		FileHandle levelFile = Gdx.files
				.internal(LEVELS_FOLDER_PATH + levelNumber + LEVEL_FILE_NAME_EXT);

		if (levelFile.exists()) {
			try {
				String data = levelFile.readString();

				// Decrypt the file content
				String decryptedData = decrypt(
						AllRightGame.platformServices.getEncryptionKey(), data);

				// Deserialize the decrypted level data
				json.fromJson(Level.class,
						LevelObject.class, decryptedData);

				return true;
			} catch (Exception e) {
				Gdx.app.error(TAG, "Unable to parse " + LEVELS_FOLDER_PATH
						+ levelNumber + LEVEL_FILE_NAME_EXT, e);
			}
		} else {
			Gdx.app.error(TAG, "Unable to find " + LEVELS_FOLDER_PATH
					+ levelNumber + LEVEL_FILE_NAME_EXT);
		}

		return false;
	}
	
	public boolean loadLevel(int levelNumber) {
		FileHandle levelFile = Gdx.files
				.internal(LEVELS_FOLDER_PATH + levelNumber + LEVEL_FILE_NAME_EXT);

		if (levelFile.exists()) {
			try {
				if (Globals.debug)
					Gdx.app.log(TAG, "Level file exists: " + LEVELS_FOLDER_PATH
							+ levelNumber + LEVEL_FILE_NAME_EXT);

				String data = levelFile.readString();

				// Decrypt the file content
				String decryptedData = decrypt(
						AllRightGame.platformServices.getEncryptionKey(), data);

				// Deserialize the decrypted level data
				Level level = json.fromJson(Level.class,
						LevelObject.class, decryptedData);

				// The number comes from the file name, not from the file content.
				level.levelNumber = levelNumber;

				// Inserting at levelNumber - 1 depends on loading in order from 1; any other order
				// throws an IndexOutOfBoundsException, which is caught below and logged as a parse
				// error.
				levels.add(levelNumber - 1, level);

				return true;
			} catch (Exception e) {
				Gdx.app.error(TAG, "Unable to parse " + LEVELS_FOLDER_PATH
						+ levelNumber + LEVEL_FILE_NAME_EXT, e);
			}
		} else {
			Gdx.app.error(TAG, "Unable to find " + LEVELS_FOLDER_PATH
					+ levelNumber + LEVEL_FILE_NAME_EXT);
		}

		return false;
	}

	public void saveLevel(Level level, int levelNumber) {
		Gdx.app.log(TAG, "Saving level " + levelNumber);

		FileHandle levelFile = Gdx.files.local(LEVELS_FOLDER_PATH
				+ levelNumber + LEVEL_FILE_NAME_EXT);

		// serialize the level data into json
		String data = json.toJson(level, Level.class);
		// encrypt and save it to disk
		levelFile.writeString(encrypt(AllRightGame.platformServices.getEncryptionKey(), data),
				false);

		// A level past the end is appended, so saving level 5 into a list of 3 puts it at index 3.
		if (levels.size() <= levelNumber - 1) {
			levels.add(level);
		} else {
			levels.set(levelNumber - 1, level);
		}
	}

	public Level getLevel(int levelNumber) {
		if (levels.size() <= levelNumber - 1) {
			return null;
		}

		return levels.get(levelNumber - 1);
	}

	public boolean hasLevel(int levelNumber) {
		// Also treats a null entry as absent.
		return (levels.size() > levelNumber - 1 && levels.get(levelNumber - 1) != null);
	}

	/**
	 * Stops at the first level whose file does not validate, so later levels keep their current
	 * bestTime.
	 */
	public void loadBestTimes() {
		for (int i = 1; i <= levels.size(); i++) {
			if (validateLevel(i)) {
				Level level = levels.get(i - 1);
				level.bestTime = AllRightGame.getBestTime(i);
			} else {
				break;
			}
		}
	}

	public boolean updateBestTime(int levelNumber, float time) {
		if (levels.size() <= levelNumber - 1) {
			return false;
		}

		Level level = levels.get(levelNumber - 1);

		float bestTime = level.bestTime;
		// A bestTime of 0 means no time has been recorded yet. For example, with a best of 12.5, a
		// time of 11.0 replaces it and 13.0 does not.
		if (bestTime == 0 || time < bestTime) {
			AllRightGame.setBestTime(levelNumber, time);

			level.bestTime = time;
			return true;
		}
		return false;
	}

	public float getBestTime(int levelNumber) {
		if (levels.size() <= levelNumber - 1) {
			return 0;
		}

		return levels.get(levelNumber - 1).bestTime;
	}

	public String encrypt(String key, String plain) {
		String encrypted = null;

		com.googlecode.gwt.crypto.client.AESCipher cipher = new com.googlecode.gwt.crypto.client.AESCipher();
		cipher.setKey(toKeyBytes(key.getBytes()));

		try {
			encrypted = cipher.encrypt(plain);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Error encrypting string", e);
		}

		// Stays null if encryption throws.
		return encrypted;
	}

	public String decrypt(String key, String encrypted) {
		com.googlecode.gwt.crypto.client.AESCipher cipher = new com.googlecode.gwt.crypto.client.AESCipher();
		cipher.setKey(toKeyBytes(key.getBytes()));

		String plain = "";
		try {
			plain = cipher.decrypt(encrypted);
		} catch (Exception e) {
			Gdx.app.error(TAG, "Error decrypting string", e);
		}

		// An empty string if decryption throws.
		return plain;
	}

	/**
	 * The key is always 32 bytes: a shorter key string is padded with zero bytes and a longer one
	 * is cut off. getBytes uses the platform default charset.
	 */
	private static byte[] toKeyBytes(byte[] keyMaterial) {
		return copyRange(keyMaterial, 0, 32); // 256 Bits
	}

	/**
	 * Copies data from start up to end into a new array of end - start bytes, filling any space
	 * past the end of data with zeros. For example, 10 bytes copied over the range 0 to 32 gives
	 * the 10 data bytes followed by 22 zeros.
	 */
	public static byte[] copyRange(byte data[], int start, int end) {
		int size = end - start;
		if (size < 0)
			throw new IllegalArgumentException(start + " > " + end);
		byte ret[] = new byte[size];
		System.arraycopy(data, start, ret, 0,
				Math.min(data.length - start, size));
		return ret;
	}
	
	private void checkHelpAchievement(int levelNumber) {
		String helpKey = "allLevelWithHelpAchievement_" + levelNumber;
		String minRingsKey = "allLevelWithMinRingsAchievement_" + levelNumber;
		
		String signature = AllRightGame.loadString(helpKey);
		// A marker counts only if it equals the current user id followed by "y", so markers saved
		// under another id are ignored.
		if (signature != null && signature.equals(AllRightGame.getUserId() + "y")) {
			helpCompletedCount++;
		}
		
		signature = AllRightGame.loadString(minRingsKey);
		if (signature != null && signature.equals(AllRightGame.getUserId() + "y")) {
			minRingsCompletedCount++;
		}
	}
	
	/**
	 * Writes the marker and increments the counter only when the marker is not already set for
	 * this user, so unlocking the same level again counts once.
	 */
	public void unlockHelpAchievement(int levelNumber) {
		String key = "allLevelWithHelpAchievement_" + levelNumber;
		
		String signature = AllRightGame.loadString(key);
		if (signature == null || !signature.equals(AllRightGame.getUserId() + "y")) {
			AllRightGame.saveString(key, AllRightGame.getUserId() + "y");
			helpCompletedCount++;
		}
	}
	
	/**
	 * Follows the same rule as unlockHelpAchievement, using the min-rings marker.
	 */
	public void unlockMinRingsAchievement(int levelNumber) {
		String key = "allLevelWithMinRingsAchievement_" + levelNumber;

		String signature = AllRightGame.loadString(key);
		if (signature == null
				|| !signature.equals(AllRightGame.getUserId() + "y")) {
			AllRightGame.saveString(key, AllRightGame.getUserId() + "y");
			minRingsCompletedCount++;
		}
	}
}
