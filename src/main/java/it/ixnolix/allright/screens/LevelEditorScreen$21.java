package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.utils.Timer;

class LevelEditorScreen$21 implements TweenCallback {
	final LevelEditorScreen screen;

	LevelEditorScreen$21(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> tween) {
		// 8: tween completed
		if (type == 8) {
			((Timer) tween.getUserData()).animating = false;
		}
	}
}
