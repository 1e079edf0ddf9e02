package it.ixnolix.allright;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.a.c;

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
            ((Tween) ((Tween) Tween.a(this.game.messageText, 1, 1.0f).a(this.delay)).a(c.c).a(this.game.messageText.x, this.game.referenceHeight + 500).a(new AllRightGame$6$1(this))).a(this.game.tweenManager);
        }
    }
}
