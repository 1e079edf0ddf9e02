/*
 * Tween callback that calls showLevelOutro on its GameScreen when the tween completes. It checks
 * levelAborted only at that moment, so an abort during the tween skips the outro.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class LevelOutroCallback implements TweenCallback {
    final GameScreen screen;

    LevelOutroCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE && !this.screen.levelAborted) {
            this.screen.showLevelOutro();
        }
    }
}
