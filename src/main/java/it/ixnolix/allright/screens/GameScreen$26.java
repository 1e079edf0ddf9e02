package it.ixnolix.allright.screens;

/**
 * Shows the "YOU LOST" message for 5 seconds.
 */
class GameScreen$26 implements Runnable {
    final GameScreen screen;

    GameScreen$26(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.game.showMessage("YOU LOST", this.screen.game.messageStyle, 5.0f);
    }
}
