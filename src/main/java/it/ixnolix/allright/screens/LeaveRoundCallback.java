package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * On tween completion, leaves the game, stops launching, unlocks touch, drops the active piece and
 * clears the world.
 */
class LeaveRoundCallback implements TweenCallback {
    final GameScreen screen;

    LeaveRoundCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        // Only the COMPLETE event acts, so the round is left once, after the tween has fully
        // finished.
        if (type == TweenCallback.COMPLETE) {
            this.screen.inGame = false;
            this.screen.canLaunch = false;
            this.screen.touchLocked = false;
            // The piece reference is dropped before clearWorld, so nothing points to a body that
            // is being removed.
            this.screen.activePiece = null;
            this.screen.clearWorld();
        }
    }
}
