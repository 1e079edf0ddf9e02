package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.TrailObject;

/**
 * Pool of TrailObject instances with initial capacity n; new instances come from createCircle.
 */
class GameScreen$12 extends Pool {
    final GameScreen screen;

    GameScreen$12(final GameScreen screen, final int n) {
        super(n);
        this.screen = screen;
    }

    @Override
    protected Object newObject() {
        return createCircle();
    };
    
        /**
         * Called only when the pool is empty, so with debug on each call logs one expansion of the
         * pool.
         */
        protected TrailObject createCircle() {
            if (Globals.debug) {
                Gdx.app.log("ALLRIGHT_MAIN", "circlePool expanded " + this.screen.ballPool.peak);
            }
            return new TrailObject();
        }
    
}
