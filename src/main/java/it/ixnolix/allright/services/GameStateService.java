/*
 * Keeps the player's GameState in memory and mirrors it to the local file data/gamestate.json,
 * stored as AES-encrypted JSON under a key from AllRightGame.platformServices. The constructor
 * loads the file and then reconciles the progress counters. When the file is missing or cannot be
 * decrypted or parsed, a fresh GameState is written straight back. Setters change one field and
 * rewrite the whole file at once unless their guard rejects the value, so callers need no separate
 * save step.
 */
package it.ixnolix.allright.services;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.googlecode.gwt.crypto.client.AESCipher;

import it.ixnolix.allright.AllRightGame;

public class GameStateService {

	public GameState gameState;
	public Json json;

	public GameStateService() {
		// json must exist before load(), which uses it, and load() must run before
		// updateProgress(), which reads gameState.
		json = new Json();
		load();
		updateProgress();
	}

	/**
	 * Raises the aggregate to the number of set completion flags, then unlocks one more level when
	 * the aggregate has reached maxLevel, capped at 70. Example: maxLevel 5 with 5 flags set gives
	 * maxLevel 6, and a single call advances maxLevel by at most one.
	 */
	private void updateProgress() {
		int completedAggregated = countCompletedLevels();
		if (getCompletedLevelsAggregated() < completedAggregated) {
			setCompletedLevelsAggregated(completedAggregated);
		}
		if (getCompletedLevelsAggregated() == getMaxLevel() && getMaxLevel() < 70) {
			setMaxLevel(getMaxLevel() + 1);
		}
	}

	/**
	 * Caricamento gamestate.json decriptato dalla cartella data
	 */
	public void load() {
		Gdx.app.log("YAOOO_GAMESTATE_SERVICE", "Retrieving gamestate service");
		FileHandle file;
		file = Gdx.files.local("data/gamestate.json");
		if (file.exists()) {
			try {
				Gdx.app.log("YAOOO_GAMESTATE_SERVICE", "Gamestate file exists");
				String encrypted = file.readString();
				String decrypted = decrypt(AllRightGame.platformServices.getEncryptionKey(), encrypted);
				gameState = json.fromJson(GameState.class, decrypted);
			} catch (Exception e) {
				Gdx.app.error("YAOOO_GAMESTATE_SERVICE", "Unable to parse gamestate.json", e);
				//allora si crea file gamestate.json
				gameState = new GameState();
				// gameState is replaced before this call because save() serializes whatever
				// gameState currently holds.
				save();
			}
		} else {
			Gdx.app.error("YAOOO_GAMESTATE_SERVICE", "Unable to find gamestate.json");
			//allora si crea file gamestate.json
			gameState = new GameState();
			save();
		}
	}

	/**
	 * Salvataggio gamestate.json cryptato nella cartella data
	 */
	public void save() {
		FileHandle file = Gdx.files.local("data/gamestate.json");
		String encryptedGameState = encrypt(AllRightGame.platformServices.getEncryptionKey(), json.toJson(gameState, GameState.class));
		file.writeString(encryptedGameState, false);
	}

	/**
	 * Returns null after logging if the cipher throws, so callers must not assume a non-null
	 * result.
	 */
	public String encrypt(String key, String plain) {
		String encrypted = null;
		AESCipher aes = new AESCipher();
		// The key string's bytes, in the platform default charset, are cut or padded to 32 bytes
		// by prefixKey before use.
		aes.setKey(prefixKey(key.getBytes()));

		try {
			encrypted = aes.encrypt(plain);
		} catch (Exception e) {
			Gdx.app.error("YAOOO_GAMESTATE_SERVICE", "Error encrypting string", e);
		}
		return encrypted;
	}

	public String decrypt(String key, String encrypted) {
		AESCipher aes = new AESCipher();
		aes.setKey(prefixKey(key.getBytes()));
		// On failure the state is reset and saved here, and null is returned, which the
		// caller then fails to parse, so it falls back to the defaults too.
		String plain = null;

		try {
			plain = aes.decrypt(encrypted);
		} catch (Exception e) {
			gameState = new GameState();
			save();
			Gdx.app.error("YAOOO_GAMESTATE_SERVICE", "Error decrypting string", e);
		}
		return plain;
	}

	private static byte[] prefixKey(byte[] key) {
		// Always yields 32 bytes: a 40-byte key keeps its first 32, and a 20-byte key fills the
		// first 20 while the rest stay 0.
		return copyRange(key, 0, 32);
	}

	public static byte[] copyRange(byte[] original, int start, int end) {
		int length = end - start;

		if (length < 0)
			throw new IllegalArgumentException(start + " > " + end);

		byte[] range = new byte[length];

		// Copies only what the source holds past start, so the tail of range stays 0 when original
		// is shorter; a start beyond the source's end makes the count negative and arraycopy
		// throws.
		System.arraycopy(original, start, range, 0, Math.min(
				original.length - start, length));

		return range;
	}

	public void setSoundVol(float soundVol) {
		gameState.soundVol = soundVol;
		save();
	}

	public float getVolume() {
		return gameState.soundVol;
	}

	public boolean isDarkTheme() {
		return gameState.darkTheme;
	}

	public void setThemePaletteId(int paletteId) {
		gameState.themePaletteId = paletteId;
		save();
	}

	public int getThemePaletteId() {
		return gameState.themePaletteId;
	}

	public void setCurrentLevel(int currentLevel) {
		gameState.currentLevel = currentLevel;
		save();
	}

	public int getCurrentLevel() {
		return gameState.currentLevel;
	}

	public void setMaxLevel(int maxLevel) {
		gameState.maxLevel = maxLevel;
		save();
	}

	public int getMaxLevel() {
		return gameState.maxLevel;
	}

	/**
	 * Out-of-range levels are ignored without saving, while an in-range level is saved again even
	 * if it was already marked.
	 */
	public void markLevelCompleted(int level) {
		if (level >= 0 && level < gameState.completedLevels.length) {
			gameState.completedLevels[level] = true;
			save();
		}
	}

	public boolean isLevelCompleted(int level) {
		if (level >= 0 && level < gameState.completedLevels.length) {
			return gameState.completedLevels[level];
		} else {
			return false;
		}
	}

	/**
	 * Scans from index 0, so the result is 0 while flag 0 is unset; maxLevel comes back only when
	 * every flag in the array is set.
	 */
	public int getFirstUncompletedLevel() {
		for (int i = 0; i < gameState.completedLevels.length; i++) {
			if (!gameState.completedLevels[i]) {
				return i;
			}
		}
		return gameState.maxLevel;
	}

	public int countCompletedLevels() {
		int count = 0;
		for (int i = 0; i < gameState.completedLevels.length; i++) {
			if (gameState.completedLevels[i]) {
				count++;
			}
		}
		return count;
	}

	public int getCompletedLevelsAggregated() {
		return gameState.completedLevelsAggregated;
	}

	/**
	 * Only raises the value; an equal or lower one is dropped and nothing is saved, which keeps
	 * the aggregate from shrinking.
	 */
	public void setCompletedLevelsAggregated(int levels) {
		if (levels > gameState.completedLevelsAggregated) {
			gameState.completedLevelsAggregated = levels;
			save();
		}
	}

	public void setArcadeBestScore(int score) {
		gameState.arcadeBestScore = score;
		save();
	}

	public int getArcadeBestScore() {
		return gameState.arcadeBestScore;
	}

	public void neverShowFeedback() {
		gameState.gameRated = true;
		save();
	}

	public boolean isGameRated() {
		return gameState.gameRated;
	}

}
