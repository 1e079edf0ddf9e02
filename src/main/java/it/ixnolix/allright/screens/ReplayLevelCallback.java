/*
 * Runs when the tween completes. It clears the world, resets inGame, frozen and roundOver,
 * rebuilds the level nodes and starts play again. level is not changed, so the same level replays.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ReplayLevelCallback implements TweenCallback {
    final GameScreen screen;

    ReplayLevelCallback(final GameScreen screen) {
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
