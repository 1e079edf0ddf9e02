package it.ixnolix.allright;

import it.ixnolix.allright.services2.ActionListener;

/**
 * Ad callback that grants the video reward to the game.
 */
class AllRightGame$1 implements ActionListener {
    final AllRightGame game;

    AllRightGame$1(AllRightGame game) {
        this.game = game;
    }

    @Override
    public void onAction() {
        this.game.onVideoReward();
    }
}
