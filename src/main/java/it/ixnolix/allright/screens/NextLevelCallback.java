/*
 * Runs when the tween completes. It clears the GameScreen's world and resets inGame, frozen and
 * roundOver. It then moves level forward by one and sets bonusLevel if BonusLevel recognises the
 * new number. Finally it shows the intro.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.level.BonusLevel;

class NextLevelCallback implements TweenCallback {
    final GameScreen screen;

    NextLevelCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            this.screen.clearWorld();
            this.screen.inGame = false;
            this.screen.frozen = false;
            this.screen.roundOver = false;
            this.screen.level++;
            if (BonusLevel.isBonusId(this.screen.level)) {
                this.screen.bonusLevel = true;
            }
            this.screen.showLevelIntro();
        }
    }
}
