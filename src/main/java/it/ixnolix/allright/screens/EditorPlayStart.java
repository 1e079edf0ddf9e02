/*
 * On tween completion, switches the screen into play mode with launching on and then calls retry.
 * Other event types are ignored.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class EditorPlayStart implements TweenCallback {
	final LevelEditorScreen screen;

	EditorPlayStart(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> source) {
		if (type == TweenCallback.COMPLETE) {
			screen.playing = true;
			screen.launching = true;
			screen.retry();
		}
	}
}
