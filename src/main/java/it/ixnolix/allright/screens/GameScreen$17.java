package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class GameScreen$17 implements TweenCallback {
    final GameScreen screen;

    GameScreen$17(final GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Rebuilds the level from scratch when the tween completes.
     */
    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            // The world is cleared before the nodes are rebuilt, so no old bodies remain when play
            // starts.
            this.screen.clearWorld();
            this.screen.inGame = false;
            this.screen.disposed = false;
            this.screen.buildLevelNodes();
            this.screen.startPlaying();
        }
    }
}
