/*
 * Base state for every pooled level object: position, velocity, a circle radius or a rectangle
 * size, a color picked from the object type, an optional waypoint path, angle stacks and a Box2D
 * body. initWithRadius or initWithRect fill this state, and subclasses add a body and per-frame
 * behaviour through createBody, update, collidesWith, isWithinRange and rangeSqTo. move advances
 * the position each frame from the summed velocities and steers along any waypoints. setReborn
 * switches the body between kinematic and dynamic. reset clears the state so a Pool can hand the
 * object out again, after which an init call is needed.
 */
package it.ixnolix.allright.objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;

import aurelienribon.tweenengine.TweenManager;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.utils.ParticleEffect;
import it.ixnolix.allright.utils.Timer;

import java.util.ArrayList;
import java.util.Random;

public class GameObject implements Disposable, Pool.Poolable {

    /**
     * Shared by all instances; it is bumped at construction and on every reset, so even a reused
     * object gets a fresh instanceId.
     */
    public static int instanceCounter = 0;
    static protected final Random random = new Random();
    /**
     * Null when there is no path; appendWaypoint creates the list and removeLastWaypoint nulls it
     * once it is empty.
     */
    public ArrayList<Vector2> waypoints;
    /**
     * Index of the waypoint being approached; move wraps it around the list, so the path loops.
     */
    public int waypointIndex;
    public LevelObject.ObjectType objectType;
    public Body body;
    public boolean reborn;
    public float rebornTimer;
    public float rebornTime;
    public boolean touched;
    public float contactTimer;
    public boolean outOfBounds;
    public boolean fellOff;
    public boolean markedForRemoval;
    public boolean draggable;
    public boolean dragOnlyX;
    public boolean dragOnlyY;
    /**
     * Speed along the path in units per second; move scales the direction to it, and reset
     * restores 10.
     */
    public float wayPointVelocity = 10;
    public boolean selected;
    public boolean angleVelocityAutoIncrease;
    public int state;
    public float width;
    public float height;
    public float baseSize;
    public boolean rotationLocked;
    public boolean angleVelocityLocked;
    public float offsetX;
    public float angleVelocityTimer;
    public float rotation;
    public float startRotation;
    public float initialSpeed;
    public float scale = 1.0f;
    public boolean immuneToGravity;
    /**
     * Spin in degrees per second; Chain turns by it each step (createBody first converts the
     * level value).
     */
    public float angularVelocity;

    /**
     * The three collision types; COLLISION_CHAIN is one of them, but it does not count for
     * usesBody.
     */
    public boolean isCollisionType() {
        return objectType == LevelObject.ObjectType.COLLISION_CHAIN ||
                objectType == LevelObject.ObjectType.COLLISION_DYNAMIC ||
                objectType == LevelObject.ObjectType.COLLISION_DYNAMIC_EXPLODE;
    }

    public boolean usesBody() {
        return objectType == LevelObject.ObjectType.COLLISION_DYNAMIC ||
                        objectType == LevelObject.ObjectType.COLLISION_DYNAMIC_EXPLODE;
    }

    /**
     * This initializer runs once per construction, and reset assigns the next number.
     */
    public int instanceId = instanceCounter++;
    public boolean visible = true;
    public boolean alive = true;
    public Color color;
    public Vector2 velocity = new Vector2();
    public Vector2 startPosition = new Vector2();
    public Vector2 position = new Vector2();
    /**
     * Where the other player's copy of this object is; the versus mode eases position toward it.
     */
    public Vector2 targetPosition = new Vector2();
    public Vector2 spawnPosition = new Vector2();
    public Vector2 bounceVelocity = new Vector2();
    public Vector2 extraVelocity = new Vector2();
    public Vector2 tmpVector = new Vector2();
    /**
     * Its value is the radius for circles and 0 for rectangles, and the edge getters switch on
     * that.
     */
    public Timer shape = new Timer();
    /**
     * Seconds a bounce lasts before move clears bounceVelocity.
     */
    public float bounceTime = 0.1f;

    /**
     * -1 means no pushed angle; popAngle and reset both return it to -1.
     */
    public float angle = -1.0f;
    public int angleIndex;
    public Vector2 offset = new Vector2();
    public Vector2 force = new Vector2();
    public float maxVelocity = 800.0f;
    public Vector2 gravity = new Vector2();
    public boolean reversed = true;
    public boolean bouncing;
    public ParticleEffect effect;
    public float startScale;
    public ArrayList<Float> angleStack;
    public ArrayList<Float> angleVelocityStack;
    public ParticleEffect attachment;
    public int angleVelocityIndex;

    public void initWithRadius(float x, float y, float velX, float velY, float radius, float rotation,
                               float speed, ObjectType objectType) {
        this.objectType = objectType;
        velocity.set(velX, velY);
        position.set(x, y);
        startPosition.set(x, y);
        bounceVelocity.set(0, 0);
        extraVelocity.set(0, 0);
        visible = true;
        markedForRemoval = false;
        bouncing = false;
        // The radius goes in shape.value and width and height are left as they were, so a positive
        // radius makes the edge getters treat the object as a circle.
        shape.value = radius;
        // The resting radius that TrailObject eases its size back to.
        baseSize = radius;
        contactTimer = 0;
        this.rotation = rotation;
        startRotation = rotation;
        initialSpeed = speed;

        // A new Color on each call, so the object never shares a color instance with the palette;
        // types missing from the switch keep the new Color's default components.
        color = new Color();
        if (objectType != null) {
            switch (objectType) {
                case CHAIN:
                    color.set(AllRightGame.instance.chainColor.r, AllRightGame.instance.chainColor.g,
                            AllRightGame.instance.chainColor.b, AllRightGame.instance.chainColor.a);
                    break;
                case ENEMY_CHAIN:
                    color.set(AllRightGame.instance.enemyColor.r, AllRightGame.instance.enemyColor.g,
                            AllRightGame.instance.enemyColor.b, AllRightGame.instance.enemyColor.a);
                    break;
                case COLLISION_CHAIN:
                    color.set(AllRightGame.instance.grayColor.r, AllRightGame.instance.grayColor.g,
                            AllRightGame.instance.grayColor.b, AllRightGame.instance.grayColor.a);
                    break;
                case COLLISION_DYNAMIC:
                    color.set(AllRightGame.instance.dynamicColor.r,
                            AllRightGame.instance.dynamicColor.g, AllRightGame.instance.dynamicColor.b, AllRightGame.instance.dynamicColor.a);
                    break;
                case COLLISION_DYNAMIC_EXPLODE:
                    color.set(AllRightGame.instance.explodeColor.r,
                            AllRightGame.instance.explodeColor.g, AllRightGame.instance.explodeColor.b, AllRightGame.instance.explodeColor.a);
                    break;
                case HOLE:
                    color.set(AllRightGame.instance.colorSecond.r, AllRightGame.instance.colorSecond.g,
                            AllRightGame.instance.colorSecond.b, AllRightGame.instance.colorSecond.a);
                    break;
            }
        } else if (AllRightGame.instance.isCurrentPaletteL()) {
            color.set(AllRightGame.instance.colorSoft.r, AllRightGame.instance.colorSoft.g,
                    AllRightGame.instance.colorSoft.b, AllRightGame.instance.colorSoft.a);
        } else {
            color.set(AllRightGame.instance.colorAccent.r, AllRightGame.instance.colorAccent.g,
                    AllRightGame.instance.colorAccent.b, AllRightGame.instance.colorAccent.a);
        }
    }

    /**
     * Same as initWithRadius but for rectangles. shape.value is cleared here, so a reused
     * object drops its old radius and the edge getters use width and height.
     */
    public void initWithRect(float x, float y, float velX, float velY, float width, float height,
                             float rotation, float speed, ObjectType objectType) {

        this.objectType = objectType;
        velocity.set(velX, velY);
        position.set(x, y);
        startPosition.set(x, y);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        startRotation = rotation;
        initialSpeed = speed;
        bounceVelocity.set(0, 0);
        extraVelocity.set(0, 0);
        visible = true;
        markedForRemoval = false;
        bouncing = false;
        contactTimer = 0;
        shape.value = 0;

        color = new Color();
        if (objectType != null) {
            switch (objectType) {
                // Here CHAIN takes colorAccent, while initWithRadius gives CHAIN chainColor.
                case CHAIN:
                    color.set(AllRightGame.instance.colorAccent.r, AllRightGame.instance.colorAccent.g,
                            AllRightGame.instance.colorAccent.b, AllRightGame.instance.colorAccent.a);
                    break;
                case ENEMY_CHAIN:
                    color.set(AllRightGame.instance.enemyColor.r, AllRightGame.instance.enemyColor.g,
                            AllRightGame.instance.enemyColor.b, AllRightGame.instance.enemyColor.a);
                    break;
                case COLLISION_CHAIN:
                    color.set(AllRightGame.instance.grayColor.r, AllRightGame.instance.grayColor.g,
                            AllRightGame.instance.grayColor.b, AllRightGame.instance.grayColor.a);
                    break;
                case COLLISION_DYNAMIC:
                    color.set(AllRightGame.instance.dynamicColor.r,
                            AllRightGame.instance.dynamicColor.g, AllRightGame.instance.dynamicColor.b,
                            AllRightGame.instance.dynamicColor.a);
                    break;
                case COLLISION_DYNAMIC_EXPLODE:
                    color.set(AllRightGame.instance.explodeColor.r,
                            AllRightGame.instance.explodeColor.g, AllRightGame.instance.explodeColor.b,
                            AllRightGame.instance.explodeColor.a);
                    break;
                case HOLE:
                    color.set(AllRightGame.instance.colorSecond.r, AllRightGame.instance.colorSecond.g,
                            AllRightGame.instance.colorSecond.b, AllRightGame.instance.colorSecond.a);
                    break;
            }
        } else if (AllRightGame.instance.isCurrentPaletteL()) {
            color.set(AllRightGame.instance.colorSoft.r, AllRightGame.instance.colorSoft.g,
                    AllRightGame.instance.colorSoft.b, AllRightGame.instance.colorSoft.a);
        } else {
            color.set(AllRightGame.instance.colorAccent.r, AllRightGame.instance.colorAccent.g,
                    AllRightGame.instance.colorAccent.b, AllRightGame.instance.colorAccent.a);
        }
    }


    /**
     * Restarts the reborn timer on every call, whether setting or clearing reborn.
     */
    public void setReborn(boolean reborn, float duration) {
        this.reborn = reborn;
        this.rebornTimer = 0;
        this.rebornTime = duration;

        // Kinematic bodies are not moved by forces or gravity, so a reborn object, a collision
        // chain or a gravity-immune body-using object stays where code places it; every other type
        // turns dynamic again when reborn is cleared.
        if (body != null) {
            if (!reborn) {
                // collision chains and dynamic collision objects stay kinematic
                if (objectType == LevelObject.ObjectType.COLLISION_CHAIN ||
                        ((immuneToGravity || AllRightGame.allImmuneToGravity) && usesBody())) {
                    body.setType(BodyDef.BodyType.KinematicBody);
                } else {
                    body.setType(BodyDef.BodyType.DynamicBody);
                }
            } else {
                body.setType(BodyDef.BodyType.KinematicBody);
            }
        }
    }

    public void resumePhysics() {
        // Only the first fixture is switched, matching what isPhysicsPaused reads, so the body
        // needs at least one fixture.
        if (body != null)
            body.getFixtureList().get(0).setSensor(false);
    }

    public boolean isPhysicsPaused() {
        // Paused means the first fixture is a sensor; a missing body or an empty fixture list
        // reads as not paused.
        return  body != null && body.getFixtureList() != null && body.getFixtureList().size > 0 && body.getFixtureList().get(0).isSensor();

    }

    /**
     * A reborn object that has been hit is switched off (its first fixture is a sensor) until
     * rebornTime has passed; meanwhile balls and rays go through it and it is not drawn.
     */
    public boolean isRespawning() {
        return reborn && isPhysicsPaused();
    }

    public float getLeft() {
        // Circle: centre minus radius; rectangle: centre minus half the width. At x = 100, radius
        // 10 gives 90 and a 40-wide rectangle gives 80.
        return shape.value > 0 ? position.x - shape.value : position.x - width / 2.0f;
    }

    public float getBottom() {
        return shape.value > 0 ? position.y - shape.value : position.y - height / 2.0f;
    }

    public float getRight() {
        return shape.value > 0 ? position.x + shape.value : position.x + width / 2.0f;
    }

    public float getTop() {
        return shape.value > 0 ? position.y + shape.value : position.y + height / 2.0f;
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    public void setVelocity(float x, float y) {
        velocity.set(x, y);
    }

    public void setVelocityX(float x) {
        velocity.set(x, velocity.y);
    }

    public void addWaypoint(float x, float y) {
        addWaypointAt(x, y, true);
    }

    public void addWaypointAt(float x, float y, boolean useCurrent) {
        appendWaypoint(new Vector2(x, y), useCurrent);
    }

    /**
     * The list is made on the first call, and with useCurrent the current position goes in first
     * so the path starts where the object is; at (0,0), addWaypoint(100,0) gives [(0,0),(100,0)],
     * and later calls ignore useCurrent.
     */
    public void appendWaypoint(Vector2 waypoint, boolean useCurrent) {
        if (waypoints == null) {
            waypoints = new ArrayList<Vector2>();
            if (useCurrent) {
                waypoints.add(new Vector2(position.x, position.y));
            }
        }

        waypoints.add(waypoint);
    }

    public void removeLastWaypoint() {
        if (waypoints != null) {
            // Removing the only remaining point snaps the object back to it and stops it, since
            // nothing is left to steer toward.
            if (waypoints.size() == 1) {
                position.set(waypoints.get(0).x, waypoints.get(0).y);
                velocity.set(0f, 0f);
            }

            waypoints.remove(waypoints.size() - 1);
        }
        // An emptied list becomes null, so move sees no path and the next append starts a new
        // list.
        if (waypoints != null && waypoints.size() == 0) {
            waypoints = null;
        }
    }

    public void pushAngle(float rotation) {
        if (angleStack == null) {
            angleStack = new ArrayList<Float>();
        }
        angleStack.add(rotation);
        // The newest push becomes the active angle.
        angle = rotation;
    }

    public void popAngle() {
        // An empty stack is nulled first, so the removal below never runs on it.
        if (angleStack != null) {
            if (angleStack.size() == 0) {
                angleStack = null;
            }
        }

        // Pops the top and falls back to the entry below, or to -1 when none is left: push 30,
        // push 90, pop gives 30, and a second pop gives -1.
        if (angleStack != null) {
            angleStack.remove(angleStack.size() - 1);
            if (angleStack.size() == 0) {
                angleStack = null;
                angle = -1;
            } else {
                angle = angleStack.get(angleStack.size() - 1);
            }
        }
    }

    public void pushAngleVelocity(float velocity) {
        if (angleVelocityStack == null) {
            angleVelocityStack = new ArrayList<Float>();
        }
        // Only records the value; angularVelocity stays as it is.
        angleVelocityStack.add(velocity);
    }

    /**
     * Same stack rules as popAngle, but angularVelocity is not changed here.
     */
    public void popAngleVelocity() {
        if (angleVelocityStack != null) {
            if (angleVelocityStack.size() == 0) {
                angleVelocityStack = null;
            }
        }

        if (angleVelocityStack != null) {
            angleVelocityStack.remove(angleVelocityStack.size() - 1);
            if (angleVelocityStack.size() == 0) {
                angleVelocityStack = null;
            }
        }
    }

    public void update(float delta, int roomLeft, int roomRight, int roomBottom, int roomTop) {
        move(delta);
    }

    /**
     * Moves by the sum of base, bounce and one-frame extra velocity. For example, velocity (10,0),
     * extra (5,0) and delta=0.1 move the object 1.5 units.
     */
    public void move(float delta) {
        setPosition(position.x + (velocity.x + bounceVelocity.x + extraVelocity.x) * delta,
                position.y + (velocity.y + bounceVelocity.y + extraVelocity.y) * delta);

        // A bounce ends once contactTimer exceeds bounceTime; after that only base and extra
        // velocity move the object.
        if (bouncing) {
            contactTimer += delta;
            if (contactTimer > bounceTime) {
                bouncing = false;
                bounceVelocity.set(0f, 0f);
            }
        }

        // extraVelocity lasts a single step, so callers must set it again each frame to keep
        // pushing.
        extraVelocity.set(0f, 0f);

        if (waypoints != null && waypoints.size() > 0) {
            // step back when the index has run past the end of the list
            if (waypoints.size() <= waypointIndex) {
                // It steps back by one per call without steering, so a list that shrank by several
                // points takes several frames before steering resumes.
                waypointIndex--;
            } else {
                Vector2 current = waypoints.get(waypointIndex);
                Vector2 target = waypoints.get((waypointIndex + 1) % waypoints.size());
                // Within √2 units (squared distance under 2) of the current point, the index
                // advances and the target is the following point, wrapping to the first after the
                // last; otherwise the object keeps heading for the current point. With
                // [(0,0),(100,0)] and the object at (0,0), the index becomes 1 and the velocity
                // (10,0).
                if (current.dst2(position) < 2) {
                    waypointIndex = (++waypointIndex % waypoints.size());
                } else {
                    target = current;
                }

                // The new velocity is set after this step's movement, so it takes effect on the
                // next call.
                velocity.set(target);
                velocity.sub(position);
                velocity.nor();
                velocity.scl(this.wayPointVelocity);

                if (body != null) {
                    // The body is held still and placed at the object, so a path-following object
                    // is driven by this code rather than by physics, and its body angle is forced
                    // to 0.
                    body.setLinearVelocity(0f, 0f);
                    body.setTransform(position, 0f);
                }
            }
        }
    }

    public void createBody() {
    }

    public boolean isChain() {
        return objectType == LevelObject.ObjectType.CHAIN;
    }

    public boolean isEnemyChain() {
        return objectType == LevelObject.ObjectType.ENEMY_CHAIN;
    }

    public void applyTween(float delta, TweenManager tween) {
    }

    public boolean collidesWithDefault(GameObject object) {
        // Passes a default margin of 10 units; each subclass decides whether to use it.
        return collidesWith(object, 10.0f);
    }

    /**
     * Base objects never collide or report range, and rangeSqTo's -1 means out of range.
     */
    public boolean collidesWith(GameObject object, float extra) {
        return false;
    }

    public boolean isWithinRange(float x, float y, float extra) {
        return false;
    }

    public float rangeSqTo(float x, float y, float extra) {
        return -1;
    }

    public void updateOffset() {

    }

    @Override
    public void dispose() {
        effect.dispose();
    }

    @Override
    public void reset() {
        instanceId = instanceCounter++;
        color = null;
        touched = false;
        draggable = false;
        dragOnlyX = false;
        dragOnlyY = false;
        alive = true;
        // Only the reference is dropped; the Box2D body is not destroyed here.
        body = null;
        markedForRemoval = false;
        outOfBounds = false;
        fellOff = false;
        // waypoints is cleared and nulled, while the angle stacks are only emptied; popAngle nulls
        // an empty stack on its next call.
        if (waypoints != null) {
            waypoints.clear();
        }
        waypoints = null;
        waypointIndex = 0;
        wayPointVelocity = 10;
        selected = false;
        reborn = false;
        angleVelocityAutoIncrease = false;
        offset.set(0, 0);
        force.set(0, 0);
        angle = -1;
        angleIndex = 0;
        offsetX= 0;
        angleVelocityTimer = 0;
        angleVelocityIndex = 0;
        if (angleStack != null) {
            angleStack.clear();
        }
        if (angleVelocityStack != null) {
            angleVelocityStack.clear();
        }
        reversed = true;
        angleVelocityLocked = false;
        rotationLocked = false;
        immuneToGravity = false;
        state = 0;
        tmpVector.set(0, 0);
        targetPosition.set(0, 0);
        angularVelocity = 0;

        if (attachment != null) {
            // The particle attachment is released before the reference is dropped, so a reused
            // object starts without one.
            attachment.release();
        }

        attachment = null;
        // Parks the spawn point outside the room, the same -100 spot an exploding ball moves its
        // attachment to.
        spawnPosition.set(-100, -100);
    }
}
