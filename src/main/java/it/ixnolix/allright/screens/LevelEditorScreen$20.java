package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class LevelEditorScreen$20 implements TweenCallback {
	final LevelEditorScreen screen;

	LevelEditorScreen$20(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// 8: tween completed
		if (type == 8) {
			screen.launching = true;
			if (screen.launchedBall != null && screen.launchedBall.body != null) {
				screen.launchedBall.body.setLinearVelocity(screen.launchedBall.velocity.x, 0);
			}
		}
	}
}
