/*
 * Ball pool for GameScreen; libGDX Pool calls newObject only when it has no freed ball to hand
 * out, and each such allocation goes through createBall.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.TrailObject;

/**
 * Pool of TrailObject instances with initial capacity initialCapacity; new instances come from createBall.
 */
class GameBallPool extends Pool<TrailObject> {
    final GameScreen screen;

    GameBallPool(final GameScreen screen, final int initialCapacity) {
        super(initialCapacity);
        this.screen = screen;
    }

    @Override
    protected TrailObject newObject() {
        return createBall();
    }
    
        protected TrailObject createBall() {
            if (Globals.debug) {
                // peak is the most free balls the pool has held at once; it is read through the
                // screen's ballPool field, which holds this pool.
                Gdx.app.log("ALLRIGHT_MAIN", "circlePool expanded " + this.screen.ballPool.peak);
            }
            return new TrailObject();
        }
    
}
