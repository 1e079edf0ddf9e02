/*
 * Tween callback that calls showLevelIntro on the GameScreen it was built with once its tween
 * reports COMPLETE; it ignores every other event type.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class LevelIntroCallback implements TweenCallback {
    final GameScreen screen;

    LevelIntroCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.showLevelIntro();
        }
    }
}
