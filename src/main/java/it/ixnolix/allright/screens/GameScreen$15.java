package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * Leaves the game for the menu at the end of the tween, clearing the world before the state
 * change.
 */
class GameScreen$15 implements TweenCallback {
    final GameScreen screen;

    GameScreen$15(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            // inGame is cleared before clearWorld so the world is torn down outside the in-game
            // state.
            this.screen.inGame = false;
            this.screen.clearWorld();
            AllRightGame.instance.gameState.changeState(AllRightGame.instance.gameState.menuState);
        }
    }
}
