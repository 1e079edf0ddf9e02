package it.ixnolix.allright;

import com.badlogic.gdx.Gdx;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Exit confirmation: only the yes answer quits the app.
 */
class AllRightGame$4 implements ScreenListener {
    AllRightGame$4() {
    }

    @Override
    public void onShow() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog YES");
        }
        // Quits the app; the no and never answers just log.
        Gdx.app.exit();
    }

    @Override
    public void onHide() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog NO");
        }
    }

    @Override
    public void onDispose() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog NEVER");
        }
    }
}
