package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Tween callback that restarts the tweenD fade once the current tween finishes.
 */
class GameScreen$10 implements TweenCallback {
    final GameScreen screen;

    GameScreen$10(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        // In the tween engine, event type 8 is COMPLETE, so this runs once at the end of the
        // tween.
        if (n == 8) {
            // Alpha is reset to 0 first so the new tween starts from transparent.
            this.screen.tweenD.value = 0.0f;
            this.screen.game.startTween(this.screen.tweenD, 1, 0.3f, 0.0f, aurelienribon.tweenengine.equations.Quad.INOUT, 1.0f, 0.0f, 0.0f, this.screen.hitTween);
        }
    }
}
