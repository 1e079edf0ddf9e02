/*
 * A ball driven by Box2D. Each frame, update copies the body's position into the object, or pins
 * the body while exploding, then drains the label strength, eases the radius back to baseSize,
 * samples a short position trail while trailing, bounces off the side walls and flags leaving the
 * room. initTrail sets the ball up as a circle with no object type and, when the game has no trail
 * yet, builds a 20-point trail backed by a pool of vectors; reset hands those vectors back to the
 * pool. collidesWith gives a loose circle-against-circle test.
 */
package it.ixnolix.allright.objects;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.tween.ValueTweenAccessor;
import it.ixnolix.allright.utils.CircularArrayList;
import it.ixnolix.allright.utils.Timer;

public class TrailObject extends GameObject {

    public boolean exploding;
    public boolean shrunk;
    public boolean shielded;
    public boolean trailing;
    public boolean collidedFlag;
    public int chainId;
    public Vector2 direction = new Vector2();
    public float charge;
    public int level;
    /**
     * Alpha of the ball's number label: setLevel gives 10 and a launch 1, then it drains at 2 per
     * second, so the label fades out (values above 1 draw fully opaque).
     */
    public float strength;
    public Timer shape2 = new Timer();
    /**
     * Supplies trail points; only initTrail creates it, and reset frees points back into it.
     */
    Pool<Vector2> vectorPool;
    public CircularArrayList<Vector2> trail;
    public Vector2 pushVector = new Vector2();
    /**
     * attached: the ball is a link of a chain (set by Chain.attachLink); attaching: a contact has
     * queued the attach and it has not run yet; launched: the ball has left the platform.
     */
    public boolean attached, attaching, launched;
    /**
     * Width of the particle trail the screen attaches at launch; initTrail makes it the ball's
     * diameter.
     */
    public float trailWidth;
    /**
     * Seconds since the last trail sample.
     */
    float trailTimer;
    /**
     * Scratch fields for collidesWith; they hold only the last call's values.
     */
    float posX, posY, limitA;
    float radius;
    float otherRadius;
    float otherX, otherY, limitB;
    float dx, dy, distSq;

    public void initTrail(float x, float y, float velX, float velY, float radius) {
        super.initWithRadius(x, y, velX, velY, radius, 0, 0, null);
        trailWidth = radius * 2;

        // Trail storage is built only when the game reports no trail; otherwise trail and
        // vectorPool stay as they were, and update skips sampling while trail is null.
        if (AllRightGame.instance.getTrail() == null) {
            int poolSize = 20;
            trail = new CircularArrayList<Vector2>(poolSize);

            vectorPool = new Pool<Vector2>(poolSize) {
                @Override
                protected Vector2 newObject() {
                    return createVector();
                }

                protected Vector2 createVector() {
                    if (Globals.debug) {
                        Gdx.app.log("ALLRIGHT_MAIN_CIRCLE", "vectorPool expanded");
                    }
                    return new Vector2();
                }
            };

            // Prefilling 20 vectors matches the trail capacity, so newObject and its debug log run
            // only after all 20 are taken.
            for (int i = 0; i < poolSize; i++) {
                vectorPool.free(new Vector2());
            }
        }
    }

    public void setLevel(int level) {
        this.level = level;
        // A new level refills strength to 10, which update then drains.
        setStrength(10);
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void explode() {
        exploding = true;
        if (attachment != null) {
            if (attachment.position != null) {
                attachment.position.set(-100, -100);
            }
            attachment.release();
            attachment = null;
        }
    }

    @Override
    public void update(float delta, int roomLeft, int roomRight, int roomBottom, int roomTop) {
        // An exploding ball is frozen in place; otherwise the object follows its physics body, the
        // reverse of objects that drive their own body.
        if (exploding && body != null) {
            body.setLinearVelocity(0, 0);
            body.setTransform(position, 0);
        } else {
            if (body != null) {
                position.set(body.getPosition());
            }
        }
        spawnPosition.set(position);

        if (attachment != null && (AllRightGame.instance.isCurrentPaletteM())) {
            // The attachment is aimed along the ball's direction of travel minus 90 degrees; this
            // reads body, so a ball with an attachment needs a body.
            AllRightGame.instance.menuScreen.positionEffect(attachment, body.getLinearVelocity().angleDeg() - 90, 30);
        }

        // A ball that is not trailing is revived once the menu screen is ready and it either has a
        // level or play is running.
        if (!trailing && !alive && (level > 0 || AllRightGame.instance.menuScreen.isPlaying()) && AllRightGame.instance.menuScreen.ready) {
            alive = true;
        }

        outOfBounds = false;
        fellOff = false;

        if (level > 0 && strength > 0) {
            // Drains 2 per second, so 10 reaches 0 after 5 s and 1 after 0.5 s; the value is
            // clamped at 0.
            strength -= 2 * delta;
            if (strength <= 0) {
                strength = 0;
            }
        }

        // Any change to the radius eases back to baseSize over 0.1 s, skipping frames where
        // shape.animating is set so a tween is not started on top of a running one.
        if (!shape.animating && shape.value != this.baseSize) {
            Tween.to(shape, ValueTweenAccessor.VALUE, .1f).ease(aurelienribon.tweenengine.equations.Sine.INOUT).target(this.baseSize).start(AllRightGame.instance.tweenManager);
        }

        if (trailing) {

            if (trail != null) {
                trailTimer += delta;
                // Samples are at least 0.015 s apart, so the 20 points cover at least 0.3 s of
                // motion.
                if (trailTimer >= 0.015f) {
                    trailTimer = 0;

                    // reuse the oldest point once the trail is full
                    if (trail.size() == trail.capacity()) {
                        Vector2 v = trail.remove(0);
                        v.set(position);
                        trail.add(v);
                    } else {
                        Vector2 v = vectorPool.obtain();
                        v.set(position);
                        trail.add(v);
                    }
                }
            }
        }

        if (!exploding) {
            if (!trailing) {
                // Wall bounces apply only to a ball that has a body and is not trailing; the
                // stored x velocity is reversed and the body gets it with no vertical speed, so
                // velocity.x -5 past the left wall becomes 5 and the body moves at (5,0).
                if (body != null) {
                    if (position.x < roomLeft) {
                        setVelocityX(-velocity.x);
                        body.setLinearVelocity(velocity.x, 0);
                        // pushVector marks the ball's edge at the wall for the menu screen's
                        // bounce handling.
                        pushVector.set(position.x - shape.value, position.y);
                        AllRightGame.instance.menuScreen.onWallBounce(this, pushVector);
                        AllRightGame.instance.menuScreen.leftWallFlash = 1;
                    } else if (position.x > roomRight) {
                        setVelocityX(-velocity.x);
                        body.setLinearVelocity(velocity.x, 0);
                        pushVector.set(position.x + shape.value, position.y);
                        AllRightGame.instance.menuScreen.onWallBounce(this, pushVector);
                        AllRightGame.instance.menuScreen.rightWallFlash = 1;
                    }
                }
            }

            // Same 10-unit margin as other objects; an exploding ball is never flagged.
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
        }
    }

    @Override
    public void applyTween(float delta, TweenManager tween) {
        super.applyTween(delta, tween);
    }

    @Override
    public boolean collidesWith(GameObject object, float extra) {
        // A shrunk ball takes 0.3 off both radii, so contact needs a slightly closer approach.
        if (shrunk) {
            radius = shape.value - .3f;
            otherRadius = object.shape.value - .3f;
        } else {
            radius = shape.value;
            otherRadius = object.shape.value;
        }
        posX = position.x;
        posY = position.y;
        limitA = radius * radius * 2;

        otherX = object.position.x;
        otherY = object.position.y;
        limitB = otherRadius * otherRadius * 1.5f;
        dx = otherX - posX;
        dy = otherY - posY;
        distSq = (dx * dx) + (dy * dy);
        // Collides when the squared distance is at most 2r² + 1.5R² rather than (r + R)²; two
        // radius-10 balls give 350, so they touch up to about 18.7 units apart. extra is ignored.
        return !(distSq > limitA + limitB);
    }

    @Override
    public void reset() {
        super.reset();
        exploding = false;
        shrunk = false;
        shielded = false;
        trailing = false;
        collidedFlag = false;
        chainId = 0;
        direction.set(0, 0);
        charge = 0;
        level = 0;
        strength = 0;
        shape2.value = 0;
        attached = false;
        attaching = false;
        launched = false;
        trailWidth = 0;

        // Points go back to the pool before the list is cleared, and the list and pool are kept
        // for the next use.
        if (trail != null) {
            for (Vector2 v : trail) {
                vectorPool.free(v);
            }
            trail.clear();
        }
    }
}
