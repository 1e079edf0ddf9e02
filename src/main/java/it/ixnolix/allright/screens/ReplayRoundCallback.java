/*
 * On tween completion, restarts the current round. It clears the world, resets the inGame, frozen
 * and roundOver flags, rebuilds the level's nodes and calls startPlaying, leaving the level number
 * as it was.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ReplayRoundCallback implements TweenCallback {
    final GameScreen screen;

    ReplayRoundCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.clearWorld();
            this.screen.inGame = false;
            this.screen.frozen = false;
            this.screen.roundOver = false;
            this.screen.buildLevelNodes();
            this.screen.startPlaying();
        }
    }
}
