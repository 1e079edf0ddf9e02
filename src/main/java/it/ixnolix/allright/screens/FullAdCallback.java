package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * Shows a full-screen ad when the tween reaches its COMPLETE event.
 */
class FullAdCallback implements TweenCallback {
    final GameScreen screen;

    FullAdCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        // showLevelOutro schedules this 0.4 s into every outro except the one after the credits
        // round.
        if (type == TweenCallback.COMPLETE) {
            AllRightGame.showFullAd(true);
        }
    }
}
