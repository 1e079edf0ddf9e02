/*
 * Tween callback that acts only on completion: it sets the screen to launching and gives the
 * launched ball its stored horizontal speed with no vertical speed.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class EditorBallReadyCallback implements TweenCallback {
	final LevelEditorScreen screen;

	EditorBallReadyCallback(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		if (type == TweenCallback.COMPLETE) {
			screen.launching = true;
			// The velocity is skipped when no ball has been launched or the ball has no physics
			// body.
			if (screen.launchedBall != null && screen.launchedBall.body != null) {
				screen.launchedBall.body.setLinearVelocity(screen.launchedBall.velocity.x, 0);
			}
		}
	}
}
