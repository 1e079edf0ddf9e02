/*
 * Drives the level editor through its own key and touch handlers in the real game, then checks its
 * fields and what a fresh LevelService loads back. The game is started once for the class. Each
 * test opens the editor from the menu with E and steps with F4 to a level number that has no level
 * yet. World points become window pixels through the game's smallCamera before they are sent as
 * touches. Any editor access runs on the render thread. A failed assertion there is wrapped so it
 * reaches the test thread. The level number a test used is kept in savedLevel, so @After can
 * delete the saved file and drop the level from the game's list.
 */
package it.ixnolix.allright.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.GameTestSupport;
import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.CircleObject;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.services.Level;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.services.LevelService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the level editor as a user does on the desktop: E on the menu, the editor's keys and
 * mouse (its own keyUp/keyDown/touch handlers), and reads back what it saved.
 */
public class LevelEditorScreenTest
{
    static AllRightGame game;
    static LevelEditorScreen editor;
    /**
     * Zero until a test opens a level. JUnit makes a new instance for every test, so each starts
     * at 0.
     */
    int savedLevel;

    @BeforeClass
    public static void start() throws Exception
    {
        game = GameTestSupport.start();
        editor = game.editorScreen;
    }

    @AfterClass
    public static void stop() throws Exception
    {
        GameTestSupport.stop();
    }

    /** the editor saves into the working directory; what a test saved goes, from the game too */
    @After
    public void removeSavedLevel() throws Exception
    {
        // A test that opened no level has saved nothing to remove.
        if (savedLevel <= 0)
            return;
        Gdx.files.local("data/levels/" + savedLevel + ".json").delete();
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                // Removed only when the saved level is the last in the game's list, at index
                // savedLevel − 1.
                if (game.levelService.levels.size() == savedLevel)
                    game.levelService.levels.remove(savedLevel - 1);
                return null;
            }
        });
    }

    /** runs on the render thread; a failed check there comes back as this test's failure */
    static <T> T onRenderThread(final Callable<T> call) throws Exception
    {
        return GameTestSupport.onRenderThread(new Callable<T>()
        {
            public T call() throws Exception
            {
                try
                {
                    // An AssertionError is not an Exception, so GameTestSupport's runnable would
                    // not catch it and the test thread would wait 30 s for a latch never counted
                    // down. Wrapped, it is rethrown as this test's failure.
                    return call.call();
                }
                catch (AssertionError e)
                {
                    throw new Exception(e);
                }
            }
        });
    }

    /** lets the game run until the condition holds on the render thread, at most 10 s */
    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // At most 100 checks 0.1 s apart, about 10 s. On timeout it returns without failing, and
        // the checks that follow report it.
        for (int i = 0; i < 100 && !onRenderThread(condition); i++)
            GameTestSupport.run(0.1f);
    }

    static void keys(int... keycodes)
    {
        for (int keycode : keycodes)
        {
            // Each key is pressed and released before the next.
            editor.keyDown(keycode);
            editor.keyUp(keycode);
        }
    }

    /** the window pixel (y down) where the editor's camera shows the world point */
    static int[] pixel(float x, float y)
    {
        Vector3 at = game.smallCamera.project(new Vector3(x, y, 0));
        // Rounds the projected point and flips y, since window pixels count downward.
        return new int[] { Math.round(at.x), Gdx.graphics.getHeight() - Math.round(at.y) };
    }

    /** presses the left button at one world point, moves to the other and releases */
    static void drag(float x1, float y1, float x2, float y2)
    {
        int[] a = pixel(x1, y1), b = pixel(x2, y2);
        editor.touchDown(a[0], a[1], 0, 0);
        // A drag event at the midpoint comes before the end point.
        editor.touchDragged((a[0] + b[0]) / 2, (a[1] + b[1]) / 2, 0);
        editor.touchDragged(b[0], b[1], 0);
        editor.touchUp(b[0], b[1], 0, 0);
    }

    static void click(float x, float y)
    {
        // Down and up at the same point, with no movement between.
        drag(x, y, x, y);
    }

    /** Control held while clicking selects the object there */
    static GameObject select(float x, float y)
    {
        editor.keyDown(Keys.CONTROL_LEFT);
        click(x, y);
        editor.keyUp(Keys.CONTROL_LEFT);
        // Whatever the editor selected at that point, or null if nothing was there.
        return editor.selectedObject;
    }

    /** E on the menu opens the editor; F4 goes on to the first level number with no level yet */
    int openEditorOnANewLevel() throws Exception
    {
        return onRenderThread(new Callable<Integer>()
        {
            public Integer call()
            {
                game.setScreen(game.menuScreen);
                // E is sent through the menu's own key handlers, which must switch to the editor.
                game.menuScreen.keyDown(Keys.E);
                game.menuScreen.keyUp(Keys.E);
                assertSame(editor, game.getScreen());
                // Up to 100 presses of F4, stopping at the first level number with no level.
                for (int i = 0; i < 100 && editor.levelExists; i++)
                    keys(Keys.F4);
                assertFalse(editor.levelExists);
                // A new level starts with no chains.
                assertEquals(0, editor.chains.size());
                return editor.levelNumber;
            }
        });
    }

    /** a new level with one ring chain, the setting keys pressed, saved (F2) and test-played (P) until a ball waits */
    void testPlayANewChainLevel(final int... settingKeys) throws Exception
    {
        savedLevel = openEditorOnANewLevel();
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                // 1 picks a ring chain, drawn from x 16 to 40 at y 80.
                keys(Keys.NUM_1);
                drag(16, 80, 40, 80);
                keys(settingKeys);
                keys(Keys.F2, Keys.P);
                return null;
            }
        });
        // Waits until the editor has a ball ready to launch.
        waitFor(() -> editor.launching);
    }

    @Test
    public void levelBuiltWithKeysAndMouseIsTheLevelLevelServiceLoadsBack() throws Exception
    {
        savedLevel = openEditorOnANewLevel();
        final Object[] shown = onRenderThread(new Callable<Object[]>()
        {
            public Object[] call()
            {
                // level settings: ball velocity, timer, global timer, world gravity
                float velocity = editor.circleVelocity, timer = editor.launchTimer, gravity = editor.gravity;
                boolean globalTimer = editor.globalTimer;
                // Together these keys must raise the ball velocity by 10 and the timer by 1, flip
                // the global timer and switch gravity, as asserted next.
                keys(Keys.NUM_8, Keys.NUM_8, Keys.NUM_0, Keys.F7, Keys.G);
                assertEquals(velocity + 10, editor.circleVelocity, 0);
                assertEquals(timer + 1, editor.launchTimer, 0);
                assertEquals(!globalTimer, editor.globalTimer);
                // Gravity switches between 0 and -100.
                assertEquals(gravity == 0 ? -100 : 0, editor.gravity, 0);

                // a ring chain taking 3 rings, spinning, draggable, then dragged down
                keys(Keys.NUM_1);
                drag(16, 80, 40, 80);
                // 28 is the midpoint of the drawn chain; 80.5 sits just above its line.
                Chain ring = (Chain) select(28, 80.5f);
                assertNotNull(ring);
                // numpad + as the desktop gives it: angular velocity +10
                keys(Keys.UP, Keys.UP, Keys.NUMPAD_ADD, Keys.F9);
                // Two presses of Up before this raise the ring count to the 3 checked after
                // loading.
                assertEquals(10, ring.angularVelocity, 0.01f);
                // Dragging from the chain's centre moves it to (30, 70).
                drag(28, 80, 30, 70);
                assertEquals(30, ring.position.x, 0.5f);
                assertEquals(70, ring.position.y, 0.5f);

                // an enemy chain turned by 10 degrees, moving on two waypoints, switching types
                keys(Keys.NUM_2);
                // The enemy runs from (10, 110) to (50, 118), direction (40, 8), which its saved
                // angle is later checked against.
                drag(10, 110, 50, 118);
                Chain enemy = (Chain) select(30, 113.5f);
                assertSame(ObjectType.ENEMY_CHAIN, enemy.objectType);
                float rotation = enemy.rotation;
                // Two presses of R add 10 degrees.
                keys(Keys.R, Keys.R);
                assertEquals(rotation + 10, enemy.rotation, 0.001f);
                // Shift-clicks add waypoints; with the chain's own start they make the 3 saved.
                editor.keyDown(Keys.SHIFT_LEFT);
                click(20, 105);
                click(50, 105);
                editor.keyUp(Keys.SHIFT_LEFT);
                float wayPointVelocity = enemy.wayPointVelocity;
                // These keys must raise the waypoint velocity by 2 and make the chain a switcher,
                // whose saved types are checked after loading.
                keys(Keys.F6, Keys.F6, Keys.S, Keys.NUMPAD_4, Keys.NUMPAD_9);
                assertEquals(wayPointVelocity + 2, enemy.wayPointVelocity, 0);
                assertTrue(enemy.switcher);

                // a hole of radius 6 pulling a little harder and further
                keys(Keys.NUM_6);
                // A drag from x 36 to 42 gives the hole a radius of 6.
                drag(36, 40, 42, 40);
                CircleObject hole = (CircleObject) select(37, 40);
                assertNotNull(hole);
                // The hole is saved with a pull of 1.1 and a reach of 11.
                keys(Keys.UP, Keys.T);

                // nothing selected: Down takes rings away down to 1, Up adds them
                keys(Keys.A);
                // 20 presses of Down bring the level's rings to their floor of 1, and six presses
                // of Up then make 7.
                for (int i = 0; i < 20; i++)
                    keys(Keys.DOWN);
                keys(Keys.UP, Keys.UP, Keys.UP, Keys.UP, Keys.UP, Keys.UP, Keys.F2);
                assertEquals("Level " + savedLevel + " saved successfully", editor.message);
                // The lists are copied on the render thread, so the test thread reads them as they
                // were at the save.
                return new Object[] { new ArrayList<Chain>(editor.chains), new ArrayList<CircleObject>(editor.holes),
                        editor.circleVelocity, editor.launchTimer, editor.globalTimer, editor.gravity, editor.rings,
                        enemy.startRotation, enemy.objectType, new ArrayList<Vector2>(enemy.waypoints),
                        enemy.wayPointVelocity };
            }
        });

        Level level = onRenderThread(new Callable<Level>()
        {
            public Level call()
            {
                // A new LevelService, apart from the game's, so the level is read from what was
                // saved.
                LevelService service = new LevelService();
                service.loadAllLevels();
                return service.getLevel(savedLevel);
            }
        });
        assertNotNull(level);
        @SuppressWarnings("unchecked")
        List<Chain> chains = (List<Chain>) shown[0];
        @SuppressWarnings("unchecked")
        List<CircleObject> holes = (List<CircleObject>) shown[1];
        assertEquals(2, chains.size());
        assertEquals(1, holes.size());
        // The ring, the enemy and the hole, in the order they were made.
        assertEquals(3, level.objects.size());
        assertEquals((Float) shown[2], level.circleXYVelocity, 0);
        assertEquals((Float) shown[3], level.launchTimer, 0);
        assertEquals((Boolean) shown[4], level.globalTimer);
        assertEquals((Float) shown[5], level.gravity, 0);
        assertEquals(7, (int) (Integer) shown[6]);
        assertEquals(7, level.rings);

        LevelObject ring = level.objects.get(0);
        Chain ringShown = chains.get(0);
        assertSame(ObjectType.CHAIN, ring.type);
        assertEquals(ringShown.startPosition.x, ring.x, 0);
        assertEquals(ringShown.startPosition.y, ring.y, 0);
        assertEquals(30, ring.x, 0.5f);
        assertEquals(70, ring.y, 0.5f);
        assertEquals(ringShown.width, ring.width, 0);
        assertEquals(24, ring.width, 0.5f);
        assertEquals(3, ring.maxCircles);
        assertTrue(ring.isDraggable);
        // An angular velocity of 10 is saved as 10 × 57.295776 × 10, about 5729.58, 57.295776
        // being degrees per radian.
        assertEquals(10 * 57.295776f * 10, ring.angleV, 0.01f);

        LevelObject enemy = level.objects.get(1);
        assertEquals(shown[8], enemy.type);
        assertEquals((Float) shown[7], enemy.angle, 0.001f);
        // The angle of (40, 8) is about 11.31°, so about 21.31° is expected, within 1.
        assertEquals(new Vector2(40, 8).angleDeg() + 10, enemy.angle, 1f);
        @SuppressWarnings("unchecked")
        List<Vector2> waypoints = (List<Vector2>) shown[9];
        assertEquals(3, enemy.wayPoints.size());
        // The first waypoint is the chain's start, so the saved x equals it.
        assertEquals(waypoints, enemy.wayPoints);
        assertEquals(waypoints.get(0).x, enemy.x, 0);
        assertEquals(50, enemy.wayPoints.get(2).x, 0.5f);
        assertEquals(105, enemy.wayPoints.get(2).y, 0.5f);
        assertEquals((Float) shown[10], enemy.wayPointVelocity, 0);
        assertTrue(enemy.isSwitcher);
        assertEquals(Arrays.asList(ObjectType.ENEMY_CHAIN, ObjectType.COLLISION_DYNAMIC), enemy.switcherTypes);
        // The switch time is saved as 0.6.
        assertEquals(0.6f, enemy.switchTime, 0.001f);

        LevelObject hole = level.objects.get(2);
        assertSame(ObjectType.HOLE, hole.type);
        assertEquals(holes.get(0).startPosition.x, hole.x, 0);
        assertEquals(36, hole.x, 0.5f);
        assertEquals(6, hole.width, 0.5f);
        assertEquals(1.1f, hole.gravityForce, 0.001f);
        assertEquals(11, hole.gravityRadius, 0);

        // F1 loads the saved level back into the editor as it was shown
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                keys(Keys.A, Keys.NUM_0, Keys.F1);
                assertEquals("Level " + savedLevel + " loaded successfully", editor.message);
                assertEquals(2, editor.chains.size());
                assertEquals(1, editor.holes.size());
                assertEquals(3, editor.chains.get(0).maxCircles);
                assertEquals(10, editor.chains.get(0).angularVelocity, 0.01f);
                // The loaded rotation equals the saved angle.
                assertEquals(enemy.angle, editor.chains.get(1).rotation, 0.001f);
                assertEquals(3, editor.chains.get(1).waypoints.size());
                assertEquals(1.1f, editor.holes.get(0).gravityForce, 0.001f);
                assertEquals(level.launchTimer, editor.launchTimer, 0);
                return null;
            }
        });
    }

    @Test
    public void editorEnteredOnANewLevelHasWallsClonesSwitchersAndReloadsBallChains() throws Exception
    {
        savedLevel = openEditorOnANewLevel();
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                // entered straight on the level number with no level stored: the field has its walls
                int current = game.settings.getCurrentLevel();
                game.settings.setCurrentLevel(savedLevel);
                game.setScreen(game.menuScreen);
                game.menuScreen.keyDown(Keys.E);
                game.menuScreen.keyUp(Keys.E);
                game.settings.setCurrentLevel(current);
                assertFalse(editor.levelExists);
                Array<Body> bodies = new Array<Body>();
                game.world.getBodies(bodies);
                int walls = 0;
                for (Body body : bodies)
                    if (body.getUserData() instanceof BodyConfig && ((BodyConfig) body.getUserData()).wall)
                        walls++;
                // The field has four wall bodies, counted through their BodyConfig flag.
                assertEquals(4, walls);

                // F clones the selected switcher with its switch types
                keys(Keys.NUM_2);
                drag(10, 110, 50, 110);
                Chain enemy = (Chain) select(30, 110.5f);
                // F clones the selected chain and moves the selection to the clone.
                keys(Keys.S, Keys.NUMPAD_4, Keys.NUMPAD_9, Keys.F);
                Chain clone = (Chain) editor.selectedObject;
                assertTrue(clone != enemy && clone.switcher);
                assertEquals(enemy.switchTypes, clone.switchTypes);

                // a ball-style ring chain (F8) is one again once saved and loaded
                keys(Keys.NUM_1, Keys.F8);
                drag(30, 60, 36, 60);
                keys(Keys.A, Keys.F2, Keys.F1);
                assertEquals("Level " + savedLevel + " loaded successfully", editor.message);
                // Index 2, after the enemy and its clone.
                assertSame(ObjectType.CHAIN, editor.chains.get(2).objectType);
                assertTrue(editor.chains.get(2).circular);
                return null;
            }
        });
    }

    @Test
    public void savingWithTooFewRingsIsRefusedWithTheEditorsMessage() throws Exception
    {
        savedLevel = openEditorOnANewLevel();
        final List<String> logged = new ArrayList<String>();
        Integer rings = onRenderThread(new Callable<Integer>()
        {
            public Integer call()
            {
                // Plain log lines are recorded and every call still goes on to the original
                // logger. The finally block puts that logger back even when a check fails.
                final ApplicationLogger logger = Gdx.app.getApplicationLogger();
                Gdx.app.setApplicationLogger(new ApplicationLogger()
                {
                    public void log(String tag, String message)
                    {
                        logged.add(tag + ": " + message);
                        logger.log(tag, message);
                    }

                    public void log(String tag, String message, Throwable exception)
                    {
                        logger.log(tag, message, exception);
                    }

                    public void error(String tag, String message)
                    {
                        logger.error(tag, message);
                    }

                    public void error(String tag, String message, Throwable exception)
                    {
                        logger.error(tag, message, exception);
                    }

                    public void debug(String tag, String message)
                    {
                        logger.debug(tag, message);
                    }

                    public void debug(String tag, String message, Throwable exception)
                    {
                        logger.debug(tag, message, exception);
                    }
                });
                try
                {
                    // two ring chains needing 3 + 1 rings, and a level offering only 1
                    keys(Keys.NUM_1);
                    drag(16, 80, 40, 80);
                    select(28, 80.5f);
                    // The first chain needs 3 rings, and the second, drawn next, needs 1: 4 in
                    // all.
                    keys(Keys.UP, Keys.UP);
                    drag(16, 40, 40, 40);
                    for (int i = 0; i < 20; i++)
                        keys(Keys.DOWN);
                    // With nothing selected, the Downs lower the level's rings to 1.
                    assertNull(editor.selectedObject);
                    assertEquals(1, editor.rings);
                    keys(Keys.F2);
                }
                finally
                {
                    Gdx.app.setApplicationLogger(logger);
                }
                return editor.rings;
            }
        });

        // The editor logs the shortfall, 1 ring against 4 needed.
        assertTrue(logged.toString(), logged.contains("ALLRIGHT_LEVEL_ERROR: rings: 1 < sumCircles: 4"));
        // After that message the editor's rings are 4, the chains' sum, and the stored level holds
        // 4 as well.
        assertEquals(4, (int) rings);
        int saved = onRenderThread(new Callable<Integer>()
        {
            public Integer call()
            {
                LevelService service = new LevelService();
                service.loadAllLevels();
                return service.getLevel(savedLevel).rings;
            }
        });
        assertEquals(4, saved);
    }

    @Test
    public void lostTestAttemptIsFollowedByOneWithTheLevelsRingsAndResetKeepsTheLevel() throws Exception
    {
        testPlayANewChainLevel(Keys.A, Keys.UP, Keys.UP); // 3 rings for the chain's one
        // The launch limit is the level's 3 rings.
        assertEquals(3, (int) onRenderThread(() -> editor.launchLimit));
        // End loses the attempt; after its flash the next one comes
        onRenderThread(() -> {
            keys(Keys.END);
            // End marks the attempt as finished at once.
            assertTrue(editor.finished);
            return null;
        });
        // Waits past the flash until the next attempt has a ball waiting.
        waitFor(() -> !editor.finished && editor.launching);
        onRenderThread(() -> {
            // The second attempt's ball is at level 3, while the editor's ring count is 2.
            assertEquals(3, editor.launchedBall.level);
            assertEquals(2, editor.rings);
            assertTrue(editor.launchedBall.alive);
            // A tap launches the waiting ball.
            editor.tap(0, 0, 1, 0);
            assertEquals(1, editor.balls.size());
            // R, and an attempt lost before the reset is done: the level stays
            keys(Keys.R, Keys.END);
            return null;
        });
        // 1.8 s of real time for the reset and the lost attempt to play out.
        GameTestSupport.run(1.8f);
        onRenderThread(() -> {
            // Playing has stopped and the level still has its one chain.
            assertFalse(editor.playing);
            assertEquals(1, editor.chains.size());
            return null;
        });
    }

    @Test
    public void testPlayThenResetToTheSavedLevelThenEscapeGoesToTheGame() throws Exception
    {
        testPlayANewChainLevel();
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                assertTrue(editor.playing);
                assertTrue(editor.launching);
                assertNotNull(editor.launchedBall);
                // a tap launches the waiting ball straight up
                editor.tap(0, 0, 1, 0);
                assertEquals(1, editor.balls.size());
                keys(Keys.R);
                return null;
            }
        });
        // Waits until the reset has ended test play.
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return !editor.playing;
            }
        });
        onRenderThread(new Callable<Void>()
        {
            public Void call()
            {
                assertFalse(editor.playing);
                assertNull(editor.launchedBall);
                assertEquals(0, editor.balls.size());
                assertEquals(1, editor.chains.size());
                // The reset reloads the saved level, as its message shows.
                assertEquals("Level " + savedLevel + " loaded successfully", editor.message);
                keys(Keys.ESCAPE);
                // Escape first shows the transition screen; the game screen follows once it ends.
                assertSame(game.transitionScreen, game.getScreen());
                return null;
            }
        });
        waitFor(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return game.getScreen() == game.gameScreen;
            }
        });
        assertSame(game.gameScreen, game.getScreen());
    }
}
