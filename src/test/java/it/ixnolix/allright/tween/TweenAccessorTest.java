/*
 * Runs the game's tween accessors through a real TweenManager and checks where the tweened values
 * end up. The run helper tweens over one second with linear easing and updates four times by a
 * quarter second, so every tween it starts reaches its targets. Accessors go into the tween
 * engine's global table, and each test registers the ones it needs before starting tweens.
 */
package it.ixnolix.allright.tween;

import static org.junit.Assert.assertEquals;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.MovingObject;
import it.ixnolix.allright.utils.TextLabel;

import org.junit.Test;

/**
 * The accessors as the game registers them, driven by the tween engine in steps of a quarter of
 * the tween's second.
 */
public class TweenAccessorTest
{
    /**
     * One manager per test instance; JUnit makes a new instance for each test, so no tween carries
     * over.
     */
    private final TweenManager manager = new TweenManager();

    private void run(Object target, int type, float... values)
    {
        Tween.to(target, type, 1).ease(Linear.INOUT).target(values).start(manager);
        // Four updates of 0.25 add up to the full duration of 1, so the values land on the
        // targets.
        for (int i = 0; i < 4; i++)
            manager.update(0.25f);
    }

    @Test
    public void positionTweensStartWhereTheObjectStands()
    {
        Tween.registerAccessor(MovingObject.class, new GameObjectTweenAccessor());
        MovingObject object = new MovingObject();
        object.setSize(4, 2);
        object.setPosition(10, 10);
        object.moveBy(5, 0); // moved as an actor: (15, 10)

        // The object now stands at (15, 10), so the tween has to read its start from the object's
        // current place.
        Tween.to(object, GameObjectTweenAccessor.POSITION_XY, 1).ease(Linear.INOUT).target(25, 10).start(manager);
        manager.update(0.5f);
        // Halfway from 15 to 25 is 20; a start read from the place set before moveBy would give
        // 17.5.
        assertEquals(20, object.getX(), 0.001f);
        // Stops the position tween so it cannot also move the object during the centre tween.
        manager.killAll();

        // the centre, (22, 11), halfway to (32, 11)
        Tween.to(object, GameObjectTweenAccessor.POSITION_XY_CENTER, 1).ease(Linear.INOUT).target(32, 11).start(manager);
        manager.update(0.5f);
        // The centre at halfway is (27, 11); with a size of 4 by 2 the corner is (27 - 2, 11 - 1)
        // = (25, 10).
        assertEquals(25, object.getX(), 0.001f);
        assertEquals(10, object.getY(), 0.001f);
    }

    @Test
    public void summedAndAddedTweensEndAtTheirTargets()
    {
        Tween.registerAccessor(MovingObject.class, new GameObjectTweenAccessor());
        Tween.registerAccessor(GameObject.class, new EntityTweenAccessor());
        Tween.registerAccessor(TextLabel.class, new ShapeTweenAccessor());
        Tween.registerAccessor(Body.class, new BodyTweenAccessor());

        MovingObject object = new MovingObject();
        object.setVelocity(2, 0);
        // The summed tween takes the velocity from 2 to 10 over the full second.
        run(object, GameObjectTweenAccessor.POSITION_X_VELOCITY_SUMMED, 10);
        assertEquals(10, object.velocity.x, 0.001f);

        Chain entity = new Chain();
        entity.velocity.set(0, 2);
        // Chain has no accessor registered for its own class; the engine searches its superclasses
        // for one.
        run(entity, EntityTweenAccessor.POSITION_Y_VELOCITY_SUMMED, 10);
        assertEquals(10, entity.velocity.y, 0.001f);

        // Loads Box2D's native code, which a World needs before it can be built.
        Box2D.init();
        World world = new World(new Vector2(), true);
        BodyDef def = new BodyDef();
        // A dynamic body keeps the velocity set on it.
        def.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(def);
        body.setLinearVelocity(2, 0);
        run(body, BodyTweenAccessor.POSITION_X_VELOCITY_SUMMED, 10);
        assertEquals(10, body.getLinearVelocity().x, 0.001f);
        // Frees the native world along with its body.
        world.dispose();

        // an offset of (20, -10) from where the label stands
        TextLabel label = new TextLabel();
        label.setPosition(100, 50);
        run(label, ShapeTweenAccessor.POS_XY_ADD, 20, -10);
        assertEquals(120, label.x, 0.001f);
        assertEquals(40, label.y, 0.001f);
    }
}
