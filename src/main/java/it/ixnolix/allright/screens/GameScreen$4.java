package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Shows the level outro on tween completion, unless the level was aborted.
 */
class GameScreen$4 implements TweenCallback {
    final GameScreen screen;

    GameScreen$4(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        // The levelAborted check stops the outro from running after an abort.
        if (n == 8 && !this.screen.levelAborted) {
            this.screen.showLevelOutro();
        }
    }
}
