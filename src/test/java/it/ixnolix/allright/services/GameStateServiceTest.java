/*
 * Checks that GameStateService keeps its state in the local file data/gamestate.json across
 * instances. Values survive a reload without their field names showing in the file, an unreadable
 * file gives defaults and is replaced, and finishing levels raises the unlocked maximum. Each test
 * begins and ends with the file deleted under a fresh headless application. Each check reads
 * through a new service, so it sees only what was written to disk.
 */
package it.ixnolix.allright.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.DesktopServices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GameStateServiceTest
{
    private HeadlessApplication app;
    private FileHandle file;

    @Before
    public void start()
    {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        // The service is given its platform services before any instance is built.
        AllRightGame.platformServices = new DesktopServices();
        file = Gdx.files.local("data/gamestate.json");
        file.delete();
    }

    @After
    public void stop()
    {
        file.delete();
        app.exit();
    }

    @Test
    public void stateSurvivesSaveAndReloadThroughItsCipher()
    {
        GameStateService service = new GameStateService();
        service.setThemePaletteId(3);
        service.setArcadeBestScore(42);
        service.markLevelCompleted(5);

        String stored = file.readString();
        // The stored text must not show the field name; the text itself is the assertion's
        // message.
        assertFalse(stored, stored.contains("arcadeBestScore"));

        GameStateService reloaded = new GameStateService();
        assertEquals(3, reloaded.getThemePaletteId());
        assertEquals(42, reloaded.getArcadeBestScore());
        assertTrue(reloaded.isLevelCompleted(5));
    }

    @Test
    public void corruptFileFallsBackToDefaultsAndIsRewritten()
    {
        file.writeString("not a cipher text", false);

        GameStateService service = new GameStateService();
        assertEquals(2, service.getThemePaletteId());
        assertEquals(1, service.getMaxLevel());
        // Loading the corrupt text writes a new file in its place.
        assertFalse(file.readString().equals("not a cipher text"));
        assertEquals(2, new GameStateService().getThemePaletteId());
    }

    @Test
    public void completingEveryLevelUpToMaxLevelUnlocksOneMoreUpTo70()
    {
        GameStateService service = new GameStateService();
        service.setMaxLevel(3);
        service.markLevelCompleted(1);
        service.markLevelCompleted(2);
        // With levels 1 and 2 done and 3 unlocked, the maximum stays 3; only once level 3, the
        // current maximum, is done too does it rise to 4.
        assertEquals(3, new GameStateService().getMaxLevel());

        service.markLevelCompleted(3);
        assertEquals(4, new GameStateService().getMaxLevel());

        service = new GameStateService();
        service.setMaxLevel(70);
        for (int level = 4; level <= 70; level++)
            service.markLevelCompleted(level);
        // Every level from 1 to 70 is done by now, yet the maximum stays at 70.
        assertEquals(70, new GameStateService().getMaxLevel());
    }
}
