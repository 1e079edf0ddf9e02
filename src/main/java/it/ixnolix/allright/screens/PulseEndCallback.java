/*
 * When a pulse tween completes, puts the ball's shape size back to baseSize and clears its
 * animating flag.
 */
package it.ixnolix.allright.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.objects.TrailObject;

class PulseEndCallback implements TweenCallback {
    final GameScreen screen;

    PulseEndCallback(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onEvent(final int type, final BaseTween<?> source) {
        if (type == TweenCallback.COMPLETE) {
            // The tween must carry the ball as its user data, or this cast fails.
            final TrailObject trailObject = (TrailObject) source.getUserData();
            trailObject.shape.value = trailObject.baseSize;
            trailObject.shape.animating = false;
        }
    }
}
