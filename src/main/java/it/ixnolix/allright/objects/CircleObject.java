/*
 * A round level object that moves itself through GameObject.move and pushes or pulls nearby balls
 * and dynamic collision objects every frame. initWithRadius stores the pull strength and its
 * reach, and builds a Box2D body only when the radius is positive. update moves the object, copies
 * its velocity and position onto the body, flags it when it leaves the room, and applies a force
 * to each ball and dynamic chain in range. isWithinRange and rangeSqTo use the same
 * squared-distance test around the centre.
 */
package it.ixnolix.allright.objects;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;

public class CircleObject extends GameObject {

    /**
     * Factor applied to the offset from the other object to this centre, so the force grows
     * linearly with distance instead of falling off.
     */
    public float gravityForce;
    /**
     * Reach beyond the circle's edge: the test uses radius + gravityRadius, so radius 20 with
     * gravityRadius 80 acts on any centre within 100 units.
     */
    public float gravityRadius;
    /**
     * Scratch vector reused for every force, so update allocates nothing per frame.
     */
    Vector2 impulseVector = new Vector2();
    /**
     * Scratch fields written by isWithinRange and rangeSqTo; they hold only the last call's
     * values.
     */
    float lastX, lastY, rangeLimit;
    float targetX, targetY, tolerance;
    float dx, dy, distSq;

    @Override
    public void initWithRadius(float x, float y, float velX, float velY, float radius, float impulse,
                               float range, ObjectType objectType) {
        // Rotation and speed are passed as 0; impulse and range are kept in this class's own
        // fields.
        super.initWithRadius(x, y, velX, velY, radius, 0, 0, objectType);
        this.gravityForce = impulse;
        this.gravityRadius = range;
        // An object with zero radius gets no body, which update allows for by checking body for
        // null.
        if (radius > 0) {
            createBody();
        }
    }

    @Override
    public void createBody() {
        BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(position.x, position.y);
        body = AllRightGame.world.createBody(bd);

        CircleShape shape = new CircleShape();
        // shape.value holds the radius stored by initWithRadius, so this must run after it.
        shape.setRadius(this.shape.value);

        FixtureDef fd = new FixtureDef();
        fd.shape = shape;
        fd.density = 100.0f;
        fd.friction = 0.00f;
        fd.restitution = 0.00f;
        body.createFixture(fd);
        body.setUserData(new BodyConfig().asSensor().setFixedRotation().setOwner(this));
        // The fixture keeps its own copy of the shape, so the native shape can be freed once the
        // fixture exists.
        shape.dispose();
    }

    @Override
    public void update(float delta, int roomLeft, int roomRight, int roomBottom, int roomTop) {
        // The object moves itself, waypoints included, and then forces the body to match, so
        // physics never moves it; rotation is kept in degrees and converted here.
        move(delta);

        if (body != null) {
            body.setLinearVelocity(velocity.x, velocity.y);
            body.setTransform(position, rotation * MathUtils.degreesToRadians);
        }

        // The flags are recomputed every frame with a 10-unit margin outside the room; only going
        // below the bottom also sets fellOff, and only the first matching side is checked.
        outOfBounds = false;
        fellOff = false;
        if (position.y < roomBottom - 10) {
            outOfBounds = true;
            fellOff = true;
        } else if (position.y > roomTop + 10) {
            outOfBounds = true;
        } else if (position.x < roomLeft - 10) {
            outOfBounds = true;
        } else if (position.x > roomRight + 10) {
            outOfBounds = true;
        }

        // pull every trail and dynamic object inside the range (a negative force pushes it away)
        if (Globals.debug) {
            for (TrailObject trail : AllRightGame.instance.editorScreen.balls) {
                if (!trail.exploding) {
                    // Squared distances avoid a square root; for example, a ball 60 units left of
                    // the centre with gravityForce 2 gets (60 × 30, 0) = (1800, 0) toward the
                    // centre.
                    if (position.dst2(trail.position) <= (shape.value + gravityRadius) * (shape.value + gravityRadius)) {
                        impulseVector.set(position);
                        impulseVector.sub(trail.position);
                        impulseVector.scl(gravityForce * 15);
                        trail.body.applyForceToCenter(impulseVector, true);
                    }
                }
            }

            for (GameObject object : AllRightGame.instance.editorScreen.chains) {
                if (object.objectType == LevelObject.ObjectType.COLLISION_DYNAMIC) {
                    if (position.dst2(object.position) <= (shape.value + gravityRadius) * (shape.value + gravityRadius)) {
                        impulseVector.set(position);
                        impulseVector.sub(object.position);
                        impulseVector.scl(gravityForce * 15);
                        object.body.applyForceToCenter(impulseVector, true);
                    }
                }
            }
        }

        // The game screen's active lists are processed whatever the debug flag says; each listed
        // object's body is used without a null check.
        for (TrailObject trail : AllRightGame.instance.gameScreen.activeBalls) {
            if (!trail.exploding) {
                if (position.dst2(trail.position) <= (shape.value + gravityRadius) * (shape.value + gravityRadius)) {
                    impulseVector.set(position);
                    impulseVector.sub(trail.position);
                    impulseVector.scl(gravityForce * 15);
                    trail.body.applyForceToCenter(impulseVector, true);
                }
            }
        }

        for (GameObject object : AllRightGame.instance.gameScreen.activeChains) {
            if (object.objectType == LevelObject.ObjectType.COLLISION_DYNAMIC) {
                if (position.dst2(object.position) <= (shape.value + gravityRadius) * (shape.value + gravityRadius)) {
                    impulseVector.set(position);
                    impulseVector.sub(object.position);
                    impulseVector.scl(gravityForce * 15);
                    object.body.applyForceToCenter(impulseVector, true);
                }
            }
        }
    }

    @Override
    public boolean isWithinRange(float x, float y, float extra) {
        // Inside when the squared distance is at most 1.5 × radius² + 2, and extra is ignored; for
        // radius 10 the bound is 152, so a point about 12.3 units away still counts.
        lastX = position.x;
        lastY = position.y;
        rangeLimit = shape.value * shape.value * 1.5f;
        targetX = x;
        targetY = y;
        tolerance = 2;
        dx = targetX - lastX;
        dy = targetY - lastY;
        distSq = (dx * dx) + (dy * dy);
        return !(distSq > rangeLimit + tolerance);
    }

    @Override
    public float rangeSqTo(float x, float y, float extra) {
        // Same bound as isWithinRange, but it returns the squared distance so callers can compare
        // objects, with -1 for out of range; at radius 10 a point 12 units away gives 144, while
        // one 13 units away (169) gives -1.
        lastX = position.x;
        lastY = position.y;
        rangeLimit = shape.value * shape.value * 1.5f;
        targetX = x;
        targetY = y;
        tolerance = 2;
        dx = targetX - lastX;
        dy = targetY - lastY;
        distSq = (dx * dx) + (dy * dy);
        return (distSq <= rangeLimit + tolerance ? distSq : -1);
    }

    @Override
    public void applyTween(float delta, TweenManager tween) {
        super.applyTween(delta, tween);
    }

    @Override
    public void reset() {
        super.reset();
        gravityForce = 0;
    }
}
