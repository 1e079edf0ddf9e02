/*
 * Set by spawnBall as the callback of the tween that raises a new ball to the platform; it hands
 * the ball back to player input and, on levels 1 and 4, restarts the drag hint that updateHint
 * plays.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Lets the waiting ball be launched again and restores its horizontal motion when the tween
 * completes.
 */
class BallReadyCallback implements TweenCallback {
    final GameScreen screen;

    BallReadyCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.canLaunch = true;
            // The ball may be gone by the time the tween ends, because clearWorld or removePiece
            // set activePiece to null.
            if (this.screen.activePiece != null && this.screen.activePiece.body != null) {
                // Keeps the x speed and zeroes y, so the kinematic ball slides along the platform.
                this.screen.activePiece.body.setLinearVelocity(this.screen.activePiece.velocity.x, 0.0f);
                // Only plain levels 1 and 4 show the hint.
                if (this.screen.endlessMode || this.screen.bombActive || (this.screen.level != 1 && this.screen.level != 4)) {
                    return;
                }
                // Re-arms the hint: after a 0.5 s wait the finger pulls for 1.5 s from the ball,
                // and swingState 0 restarts the cycle.
                this.screen.resetTimer = 0.5f;
                this.screen.pullTimer = 1.5f;
                this.screen.pullPower = 0.0f;
                this.screen.dragStart.set(this.screen.activePiece.position);
                this.screen.dragEnd.set(this.screen.activePiece.position);
                this.screen.swingState = 0;
            }
        }
    }
}
