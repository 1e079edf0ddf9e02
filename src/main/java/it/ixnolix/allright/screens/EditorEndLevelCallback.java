/*
 * When the end-level tween completes, resets the playing, launching and level-ended flags. It then
 * drops the launched ball reference and calls clearLevel.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class EditorEndLevelCallback implements TweenCallback {
	final LevelEditorScreen screen;

	EditorEndLevelCallback(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		if (type == TweenCallback.COMPLETE) {
			screen.playing = false;
			screen.launching = false;
			screen.levelEnded = false;
			screen.launchedBall = null;
			screen.clearLevel();
		}
	}
}
