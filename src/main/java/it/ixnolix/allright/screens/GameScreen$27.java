package it.ixnolix.allright.screens;

/**
 * Turns off the bonus, bomb and endless mode flags together.
 */
class GameScreen$27 implements Runnable {
    final GameScreen screen;

    GameScreen$27(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.bonusLevel = false;
        this.screen.bombActive = false;
        this.screen.endlessMode = false;
    }
}
