package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Restarts the screen when the tween reaches its COMPLETE event.
 */
class RestartCallback implements TweenCallback {
    final GameScreen screen;

    RestartCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        // Other tween events are ignored, so restart runs only after the tween has fully finished.
        if (type == TweenCallback.COMPLETE) {
            this.screen.restart();
        }
    }
}
