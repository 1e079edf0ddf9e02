package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.Chain;

/**
 * Pool of Chain objects sized with an initial capacity of n; each new allocation beyond what is
 * free goes through createChain.
 */
class GameScreen$1 extends Pool {
    final GameScreen screen;

    GameScreen$1(final GameScreen screen, final int n) {
        super(n);
        this.screen = screen;
    }

    @Override
    protected Object newObject() {
        return createChain();
    };

    /**
     * Runs only when the pool has no free Chain, so the debug log marks each growth of the pool.
     */
    protected Chain createChain() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "chainPool expanded " + this.screen.circlePool.peak);
        }
        return new Chain();
    }
    
}
