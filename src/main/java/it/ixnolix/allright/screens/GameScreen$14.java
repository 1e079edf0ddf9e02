package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Shows the level intro once the preceding tween completes.
 */
class GameScreen$14 implements TweenCallback {
    final GameScreen screen;

    GameScreen$14(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        // Event 8 is COMPLETE, so this fires only after the whole tween has run.
        if (n == 8) {
            this.screen.showLevelIntro();
        }
    }
}
