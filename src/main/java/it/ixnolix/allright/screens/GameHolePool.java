/*
 * Pools the gravity holes that GameScreen.loadLevel obtains and clearWorld frees; a new
 * CircleObject is built only when no freed one is left.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.CircleObject;

class GameHolePool extends Pool<CircleObject> {
    final GameScreen screen;

    GameHolePool(final GameScreen screen, final int initialCapacity) {
        super(initialCapacity);
        this.screen = screen;
    }

    @Override
    protected CircleObject newObject() {
        return createHole();
    }
    
    protected CircleObject createHole() {
        if (Globals.debug) {
            // In debug builds, logs each growth of the pool together with its peak free count.
            Gdx.app.log("ALLRIGHT_MAIN", "holePool expanded " + this.screen.holePool.peak);
        }
        return new CircleObject();
    }
}
