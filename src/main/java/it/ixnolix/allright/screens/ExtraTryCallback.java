/*
 * Called by afterLoss when hasExtra is set; it replays the lost level from scratch.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class ExtraTryCallback implements TweenCallback {
    final GameScreen screen;

    ExtraTryCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            // Clears the old balls, chains and bodies before buildLevelNodes adds the new round.
            this.screen.clearWorld();
            this.screen.inGame = false;
            this.screen.frozen = false;
            this.screen.roundOver = false;
            this.screen.buildLevelNodes();
            this.screen.startPlaying();
            // Reset last, so the extra try is used only once.
            this.screen.hasExtra = false;
        }
    }
}
