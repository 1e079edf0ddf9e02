package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * When the tween completes, sets gameEnded to false and marks the game as over.
 */
class GameScreen$34 implements TweenCallback {
    final GameScreen screen;

    GameScreen$34(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            this.screen.gameEnded = false;
            this.screen.gameOver = true;
        }
    }
}
