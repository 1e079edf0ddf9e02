package it.ixnolix.allright;

import com.badlogic.gdx.Gdx;

import it.ixnolix.allright.services2.ScreenListener;

/**
 * Rating dialog answers: yes opens rating, no does nothing, never stores the opt-out in settings.
 */
class AllRightGame$3 implements ScreenListener {
    final AllRightGame game;

    AllRightGame$3(AllRightGame game) {
        this.game = game;
    }

    @Override
    public void onShow() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog YES");
        }
        this.game.rateGame();
    }

    @Override
    public void onHide() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog NO");
        }
    }

    @Override
    public void onDispose() {
        if (Globals.debug) {
            Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog NEVER");
        }
        // Persists the choice so the rating dialog is not offered again.
        this.game.settings.neverShowFeedback();
    }
}
