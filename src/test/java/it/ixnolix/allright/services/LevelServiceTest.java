/*
 * Checks that a level saved by LevelService under a number is read back by a separate
 * LevelService. The read-back level must have its objects in order, their per-object settings and
 * the level-wide values. The local data/levels directory is deleted before and after each test, so
 * loadAllLevels finds only the level this test writes. Each test runs under a fresh headless
 * application with desktop platform services.
 */
package it.ixnolix.allright.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.DesktopServices;
import it.ixnolix.allright.services.LevelObject.ObjectType;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LevelServiceTest
{
    private HeadlessApplication app;

    @Before
    public void start()
    {
        app = new HeadlessApplication(new ApplicationAdapter() {});
        AllRightGame.platformServices = new DesktopServices();
        Gdx.files.local("data/levels").deleteDirectory();
    }

    @After
    public void stop()
    {
        Gdx.files.local("data/levels").deleteDirectory();
        app.exit();
    }

    /**
     * Builds an object of the given type at (x, y) with width 12; the tests set any further fields
     * themselves.
     */
    private static LevelObject object(ObjectType type, float x, float y)
    {
        LevelObject object = new LevelObject();
        object.type = type;
        object.x = x;
        object.y = y;
        object.width = 12;
        return object;
    }

    @Test
    public void savedLevelLoadsBackWithItsObjectsAndSettings()
    {
        Level level = new Level();
        LevelObject ring = object(ObjectType.CHAIN, 20, 60);
        ring.maxCircles = 3;
        ring.wayPointVelocity = 4;
        // Two way points, from the object's own start to a point 30 units to its right.
        ring.wayPoints = new ArrayList<Vector2>();
        ring.wayPoints.add(new Vector2(20, 60));
        ring.wayPoints.add(new Vector2(50, 60));
        level.addObject(ring);
        LevelObject hole = object(ObjectType.HOLE, 36, 30);
        hole.gravityForce = -2;
        level.addObject(hole);
        level.circleRadius = 2.5f;
        level.launchTimer = 30;
        level.gravity = -10;
        level.rings = 3;

        // Saved as level 1, which becomes the file data/levels/1.json.
        new LevelService().saveLevel(level, 1);
        // The type's name must not show in the saved text, even though the type is read back
        // below.
        assertFalse(Gdx.files.local("data/levels/1.json").readString().contains("CHAIN"));

        LevelService loaded = new LevelService();
        // Reads every stored level; getLevel(1) then returns the one saved above.
        loaded.loadAllLevels();
        Level back = loaded.getLevel(1);
        // Objects come back in the order they were added: the chain first, then the hole.
        assertEquals(2, back.objects.size());
        assertEquals(ObjectType.CHAIN, back.objects.get(0).type);
        assertEquals(20, back.objects.get(0).x, 0);
        assertEquals(3, back.objects.get(0).maxCircles);
        assertEquals(2, back.objects.get(0).wayPoints.size());
        assertEquals(50, back.objects.get(0).wayPoints.get(1).x, 0);
        assertEquals(ObjectType.HOLE, back.objects.get(1).type);
        assertEquals(-2, back.objects.get(1).gravityForce, 0);
        assertEquals(2.5f, back.circleRadius, 0);
        assertEquals(30, back.launchTimer, 0);
        assertEquals(3, back.rings);
    }
}
