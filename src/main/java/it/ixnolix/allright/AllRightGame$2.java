package it.ixnolix.allright;

import it.ixnolix.allright.services2.ActionListener;

/**
 * Ad callback that applies the palette that was pending when the ad began.
 */
class AllRightGame$2 implements ActionListener {
    final AllRightGame game;

    AllRightGame$2(AllRightGame game) {
        this.game = game;
    }

    @Override
    public void onAction() {
        this.game.applyPendingPalette();
    }
}
