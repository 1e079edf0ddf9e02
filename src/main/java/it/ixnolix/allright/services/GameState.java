package it.ixnolix.allright.services;

/**
 * Questa classe e' un POJO con l'intento di essere serializzata come JSON per rappresentare lo
 * stato del gioco per quanto riguarda i controlli (audio, sensibilità, ecc) e il progresso
 * (quali livelli sono stati completati, a che livello tocca giocare, ecc).
 *
 */
public class GameState {
	public float musicVol;
	public float soundVol;

	public float sensitivity;

	public boolean darkTheme;
	public int themePaletteId;

	public int currentLevel;
	public int maxLevel;
	public boolean[] completedLevels;
	public int completedLevelsAggregated;

	public int arcadeBestScore;

	public boolean gameRated;

	public GameState() {
		musicVol = 1;
		soundVol = 1;
		sensitivity = 4f;

		darkTheme = true;
		themePaletteId = 2;

		currentLevel = 1;
		maxLevel = 1;
		// The array holds 200 slots, so valid level indexes run 0 to 199; markLevelCompleted and
		// isLevelCompleted ignore anything outside.
		completedLevels = new boolean[200];
		completedLevelsAggregated = 0;

		arcadeBestScore = 0;

		gameRated = false;
	}
}
