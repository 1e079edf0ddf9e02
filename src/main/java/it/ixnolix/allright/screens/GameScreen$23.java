package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.CircleObject;

class GameScreen$23 extends Pool {
    final GameScreen screen;

    GameScreen$23(final GameScreen screen, final int n) {
        super(n);
        this.screen = screen;
    }

    @Override
    protected Object newObject() {
        return createHole();
    };
    
    protected CircleObject createHole() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "holePool expanded " + this.screen.blockPool.peak);
        }
        return new CircleObject();
    }
}
