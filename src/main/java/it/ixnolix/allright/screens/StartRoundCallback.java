/*
 * Tween callback that resets the GameScreen for a new round, on COMPLETE only. It clears the
 * world, clears the inGame and roundOver flags, rebuilds the level nodes and then starts play, in
 * that order.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class StartRoundCallback implements TweenCallback {
    final GameScreen screen;

    StartRoundCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.clearWorld();
            this.screen.inGame = false;
            this.screen.roundOver = false;
            this.screen.buildLevelNodes();
            this.screen.startPlaying();
        }
    }
}
