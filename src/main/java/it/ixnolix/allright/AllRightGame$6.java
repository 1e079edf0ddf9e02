package it.ixnolix.allright;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

/**
 * After the message slides in, this holds it for the delay and then moves it out of view.
 */
class AllRightGame$6 implements TweenCallback {
    final AllRightGame game;
    private final float delay;

    AllRightGame$6(AllRightGame game, float f) {
        this.game = game;
        this.delay = f;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // Moves the message to 500 units above the reference height and clears its state when
        // done.
        if (type == 8) {
            ((Tween) ((Tween) Tween.to(this.game.messageText, 1, 1.0f).delay(this.delay)).ease(Quad.INOUT).target(this.game.messageText.x, this.game.screenHeight + 500).setCallback(new AllRightGame$6$1(this))).start(this.game.tweenManager);
        }
    }
}
