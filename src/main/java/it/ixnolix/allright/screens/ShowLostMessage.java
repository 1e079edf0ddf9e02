/*
 * Runnable that makes the screen's game show the "YOU LOST" message in its message colour, with
 * 5.0 as the last argument.
 */
package it.ixnolix.allright.screens;

class ShowLostMessage implements Runnable {
    final GameScreen screen;

    ShowLostMessage(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.game.showMessage("YOU LOST", this.screen.game.messageColor, 5.0f);
    }
}
