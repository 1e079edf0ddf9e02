/*
 * Posted by abort and the endless game-over path through Gdx.app.postRunnable; it switches the
 * three mode flags off.
 */
package it.ixnolix.allright.screens;

class ClearModeFlags implements Runnable {
    final GameScreen screen;

    ClearModeFlags(final GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        this.screen.bonusLevel = false;
        this.screen.bombActive = false;
        this.screen.endlessMode = false;
    }
}
