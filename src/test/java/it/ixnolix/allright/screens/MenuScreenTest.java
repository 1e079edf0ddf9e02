/*
 * Drives the running game through its menu screen on the render thread and checks what it shows
 * and changes. The class-wide game is started once before all tests and stopped after them, so the
 * tests share one game and its saved settings, and each reads the state it starts from instead of
 * assuming it. click turns a button's world rectangle into a screen touch, so input takes the same
 * path as a player's. The theme test pairs a click with the dialog answer set in the test services
 * and a wait for the saved palette to change.
 */
package it.ixnolix.allright.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.GameTestSupport;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.services.GameStateService;
import it.ixnolix.allright.utils.Assets;
import it.ixnolix.allright.utils.ParticleEffect;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuScreenTest
{
    /**
     * Shared by all tests in the class; it is set in start and usable only between start and stop.
     */
    static AllRightGame game;

    @BeforeClass
    public static void start() throws Exception
    {
        game = GameTestSupport.start();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        GameTestSupport.stop();
    }

    /** clicks the menu button as a user would: a touch released on it, in screen pixels */
    static void click(final int button) throws Exception
    {
        // Touch handlers and the viewport projection run on the render thread, so the press and
        // the release are made there as one step.
        GameTestSupport.onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                float[] b = game.menuScreen.buttons[button];
                // The button entry is read as x, y and a side length: b[2] is added on both axes,
                // giving the centre of a square button in world units before it is projected to
                // window pixels.
                Vector2 at = game.gameViewport.project(new Vector2(b[0] + b[2] / 2, b[1] + b[2] / 2));
                // Projection counts y from the bottom of the window, while touch events count from
                // the top; in a 480-pixel-high window a projected y of 100 becomes a touch at 380.
                int y = Gdx.graphics.getHeight() - (int) at.y;
                // Down and up go to the same point, so the touch starts and ends on the button.
                game.menuScreen.touchDown((int) at.x, y, 0, 0);
                game.menuScreen.touchUp((int) at.x, y, 0, 0);
                return null;
            }
        });
    }

    @Test
    public void gameStartsOnTheMenuWithItsAssetsAndTheBackgroundMoves() throws Exception
    {
        assertSame(game.menuScreen, game.getScreen());
        assertTrue(game.assets.assetManager.isLoaded("play.png", Texture.class));
        assertTrue(game.assets.playTexture.getWidth() > 0);
        assertTrue(game.sounds.attachC3Sound != null);
        // Baseline taken before the game is advanced by half a second.
        final float y = game.menuScreen.trailObjects.get(0).position.y;
        GameTestSupport.run(0.5f);
        float moved = GameTestSupport.onRenderThread(new Callable<Float>()
        {
            public Float call()
            {
                return game.menuScreen.trailObjects.get(0).position.y - y;
            }
        });
        // Any move beyond 0.01 in either direction passes, so this checks that the background
        // moves, not its speed or direction.
        assertNotEquals(0, moved, 0.01f);
    }

    @Test
    public void particleImagesAreLoadedWithTheAssetsAndOutliveADisposedEffect() throws Exception
    {
        // A separate Assets instance, so disposing it leaves the game's own assets alone.
        final Assets assets = new Assets();
        Object[] loaded = GameTestSupport.onRenderThread(new Callable<Object[]>()
        {
            public Object[] call()
            {
                // the assets' own sequence: queue, finish loading, fetch, then dispose
                assets.queueAssets();
                assets.assetManager.finishLoading();
                assets.loadTextures();
                Object[] fetched = { assets.assetManager.get("particles/particle2.png", Texture.class),
                        assets.particleSprite.getTexture(), assets.deathParticleSprite.getTexture() };
                assets.dispose();
                return fetched;
            }
        });
        // The particle sprite must wrap the very texture instance the manager loaded, not a second
        // copy.
        assertSame(loaded[0], loaded[1]);
        assertTrue(loaded[2] instanceof Texture);
        assertTrue(assets.disposed);

        int handle = GameTestSupport.onRenderThread(new Callable<Integer>()
        {
            public Integer call()
            {
                // the first effect loads the images, the second shares them through the cache
                ParticleEffect first = new ParticleEffect(), second = new ParticleEffect();
                first.loadCached("particles/attached", "particles/", false);
                second.loadCached("particles/attached", "particles/", false);
                first.dispose();
                // A nonzero GL handle shows that the second effect's texture is still backed after
                // the first effect was disposed.
                return second.getEmitters().first().getSprite().getTexture().getTextureObjectHandle();
            }
        });
        assertNotEquals(0, handle);
    }

    @Test
    public void themeButtonOffersTheNextPaletteForAVideoAndYesAppliesAndSavesIt() throws Exception
    {
        final int before = game.settings.getThemePaletteId();
        // Copied, because game.chainColor may be changed in place, and a plain reference would
        // then always equal itself.
        final Color chainsBefore = new Color(game.chainColor);

        GameTestSupport.services.button = 1;
        click(MenuScreen.THEME);
        // Waits until the palette id moves off its starting value, with 5 as the limit handed to
        // the helper; the asserts below check what it moved to.
        GameScreenTest.waitFor("the palette the video unlocks", 5, () -> game.settings.getThemePaletteId() != before);
        // From here on, later dialogs in the shared game get answer 2.
        GameTestSupport.services.button = 2;

        assertTrue(GameTestSupport.services.dialogs.contains("New palette"));
        assertEquals(before + 1, game.settings.getThemePaletteId());
        assertFalse(chainsBefore.equals(game.chainColor));
        Color ball = GameTestSupport.onRenderThread(new Callable<Color>()
        {
            public Color call()
            {
                TrailObject object = new TrailObject();
                // A freshly made trail object takes its colour from the palette in force, so it
                // shows what new objects get after the switch.
                object.initTrail(10, 10, 0, 0, 2);
                return object.color;
            }
        });
        // Which of the two palette colours the object takes depends on game.isCurrentPaletteL().
        assertEquals(game.isCurrentPaletteL() ? game.colorSoft : game.colorAccent, ball);
        // A new GameStateService reads the stored state, so this checks that the palette was
        // saved, not only held in memory.
        assertEquals(before + 1, new GameStateService().getThemePaletteId());
    }
}
