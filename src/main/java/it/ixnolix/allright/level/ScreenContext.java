/*
 * Holds the game and a game screen together so both can be handed on as one object.
 */
package it.ixnolix.allright.level;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.screens.GameScreen;

public class ScreenContext {
	public ScreenContext(AllRightGame game, GameScreen screen) {
		this.game = game;
		this.screen = screen;
	}
	
	public AllRightGame game;
	public GameScreen screen;
}
