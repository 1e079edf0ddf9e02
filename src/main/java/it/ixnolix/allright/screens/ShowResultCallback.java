/*
 * Tween callback that acts only on the COMPLETE event. It switches the state machine of the static
 * AllRightGame.instance to its result state, which sets that screen as the game's screen.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

class ShowResultCallback implements TweenCallback {
    final GameScreen screen;

    ShowResultCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            AllRightGame.instance.stateMachine.changeState(AllRightGame.instance.stateMachine.resultState);
        }
    }
}
