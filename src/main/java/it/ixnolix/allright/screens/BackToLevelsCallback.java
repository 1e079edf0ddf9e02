/*
 * A tween callback that, once its tween completes, asks the state machine to switch to the levels
 * state after a 0.5 second delay.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

class BackToLevelsCallback implements TweenCallback {
    final GameScreen screen;

    BackToLevelsCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        // All other event types are ignored, so the change is requested once per completed tween.
        if (type == TweenCallback.COMPLETE) {
            AllRightGame.instance.stateMachine.changeStateDelayed(AllRightGame.instance.stateMachine.levelsState, 0.5f);
        }
    }
}
