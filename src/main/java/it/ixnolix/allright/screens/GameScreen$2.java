package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Restarts the screen when the tween reaches its COMPLETE event (type 8).
 */
class GameScreen$2 implements TweenCallback {
    final GameScreen screen;

    GameScreen$2(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            this.screen.restart();
        }
    }
}
