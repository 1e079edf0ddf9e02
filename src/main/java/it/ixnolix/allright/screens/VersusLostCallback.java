/*
 * Tween callback that, on COMPLETE only, clears the screen's gameEnded flag and sets gameOver.
 * Other event types leave both flags unchanged.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class VersusLostCallback implements TweenCallback {
    final GameScreen screen;

    VersusLostCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.gameEnded = false;
            this.screen.gameOver = true;
        }
    }
}
