package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class LevelEditorScreen$19 implements TweenCallback {
	final LevelEditorScreen screen;

	LevelEditorScreen$19(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// 8: tween completed
		if (type == 8) {
			screen.playing = false;
			screen.launching = false;
			screen.levelEnded = false;
			screen.launchedBall = null;
			screen.clearLevel();
		}
	}
}
