/*
 * A tween callback that, once its tween completes, ends the game session and switches straight to
 * the menu state.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

class BackToMenuCallback implements TweenCallback {
    final GameScreen screen;

    BackToMenuCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            // The in-game flag is cleared before the world is emptied and the state changes, all
            // on the completion event.
            this.screen.inGame = false;
            this.screen.clearWorld();
            AllRightGame.instance.stateMachine.changeState(AllRightGame.instance.stateMachine.menuState);
        }
    }
}
