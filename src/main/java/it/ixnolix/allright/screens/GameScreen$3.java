package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * Switches to the levels state with a 0.5 second delay once the tween completes.
 */
class GameScreen$3 implements TweenCallback {
    final GameScreen screen;

    GameScreen$3(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int n, final BaseTween<?> source) {
        if (n == 8) {
            AllRightGame.instance.gameState.changeStateDelayed(AllRightGame.instance.gameState.levelsState, 0.5f);
        }
    }
}
