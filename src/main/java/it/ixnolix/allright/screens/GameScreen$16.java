package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * Shows a full-screen ad when the tween reaches its COMPLETE event (type 8).
 */
class GameScreen$16 implements TweenCallback {
    final GameScreen screen;

    GameScreen$16(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            AllRightGame.showFullAd(true);
        }
    }
}
