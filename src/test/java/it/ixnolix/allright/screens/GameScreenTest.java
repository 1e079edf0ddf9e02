/*
 * Plays the real game through GameScreen's own touch handlers and checks the state the screens and
 * settings end up in. The game is started once for the class, and the static game and screen are
 * shared by every test. Each test starts its own level or mode first, so no test relies on
 * another's screen state. Every read or action goes through on(), which runs it on the render
 * thread and returns its result. waitFor repeats a condition there every 50 ms until it holds or a
 * real-time limit runs out.
 */
package it.ixnolix.allright.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.DesktopServices;
import it.ixnolix.allright.GameTestSupport;
import it.ixnolix.allright.level.BonusLevel;
import it.ixnolix.allright.level.EndlessSpawner;
import it.ixnolix.allright.merge.PacketList;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.services.GameState;
import it.ixnolix.allright.services.LevelObject.ObjectType;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game screen as a player meets it, in the real game on the LWJGL3 backend: balls are aimed and
 * launched through the screen's input (drag and release), with the shipped levels.
 */
public class GameScreenTest
{
    static AllRightGame game;
    static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception
    {
        game = GameTestSupport.start();
        screen = game.gameScreen;
    }

    @AfterClass
    public static void stop() throws Exception
    {
        GameTestSupport.stop();
    }

    /**
     * Reads and touches run on the render thread, so they never overlap a frame that is updating
     * the same objects.
     */
    static <T> T on(Callable<T> call) throws Exception
    {
        return GameTestSupport.onRenderThread(call);
    }

    /**
     * With seconds 10 the deadline is 10000 ms ahead; passing it throws an AssertionError naming
     * what was awaited.
     */
    static void waitFor(String what, float seconds, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!on(condition))
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    static void waitForBall() throws Exception
    {
        // Ready when a round is in progress, not yet over, and a ball can be launched.
        waitFor("a ball to launch", 10, () -> screen.inGame && !screen.roundOver && screen.canLaunch);
    }

    static void shoot(final float dx, final float dy) throws Exception
    {
        on(() -> {
            shootNow(dx, dy);
            return null;
        });
    }

    /** on the render thread: drags from above the ball along the direction and releases, as a finger would */
    static void shootNow(float dx, float dy)
    {
        // The drag starts 20 world units above the ball and runs 30 units along the normalised
        // direction; for (0.2, -1), about (0.196, -0.981), it ends roughly (5.9, -29.4) from the
        // start.
        Vector2 from = new Vector2(screen.activePiece.position).add(0, 20);
        Vector2 to = new Vector2(dx, dy).nor().scl(30).add(from);
        // project gives window pixels with y growing upward, while touch events take y growing
        // downward, so each y is flipped against the window height.
        Vector3 a = screen.worldCamera.project(new Vector3(from, 0));
        Vector3 b = screen.worldCamera.project(new Vector3(to, 0));
        int h = Gdx.graphics.getHeight();
        screen.touchDown((int) a.x, h - (int) a.y, 0, 0);
        // A midpoint drag comes before the end point, as a moving finger would send.
        screen.touchDragged((int) ((a.x + b.x) / 2), h - (int) ((a.y + b.y) / 2), 0);
        screen.touchDragged((int) b.x, h - (int) b.y, 0);
        screen.touchUp((int) b.x, h - (int) b.y, 0, 0);
    }

    static void shootAt(Chain chain) throws Exception
    {
        // Only the direction matters, because shootNow normalises it.
        Vector2 target = on(() -> new Vector2(chain.position).sub(screen.activePiece.position));
        shoot(target.x, target.y);
    }

    static void startLevelOne() throws Exception
    {
        on(() -> {
            // A fresh, saved GameState makes level 1 start uncompleted whatever earlier tests did.
            game.settings.gameState = new GameState();
            game.settings.save();
            screen.startLevel(1);
            return null;
        });
        waitForBall();
    }

    @Test
    public void levelWonByFillingEveryRingIsCompletedAndUnlocksTheNext() throws Exception
    {
        startLevelOne();
        assertFalse(on(() -> game.settings.isLevelCompleted(1)));
        // One shot per ring chain, each aimed at the first chain that is not yet full.
        int chains = on(() -> screen.activeChains.size());
        for (int i = 0; i < chains; i++)
        {
            final Chain target = on(() -> {
                for (Chain c : screen.activeChains)
                    if (!c.isFull())
                        return c;
                return null;
            });
            assertNotNull(target);
            shootAt(target);
            waitFor("the ring taken", 5, () -> target.isFull());
            // After the last ring no ball is awaited, because the level ends.
            if (i < chains - 1)
                waitForBall();
        }

        waitFor("the result", 10, () -> game.getScreen() == game.stateMachine.resultState);
        assertTrue(on(() -> screen.levelWon));
        assertTrue(on(() -> game.settings.isLevelCompleted(1)));
        // Winning level 1 raises the highest level to 2, and the level list unlocks 2.
        assertEquals(2, (int) on(() -> game.settings.getMaxLevel()));
        assertEquals(2, (int) on(() -> ((LevelsScreen) game.stateMachine.levelsState).unlocked()));
        assertTrue(on(() -> ((ResultScreen) game.stateMachine.resultState).hasNext()));
    }

    @Test
    public void ballThatFallsOffLosesAndRetryRestoresTheLevel() throws Exception
    {
        startLevelOne();
        final Chain first = on(() -> screen.activeChains.get(0));
        final int balls = on(() -> screen.ballsLeft);
        shootAt(first);
        // One link on the chain means the ball was taken by its ring.
        waitFor("a ring taken", 5, () -> first.links.size() == 1);
        waitForBall();

        // Aimed mostly downward, away from the rings, so the ball falls off and the level is lost.
        shoot(0.2f, -1);
        waitFor("the result", 10, () -> game.getScreen() == game.stateMachine.resultState);
        assertFalse(on(() -> screen.levelWon));
        assertFalse(on(() -> game.settings.isLevelCompleted(1)));

        on(() -> {
            ((ResultScreen) game.stateMachine.resultState).press(1);
            return null;
        });
        waitForBall();
        assertEquals(1, (int) on(() -> screen.level));
        // After the retry the ball count is back to its start and every chain is empty. The chain
        // count must match the level's objects.
        assertEquals(balls, (int) on(() -> screen.ballsLeft));
        assertTrue(on(() -> {
            for (Chain c : screen.activeChains)
                if (c.links.size() > 0)
                    return false;
            return screen.activeChains.size() == game.levelService.getLevel(1).objects.size();
        }));
        assertSame(screen, on(() -> game.getScreen()));
    }

    @Test
    public void lostLevelOffersAVideoWhoseOneMoreTryPlaysItAgain() throws Exception
    {
        startLevelOne();
        final int balls = on(() -> screen.ballsLeft);
        GameTestSupport.services.dialogs.clear();
        // From here the services answer every dialog with button 1 and record its title.
        GameTestSupport.services.button = 1;
        shoot(0.2f, -1);
        waitFor("the level lost", 5, () -> screen.roundOver);
        waitFor("the level played again", 10, () -> !screen.roundOver && screen.canLaunch);
        // Reset to the default answer so later dialogs get 2 again.
        GameTestSupport.services.button = 2;
        assertEquals("One more try", GameTestSupport.services.dialogs.get(0));
        assertSame(screen, on(() -> game.getScreen()));
        assertEquals(balls, (int) on(() -> screen.ballsLeft));
        // hasExtra is false once the extra try has been used.
        assertFalse(on(() -> screen.hasExtra));
    }

    @Test
    public void endlessRunThatBeatsTheBestStoresItAndReportsIt() throws Exception
    {
        // -1 until a score is reported, -2 if it goes to any leaderboard but the endless one.
        final long[] reported = { -1 };
        AllRightGame.gameServices = new DesktopServices()
        {
            @Override
            public void reportScore(int leaderboardId, long score)
            {
                reported[0] = leaderboardId == AllRightGame.LEADERBOARD_ENDLESS ? score : -2;
            }
        };
        // as after an earlier ten-minute run whose last enemy came at its end
        Field lastEnemyTime = EndlessSpawner.class.getDeclaredField("lastEnemyTime");
        lastEnemyTime.setAccessible(true);
        lastEnemyTime.setFloat(game.endlessSpawner, 600);
        on(() -> {
            game.settings.setArcadeBestScore(0);
            // A fixed seed makes the endless spawns repeat from run to run.
            AllRightGame.random.setSeed(7);
            screen.startEndless();
            return null;
        });
        waitForBall();
        assertEquals(0, lastEnemyTime.getFloat(game.endlessSpawner), 0);
        // Waits for a chain between x 8 and 64 and below y 118.
        waitFor("a chain in the field", 5, () -> {
            for (Chain c : screen.activeChains)
                if (c.isChain() && c.position.x > 8 && c.position.x < 64 && c.position.y < 118)
                    return true;
            return false;
        });

        // aims where the chain will be when a ball at full speed (100) meets it
        on(() -> {
            Chain chain = null;
            for (Chain c : screen.activeChains)
                if (c.isChain())
                    chain = c;
            Vector2 d = new Vector2(chain.position).sub(screen.activePiece.position);
            Vector2 v = chain.velocity;
            // Solves |d + v t| = 100 t, that is (v·v − 100²)t² + 2(d·v)t + d·d = 0.
            float a = v.len2() - 100 * 100, b = 2 * d.dot(v), c = d.len2();
            // With the chain slower than 100, a < 0 and c > 0, so this root is the positive one;
            // for d = (0, 50) and v = 0, t = (0 − 10000) / −20000 = 0.5 s.
            float t = (-b - (float) Math.sqrt(b * b - 4 * a * c)) / (2 * a);
            // The aim point is the chain's position after t seconds.
            d.mulAdd(v, t);
            shootNow(d.x, d.y);
            return null;
        });
        waitFor("a point", 5, () -> game.endlessSpawner.score == 1);
        waitFor("the end of the run", 20, () -> screen.gameOver);
        // The run's one point becomes the stored best and is reported to the endless leaderboard.
        assertEquals(1, (int) on(() -> game.settings.getArcadeBestScore()));
        assertEquals(1, reported[0]);
        // Puts back the services that later tests read dialogs and packets from.
        AllRightGame.gameServices = GameTestSupport.services;
    }

    @Test
    public void reusedObjectMeasuresItsRectangleAndSpinningChainTurnsBackWithoutShaking() throws Exception
    {
        float[] seen = on(() -> {
            GameObject object = new GameObject();
            object.initWithRadius(36, 60, 0, 0, 3, 0, 0, ObjectType.HOLE);
            // Re-initialising the same object as a rectangle must replace what its earlier radius
            // set up; its left edge is expected at 31.
            object.initWithRect(36, 60, 0, 0, 10, 1, 0, 0, ObjectType.ENEMY_CHAIN);
            float left = object.getLeft();

            // spinning at 50 degrees a second, it turns back within 2 degrees of its one angle, 1
            Chain chain = new Chain();
            chain.objectType = ObjectType.ENEMY_CHAIN;
            chain.rotation = -5;
            chain.angularVelocity = 50;
            chain.pushAngle(1);
            chain.update(0.01f, 0, 72, 0, 120);
            chain.update(0.1f, 0, 72, 0, 120); // a long frame: deep inside that window
            for (int i = 0; i < 20; i++)
                chain.update(0.01f, 0, 72, 0, 120);
            return new float[] { left, chain.rotation };
        });
        // The tight tolerances turn any per-frame jitter in the rotation into a failure.
        assertEquals(31, seen[0], 0.001f);
        assertEquals(-9.5f, seen[1], 0.01f);
    }

    @Test
    public void shippedLevelsReachTheFirstBonusRoundThenTheCredits() throws Exception
    {
        // 20 shipped levels: 19 is a plain level, 20 is bonus round 1, and 21, one past the last,
        // maps to 1000.
        assertEquals(20, (int) on(() -> game.levelService.maxLevel));
        assertFalse(on(() -> BonusLevel.isBonusId(19)));
        assertEquals(1, (int) on(() -> BonusLevel.toBonusIndex(20)));
        assertEquals(1000, (int) on(() -> BonusLevel.toBonusIndex(21)));
    }

    @Test
    public void creditsWithNewEntriesRunToTheirEndAndGoBackToTheLevels() throws Exception
    {
        on(() -> {
            screen.chainPool.clear(); // the entries are new chains, as at the first credits of a run
            // maxLevel + 1 is the round after the last level, which the credits take.
            screen.startLevel(game.levelService.maxLevel + 1);
            return null;
        });
        waitForBall();
        // 1000 is the bonus index that 21 maps to, as checked in the test above.
        assertEquals(1000, (int) on(() -> game.bonusRound.levelNumber));
        // each call moves the credits to their next entry; the frames between draw them
        for (int i = 0; i < 12; i++)
        {
            on(() -> {
                game.bonusRound.update(15);
                return null;
            });
            // 0.2 s of real time between steps lets frames draw each entry.
            GameTestSupport.run(0.2f);
        }
        // won, the credits step on to the round past them, which is none: the level list
        waitFor("the level list", 10, () -> game.getScreen() == game.stateMachine.levelsState);
        // The level number has moved on to maxLevel + 2.
        assertEquals(game.levelService.maxLevel + 2, (int) on(() -> screen.level));
    }

    @Test
    public void versusHandsItsPacketsToThePlatform() throws Exception
    {
        on(() -> {
            // Cleared so only packets from this match are checked.
            GameTestSupport.services.sentPackets.clear();
            screen.startVersus();
            return null;
        });
        waitForBall();
        waitFor("packets", 5, () -> !GameTestSupport.services.sentPackets.isEmpty());
        PacketList first = on(() -> GameTestSupport.services.sentPackets.get(0));
        assertFalse(first.packets.isEmpty());
        // The ball's instance id must be the charHashId of one packet in the first list sent.
        int ball = on(() -> screen.activePiece.instanceId);
        boolean found = false;
        for (int i = 0; i < first.packets.size(); i++)
            found |= first.packets.get(i).charHashId == ball;
        assertTrue("the ball's position is among the packets", found);

        // a lost ball ends the match; the end is sent too and the end state shows
        shoot(0, -1);
        waitFor("the end state", 10, () -> game.getScreen() == game.stateMachine.endState);
        assertFalse(on(() -> screen.levelWon));
    }
}
