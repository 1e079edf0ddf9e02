/*
 * Runs only on COMPLETE. It sets blinkTimer.value back to 0 and starts it again through
 * game.startTween, passing the screen's blinkCallback. When that field holds this callback, each
 * completion begins the next round.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

import it.ixnolix.allright.tween.ValueTweenAccessor;

/**
 * Tween callback that restarts the blinkTimer fade once the current tween finishes.
 */
class TimerBlinkCallback implements TweenCallback {
    final GameScreen screen;

    TimerBlinkCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            // The value is reset before the tween starts, so every round begins from 0 rather than
            // from where the last one ended.
            this.screen.blinkTimer.value = 0.0f;
            this.screen.game.startTween(this.screen.blinkTimer, ValueTweenAccessor.VALUE, 0.3f, 0.0f, Quad.INOUT, 1.0f, 0.0f, 0.0f, this.screen.blinkCallback);
        }
    }
}
