package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.Chain;

/**
 * Pool of Chain objects sized with an initial capacity of initialCapacity; each new allocation beyond
 * what is free goes through createChain.
 */
class GameChainPool extends Pool<Chain> {
    final GameScreen screen;

    /**
     * GameScreen passes 50. This reserves list space only, and each Chain is still built on
     * demand.
     */
    GameChainPool(final GameScreen screen, final int initialCapacity) {
        super(initialCapacity);
        this.screen = screen;
    }

    @Override
    protected Chain newObject() {
        return createChain();
    }

    /**
     * Runs only when the pool has no free Chain, so the debug log marks each growth of the pool.
     */
    protected Chain createChain() {
        if (Globals.debug) {
            // peak is read through screen.chainPool, which is this pool, under the log tag shared
            // by all three game pools.
            Gdx.app.log("ALLRIGHT_MAIN", "chainPool expanded " + this.screen.chainPool.peak);
        }
        return new Chain();
    }
    
}
