package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * Tween callback that moves the game state to the result state when the tween completes.
 */
class GameScreen$11 implements TweenCallback {
    final GameScreen screen;

    GameScreen$11(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        // Event 8 is the tween engine's COMPLETE event.
        if (n == 8) {
            AllRightGame.instance.gameState.changeState(AllRightGame.instance.gameState.resultState);
        }
    }
}
