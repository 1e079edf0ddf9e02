/*
 * On tween completion, clears the animating flag of the Timer stored as the tween's user data, so
 * every tween using this callback must carry a Timer.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.utils.Timer;

class EditorBounceCallback implements TweenCallback {
	final LevelEditorScreen screen;

	EditorBounceCallback(LevelEditorScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onEvent(int type, BaseTween<?> tween) {
		if (type == TweenCallback.COMPLETE) {
			((Timer) tween.getUserData()).animating = false;
		}
	}
}
