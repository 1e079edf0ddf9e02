/*
 * Scheduled one second after an endless round is lost; it marks the game over, stops the spawner
 * and resets the exit, extra-try and clock state.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class EndlessOverCallback implements TweenCallback {
    final GameScreen screen;

    EndlessOverCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.gameOver = true;
            this.screen.game.endlessSpawner.active = false;
            this.screen.paletteTimer = 10.0f;
            this.screen.exiting = false;
            this.screen.hasExtra = false;
            this.screen.cooldown = 0.1f;
            // Zero alpha hides the clock and its arm.
            this.screen.clockTint.a = 0.0f;
            this.screen.armTint.a = 0.0f;
            // Start and end are the same point, 810 units below clockY, so the clock rests out of
            // view.
            this.screen.clockStart.set(290, this.screen.clockY - 10.0f - 800.0f);
            this.screen.clockEnd.set(290, this.screen.clockY - 10.0f - 800.0f);
        }
    }
}
