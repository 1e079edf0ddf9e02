package it.ixnolix.allright;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Runs once the message has left the screen and clears the message and social flags.
 */
class AllRightGame$6$1 implements TweenCallback {
    final AllRightGame$6 callback;

    AllRightGame$6$1(AllRightGame$6 callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // 8 is the tween engine's completion event, so the flags clear only after the tween
        // finishes.
        if (type == 8) {
            this.callback.game.messageShown = false;
            this.callback.game.socialShown = false;
            this.callback.game.facebookPending = false;
            this.callback.game.twitterPending = false;
        }
    }
}
