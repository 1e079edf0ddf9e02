/*
 * Models a straight segment (the "chain") of length width that spins and moves, with TrailObject
 * links riding on it at signed distances from its centre. The init methods set geometry and spin,
 * call updateLinks to place the endpoints, and optionally build the Box2D body and start the
 * lifetime timers. update runs once per frame: it counts down lifetime and cooldown, cycles the
 * body's behaviour through switchTypes, then either copies position from the physics body or moves
 * the object itself, spins it and keeps the links in place. attachLink adds a link where it
 * touches the segment and refuses it when it would overlap an existing link.
 */
package it.ixnolix.allright.objects;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.utils.Geometry;

import java.util.ArrayList;
import java.util.Iterator;

public class Chain extends GameObject {
	/**
	 * Attached links, in attach order; each link's charge is its signed distance from the segment
	 * centre, positive toward start and negative toward end.
	 */
	public ArrayList<TrailObject> links = new ArrayList<TrailObject>();
	/**
	 * Endpoints of the segment, recomputed by updateLinks from position, force and rotation;
	 * getLeft/getBottom/getRight/getTop return them.
	 */
	public Vector2 start = new Vector2(), end = new Vector2();
	/**
	 * Set by attachLink once links.size() reaches maxCircles; isFull computes the same test from
	 * the list directly.
	 */
	public boolean full;
	public int maxCircles;
	/**
	 * Both are seconds set by activate; update lowers cooldown four times faster than lifetime.
	 */
	public float lifetime, cooldown;
	public boolean lifetimeRunning;
	public boolean circular;
	public String line1 = "", line2 = "", line3 = "";
	public boolean switcher;
	public float switchElapsed, switchTime;
	public int switchIndex;
	public ArrayList<LevelObject.ObjectType> switchTypes = new ArrayList<LevelObject.ObjectType>();
	/**
	 * Per-link scratch coordinates written by updateLinks just before each link is moved.
	 */
	float tipX, tipY;
	/**
	 * Time since the spin last took the next angleVelocityStack value (see update).
	 */
	public float elapsed;
	/**
	 * Reused by attachLink for the impact point, the segment vector and the link offset, so an
	 * attach allocates no vectors.
	 */
	Vector2 scratchA = new Vector2(), scratchB = new Vector2(),
			scratchC = new Vector2();

	/**
	 * Shared initialiser: sets the rectangle and type, stores maxAttached and the circle/box
	 * choice, and places the endpoints; with activate false no body is made and the timers are not
	 * started, so createBody and activate must be called later.
	 */
	public void initLinked(float direction, float charge, float width,
			float height, float posX, float posY, float offsetX, float offsetY,
			int maxAttached, ObjectType objecttype, boolean circular,
			boolean activate) {
		initWithRect(direction, charge, width, height, posX, posY, offsetX,
				offsetY, objecttype);
		// Callers pass the spin in the eighth slot (kept as initialSpeed); createBody converts it.
		angularVelocity = initialSpeed;
		this.maxCircles = maxAttached;
		this.circular = circular;
		// Places start and end from the position and rotation just set, so the bounds and range
		// tests work before the first update.
		updateLinks(0);
		if (activate) {
			createBody();
			activate();
		}
	}

	public void initChain(float direction, float charge, float width,
			float height, float posX, float posY, float offsetX, float offsetY,
			int maxAttached, ObjectType objecttype, boolean circular) {
		initLinked(direction, charge, width, height, posX, posY, offsetX,
				offsetY, maxAttached, objecttype, circular, true);
	}

	/**
	 * Passes maxAttached 0, so the first successful attachLink already marks the chain full.
	 */
	public void initSimple(float direction, float charge, float width,
			float height, float posX, float posY, float offsetX, float offsetY,
			ObjectType objecttype, boolean circular) {
		initChain(direction, charge, width, height, posX, posY, offsetX,
				offsetY, 0, objecttype, circular);
	}

	/**
	 * Copies the given types into switchTypes and restarts the cycle at index 0; a null list
	 * changes nothing and only logs in debug mode.
	 */
	public void setSwitcher(float switchInterval,
			ArrayList<ObjectType> objecttypes) {
		if (objecttypes == null) {
			if (Globals.debug)
				Gdx.app.log("ALLRIGHT_ERROR",
						"Chain.setSwitcher has objecttypes null");
		} else {
			switcher = true;
			this.switchTime = switchInterval;
			switchElapsed = 0;
			switchIndex = 0;
			switchTypes.clear();
			switchTypes.addAll(objecttypes);
		}
	}
	
	/**
	 * Makes the next update switch at once: switchElapsed plus delta is then at least switchTime,
	 * and switchIndex rises to 101, which wraps to 0 for any list of up to 101 types, so the first
	 * type is applied.
	 */
	public void forceSwitch(){
		switchIndex = 100;
		switchElapsed = switchTime;
	}
	
	/**
	 * Ignores a type already in the list, so each type appears at most once in the cycle.
	 */
	public void addSwitchType(ObjectType objecttype) {
		if (!switchTypes.contains(objecttype))
			switchTypes.add(objecttype);
	}
	
	/**
	 * Drops the last type only while more than one remains, so the cycle never empties; returns
	 * null when nothing was removed. Resetting the index and elapsed time forces a switch next
	 * update: with [A, B, C] reduced to [A, B], index 0 rises to 1 and B is applied.
	 */
	public ObjectType removeSwitchType() {
		ObjectType obtype = null;
		if(switchTypes.size() > 1){
		obtype = switchTypes.remove(switchTypes.size()-1);
		}
		switchIndex = 0;
		switchElapsed = switchTime;
		return obtype;
	}

	/**
	 * Turns switching off and empties the cycle; the body keeps whatever type and flags the last
	 * switch gave it.
	 */
	public void clearSwitch() {
		switcher = false;
		switchTime = 0;
		switchElapsed = 0;
		switchIndex = 0;
		switchTypes.clear();
	}

	/**
	 * Starts a 2 second lifetime and a cooldown of 1.0 that update drains at four times real time,
	 * so the cooldown ends after about 0.25 seconds.
	 */
	public void activate() {
		lifetimeRunning = true;
		lifetime = 2.0f;
		cooldown = 1.0f;
	}

	public float getLifetime() {
		return lifetime;
	}

	public float getCooldown() {
		return cooldown;
	}

	/**
	 * Builds one Box2D body at position for the current objectType and stores it in body, tagging
	 * it with a BodyConfig that names its role (chain, sensor or obstacle) and this object as
	 * owner.
	 */
	@Override
	public void createBody() {
		BodyDef bodyDef;
		// Converts the stored spin to radians after dividing by 10: an input of 100 becomes 10
		// degrees, about 0.1745 radians.
		if (objectType != null)
			angularVelocity = angularVelocity / 10 * MathUtils.degreesToRadians;
		switch (objectType) {
		case CHAIN:
			{
				// body
				bodyDef = new BodyDef();
				bodyDef.type = BodyType.DynamicBody;
				bodyDef.position.set(position.x, position.y);
				Body chainBody = AllRightGame.world.createBody(bodyDef);

				PolygonShape shape = new PolygonShape();
				// The box has half-width width/2 and half-height 0.5; a nonzero offset shifts it
				// inside the body without turning it, and the whole body is rotated afterwards.
				if (offset.x == 0 && offset.y == 0)
					shape.setAsBox(width / 2, 0.5f);
				else
					shape.setAsBox(width / 2, 0.5f, offset, 0);
				// Fixture
				com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
				// A sensor fixture reports contacts but does not push other bodies.
				fixtureDef.isSensor = true;
				fixtureDef.shape = shape;
				fixtureDef.density = 1f;
				fixtureDef.friction = 0;
				fixtureDef.restitution = 1f;
				chainBody.createFixture(fixtureDef);
				// Rotation is kept in degrees on the object and converted to radians only for
				// Box2D.
				chainBody.setTransform(chainBody.getPosition(),
						rotation * MathUtils.degreesToRadians);
				chainBody.setUserData(new BodyConfig().asChain().setOwner(this));
				// Box2D copies the shape into the fixture, so the local shape can be freed right
				// after createFixture.
				shape.dispose();
				body = chainBody;
			}
			break;
		case ENEMY_CHAIN:
			{
				// body
				bodyDef = new BodyDef();
				bodyDef.type = BodyType.DynamicBody;
				bodyDef.position.set(position.x, position.y);
				Body chainBody = AllRightGame.world.createBody(bodyDef);
				Shape shape;
				// The circle's radius is the full width, while the box uses width/2 as its
				// half-width.
				if (circular) {
					// create circle
					shape = new CircleShape();
					if (offset.x != 0 || offset.y != 0)
						((CircleShape) shape).setPosition(offset);
					((CircleShape) shape).setRadius(width);
				} else {
					// create box
					shape = new PolygonShape();
					if (offset.x == 0 && offset.y == 0)
						((PolygonShape) shape).setAsBox(width / 2, 0.5f);
					else
						((PolygonShape) shape).setAsBox(width / 2, 0.5f, offset, 0);
				}
				// Fixture
				com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
				fixtureDef.shape = shape;
				fixtureDef.isSensor = true;
				fixtureDef.density = 1f;
				fixtureDef.friction = 0;
				fixtureDef.restitution = 0f;
				chainBody.createFixture(fixtureDef);
				chainBody.setTransform(chainBody.getPosition(),
						rotation * MathUtils.degreesToRadians);
				chainBody.setUserData(new BodyConfig().asSensor().setOwner(this));
				shape.dispose();
				body = chainBody;
			}
			break;
		case COLLISION_DYNAMIC:
		case COLLISION_DYNAMIC_EXPLODE:
		case COLLISION_CHAIN:
			// body
			bodyDef = new BodyDef();
			// Dynamic collision types are kinematic, so they float, when immuneToGravity or the
			// debug flag is set; COLLISION_CHAIN is always kinematic.
			if ((immuneToGravity || AllRightGame.allImmuneToGravity)
					&& (objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE)) {
				// make them floating if the flag is enabled
				bodyDef.type = BodyType.KinematicBody;
			} else if (objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE) {
				bodyDef.type = BodyType.DynamicBody;
			} else {
				bodyDef.type = BodyType.KinematicBody;
			}
			bodyDef.position.set(position.x, position.y);
			Body chainBody = AllRightGame.world.createBody(bodyDef);
			Shape shape;
			if (circular) {
				// create circle
				shape = new CircleShape();
				if (offset.x != 0 || offset.y != 0)
					((CircleShape) shape).setPosition(offset);
				((CircleShape) shape).setRadius(width);
			} else {
				// create box
				shape = new PolygonShape();
				if (offset.x == 0 && offset.y == 0)
					((PolygonShape) shape).setAsBox(width / 2, 0.5f);
				else
					((PolygonShape) shape).setAsBox(width / 2, 0.5f, offset, 0);
			}
			// Fixture
			com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
			fixtureDef.shape = shape;
			if (objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE) {
				fixtureDef.density = 1f;
			} else {
				fixtureDef.density = 1f;
			}
			fixtureDef.friction = 0.0f;
			if (objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE) {
				fixtureDef.restitution = 1f;
			} else {
				fixtureDef.restitution = 1f;
			}
			chainBody.createFixture(fixtureDef);
			chainBody.setTransform(chainBody.getPosition(),
					rotation * MathUtils.degreesToRadians);
			chainBody.setUserData(new BodyConfig().asObstacle().setOwner(this));
			shape.dispose();
			body = chainBody;
			break;
		}
	}
	
	/**
	 * Advances timers, type switching and the reborn timer, then either follows the physics body
	 * or drives it. The bounds are used only for the horizontal bounce.
	 */
	@Override
	public void update(float delta, int leftBound, int rightBound,
			int upBound, int lowerBound) {
		// Lifetime stops at or below zero; lifetimeRunning turns false only once it goes strictly
		// negative.
		if (lifetime > 0)
			lifetime -= delta;
		if (lifetime < 0){
			lifetimeRunning = false;
			}
		// Drains at four times real time: from 1.0 it reaches zero after 0.25 seconds.
		if (cooldown > 0){
			cooldown -= delta * 4.0f;
			}
		if (switcher && body != null && switchTypes != null && switchTypes.size() > 0
				&& body.getUserData() != null) {
			// Switching only runs when a body with user data exists, because each branch casts
			// body.getUserData() to BodyConfig.
			switchElapsed += delta;
			// With switchTime 2 and frames of 0.5 seconds, the fourth frame reaches 2 and
			// switches; the overshoot is dropped because the counter restarts at 0.
			if (switchElapsed >= switchTime) {
				switchElapsed = 0;
				switchIndex++;
				if (switchIndex >= switchTypes.size())
					switchIndex = 0;
				// Each case rewrites the flags in the existing BodyConfig and changes only the
				// first fixture and the body type; any type without a case updates objectType but
				// leaves the body as it was.
				objectType = switchTypes.get(switchIndex);
				switch (objectType) {
				case CHAIN:
					((BodyConfig) body.getUserData()).reset().asChain();
					if (body.getFixtureList() != null && body.getFixtureList().size > 0) {
						body.getFixtureList().get(0).setRestitution(1.0f);
						body.getFixtureList().get(0).setSensor(true);
					}
					body.setType(BodyDef.BodyType.DynamicBody);
					break;
				case ENEMY_CHAIN:
					((BodyConfig) body.getUserData()).reset().asSensor();
					if (body.getFixtureList() != null && body.getFixtureList().size > 0) {
						body.getFixtureList().get(0).setRestitution(0.0f);
						body.getFixtureList().get(0).setSensor(true);
					}
					body.setType(BodyDef.BodyType.DynamicBody);
					break;
				case COLLISION_CHAIN:
					((BodyConfig) body.getUserData()).reset().asObstacle();
					((BodyConfig) body.getUserData()).reset().asObstacle();
					if (body.getFixtureList() != null && body.getFixtureList().size > 0) {
						body.getFixtureList().get(0).setRestitution(1.0f);
						body.getFixtureList().get(0).setSensor(false);
					}
					body.setType(BodyDef.BodyType.KinematicBody);
					break;
				case COLLISION_DYNAMIC:
				case COLLISION_DYNAMIC_EXPLODE:
					((BodyConfig) body.getUserData()).reset().asObstacle();
					if (body.getFixtureList() != null && body.getFixtureList().size > 0) {
						// On switching, dynamic types get restitution 0.1, whereas createBody
						// gives them 1.
						body.getFixtureList().get(0).setRestitution(0.1f);
						body.getFixtureList().get(0).setSensor(false);
					}
					if (immuneToGravity || AllRightGame.allImmuneToGravity) {
						body.setType(BodyDef.BodyType.KinematicBody);
					} else {
						body.setType(BodyDef.BodyType.DynamicBody);
					}
					break;
				}
			}
		}
		
		// Only a reborn chain whose first fixture reports isSensor() true counts toward rebornTime;
		// when that is reached the timer restarts and the fixture collides again.
		if (reborn && body != null && body.getFixtureList() != null && body.getFixtureList().size > 0 && body.getFixtureList().get(0).isSensor()) {
			rebornTimer += delta;
			if (rebornTimer >= rebornTime) {
				rebornTimer = 0.0f;
				resumePhysics();
			}
		}
		
		// force holds the offset turned by the chain's rotation, i.e. where the segment centre
		// sits relative to position; updateLinks and attachLink add it to position.
		force.set(offset);
		force.rotateDeg(rotation);
		// Under downward gravity, a dynamic chain affected by gravity is only marked touched once
		// it has fallen below y = -5; position is not copied from the body on that frame.
		if (AllRightGame.world.getGravity().y < 0
				&& !immuneToGravity
				&& (objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE)
				&& position.y < -5.0f) {
			touched = true;
		} else if ((objectType == ObjectType.COLLISION_DYNAMIC || objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE)
				&& body != null) {
			// Dynamic types let Box2D drive the motion, so the object copies the body's position
			// and angle instead of moving itself.
			position.set(body.getPosition());
			rotation = body.getAngle() * MathUtils.radiansToDegrees;
		} else {
			// Every other type moves itself and then pushes its velocity and transform into the
			// body, so here the body follows the object.
			move(delta);
			if (body != null) {
				body.setLinearVelocity(velocity.x, velocity.y);
				body.setTransform(position,
						rotation * MathUtils.degreesToRadians);
			}

			// Without waypoints the chain bounces between the bounds by flipping the sign of its
			// horizontal velocity when an end of its width reaches either side.
			if (waypoints == null || waypoints.size() == 0) {
				if (position.x - width / 2 <= leftBound)
					setVelocityX(-velocity.x);
				else if (position.x + width / 2 >= rightBound)
					setVelocityX(-velocity.x);

			}
			// Here angularVelocity is the spin rate in degrees per second. Rotation is folded back by 360
			// once it passes ±360, so it stays within (-360, 360).
			if (angularVelocity != 0 || (!angleVelocityLocked && angleVelocityTimer > 0
					&& angleVelocityStack != null && angleVelocityStack.size() > 0)) {
				// The spin block also runs with zero spin while a velocity stack is active, so a
				// stopped chain can pick up its next stack value. At 90 degrees per second and
				// delta 0.5, rotation grows by 45 degrees.
				rotation += (angularVelocity * delta);
				if (rotation >= 360f) {
					rotation -= 360f;
				} else if (rotation <= -360f) {
					rotation += 360f;
				}

				// Turns every link by the same step as the chain, so each keeps its place along
				// the segment.
				updateLinks(angularVelocity * delta);

				// When unlocked, angularVelocity is replaced by the next angleVelocityStack entry every
				// angleVelocityTimer seconds, wrapping to the first entry.
				if ((!angleVelocityLocked && angleVelocityTimer > 0 && angleVelocityStack != null && angleVelocityStack
						.size() > 0)) {
					// With timer 1 and stack [30, -30], the spin becomes 30 after one second, -30
					// after two, and 30 again after three.
					elapsed += delta;
					if (elapsed >= angleVelocityTimer) {
						elapsed = 0f;
						if (angleVelocityIndex >= angleVelocityStack.size())
							angleVelocityIndex = 0;
						angularVelocity = angleVelocityStack.get(angleVelocityIndex);
						angleVelocityIndex++;
					}
				}

				// Once rotation comes within |angularVelocity|*0.02 + 1 degrees of angle, spin reverses
				// and the next angleStack target is taken. With angularVelocity 50 that window is 2
				// degrees.
				if (!rotationLocked && angleStack != null && angleStack.size() > 0) {
					if (Math.abs(rotation - angle) < Math.abs(angularVelocity * 2
							/ 100f) + 1f) {
						// reversed blocks repeat reversals while the rotation is still inside
						// the window; it is cleared only after the rotation leaves it.
						if (!reversed) {
							// angleIndex wraps, so the targets in angleStack repeat in order.
							if (angleIndex >= angleStack.size())
								angleIndex = 0;

							angularVelocity *= -1f;
							angle = angleStack.get(angleIndex);
							angleIndex++;
							reversed = true;
						}
					} else {
						reversed = false;
					}
				}
			}
		}
	}

	/**
	 * Moves the chain, lines up every link with the chain's rotation and places the links again;
	 * position is set directly, not through the superclass.
	 */
	@Override
	public void setPosition(float x, float y) {
		position.set(x, y);

		// align the links with the chain rotation
		Iterator<TrailObject> i = links.iterator();
		while (i.hasNext()) {
			TrailObject link = i.next();
			link.rotation = rotation;
		}

		updateLinks(0);
	}

	@Override
	public void applyTween(float delta, TweenManager timeline) {
		super.applyTween(delta, timeline);
	}

	/**
	 * Always tests against the segment, even for a circular chain, comparing
	 * Geometry.segmentDistance from the entity's position with radius.
	 */
	@Override
	public boolean collidesWith(GameObject entity, float radius) {
		float rangeSq = Geometry.segmentDistance(getLeft(),
				getBottom(), getRight(), getTop(), entity.position.x,
				entity.position.y);
		if (Globals.debug && rangeSq <= radius)
			System.out.println(rangeSq);
		return rangeSq <= radius;
	}

	/**
	 * A circular chain tests distance from its centre, squaring radius because dst2 is squared and
	 * using a strict comparison; a box chain compares the segment distance with radius directly,
	 * inclusive.
	 */
	@Override
	public boolean isWithinRange(float x, float y, float radius) {
		boolean withinRange;
		if (circular) {
			// use center point for collision
			float rangeSq = position.dst2(x, y);
			if (Globals.debug && rangeSq <= radius)
				System.out.println(rangeSq);
			withinRange = rangeSq < radius * radius;
		} else {
			// use segment for collision
			float rangeSq = Geometry.segmentDistance(getLeft(), getBottom(),
					getRight(), getTop(), x, y);
			if (Globals.debug && rangeSq <= radius)
				System.out.println(rangeSq);
			withinRange = rangeSq <= radius;
		}
		return withinRange;
	}

	/**
	 * Returns the same measure isWithinRange compares: squared centre distance for a circular
	 * chain, the segment distance otherwise.
	 */
	@Override
	public float rangeSqTo(float x, float y, float radius) {
		if (circular) {
			// use center point for collision
			return position.dst2(x, y);
		} else {
			// use segment for collision
			return Geometry.segmentDistance(getLeft(), getBottom(), getRight(),
					getTop(), x, y);
		}
	}

	/**
	 * The four bounds are the segment endpoints: left and bottom give start, right and top give
	 * end, which is how the range tests pass the segment to Geometry.segmentDistance.
	 */
	@Override
	public float getLeft() {
		return start.x;
	}

	@Override
	public float getBottom() {
		return start.y;
	}

	@Override
	public float getRight() {
		return end.x;
	}

	@Override
	public float getTop() {
		return end.y;
	}

	/**
	 * Places newLink on the segment, aims it along the chain and returns true once it is added; it
	 * returns false, leaving the list unchanged, when the placed link overlaps an existing one.
	 * Even then newLink keeps the rotation, charge and direction set here.
	 */
	public boolean attachLink(TrailObject newLink, Vector2 impact) {
		scratchA.set(newLink.position);
		if (impact != null)
			scratchA.set(impact);

		newLink.rotation = rotation;
		// gravity is used here as scratch storage for the segment centre, position plus force; the
		// distance put in charge is replaced by the projection below.
		gravity.set(position);
		gravity.add(force);
		newLink.charge = scratchA.dst(gravity);

		if (Globals.debug)
			System.out.println("attach dist from center: "
					+ newLink.charge);
		// project the link position onto the chain segment
		scratchB.set(end);
		scratchB.sub(start);
		scratchC.set(newLink.position);
		scratchC.sub(start);
		// Because end minus start has length width, this dot product divided by width is the
		// distance from start along the segment. It uses the link's own position, not the impact
		// point.
		float projection = scratchB.dot(scratchC)
				/ width;
		// Both branches yield width/2 minus projection: with width 10, projection 3 gives charge 2
		// and projection 8 gives -3.
		if (projection > width / 2)
			newLink.charge = -(projection - width / 2);
		else
			newLink.charge = width / 2 - projection;

		if (Globals.debug) {
			System.out.println("projection dist: " + projection);
			System.out.println("new dist from center: "
					+ newLink.charge);
		}

		// Clamps the charge so the link stays between the endpoints, at most width/2 from the
		// centre.
		if (newLink.charge > width / 2)
			newLink.charge = width / 2;
		else if (newLink.charge < -width / 2)
			newLink.charge = -width / 2;

		if (Globals.debug)
			System.out.println("addCircle: " + newLink.charge
					+ " chainW: " + width);

		// Direction points from the segment centre to the impact point, or to the link itself when
		// impact is null.
		newLink.direction.set(scratchA.x
				- gravity.x, scratchA.y
				- gravity.y);
		// Moves the existing links to their current spots so the overlap test below uses
		// up-to-date positions; newLink is not in the list yet.
		updateLinks(0);

		for (TrailObject link : links) {
			if (link.collidesWithDefault(newLink)) {
				if (Globals.debug)
					System.out
							.println("Circle collided when attached");
				return false;
			}
		}
		// Marks the link as owned by this chain through its instance id.
		newLink.chainId = instanceId;
		newLink.attached = true;
		links.add(newLink);

		// once the max is reached, the chain is full
		if (links.size() >= maxCircles)
			full = true;

		// Every attach on a chain with angleVelocityAutoIncrease multiplies spin and speed by 1.5,
		// so three attaches give about 3.4 times the rate.
		if (angleVelocityAutoIncrease) {
			angularVelocity *= 1.5f;
			if (wayPointVelocity != 0)
				wayPointVelocity *= 1.5f;
		}

		return true;
	}

	/**
	 * Recomputes the endpoints, turns every link by angle degrees and moves each to its charge
	 * offset from the centre. Callers pass 0 just to re-place the links.
	 */
	public void updateLinks(float angle) {
		// update rope start and end points

		// trig the ends of the rope
		start.set(position.x + force.x - width / 2
				* (float) Math.cos(rotation * MathUtils.degreesToRadians), position.y
				+ force.y - width / 2 * (float) Math.sin(rotation
				* MathUtils.degreesToRadians));
		// With width 10, rotation 0 and centre (0, 0), start is (-5, 0) and end is (5, 0).
		end.set(position.x + force.x + width / 2
				* (float) Math.cos(rotation * MathUtils.degreesToRadians), position.y
				+ force.y + width / 2 * (float) Math.sin(rotation
				* MathUtils.degreesToRadians));

		// update all links
		Iterator<TrailObject> i = links.iterator();
		while (i.hasNext()) {
			TrailObject link = i.next();

			// rotate links
			link.rotation += angle;

			// Link rotation is folded back by 360 once it passes ±360, like the chain's own
			// rotation.
			if (link.rotation >= 360f) {
				link.rotation -= 360f;
			} else if (link.rotation <= -360f) {
				link.rotation += 360f;
			}

			// place the link along the chain at its charge offset
			tipX = position.x + force.x - link.charge
					* (float) Math.cos(link.rotation * MathUtils.degreesToRadians);
			// A positive charge places the link toward start: with charge 2 and rotation 0 the
			// link sits 2 units left of the centre.
			tipY = position.y + force.y - link.charge
					* (float) Math.sin(link.rotation * MathUtils.degreesToRadians);
			link.setPosition(tipX, tipY);

		}

		// While not spinning, startRotation follows the current rotation.
		if (angularVelocity == 0)
			startRotation = rotation;
	}

	/**
	 * Reshapes the first fixture to the current offset when a fixture exists; a circle only moves
	 * its centre, while a box is rebuilt with half-width width/2 and half-height 0.5.
	 */
	@Override
	public void updateOffset() {
		if (body == null || body.getFixtureList() == null
				|| body.getFixtureList().size <= 0) {
			return;
		}
		if (circular) {
			((CircleShape) body.getFixtureList().get(0)
					.getShape()).setPosition(offset);
		} else {
			((PolygonShape) body.getFixtureList().get(0)
					.getShape()).setAsBox(width / 2, 0.5f, offset, 0);
		}
	}

	/**
	 * Called by the screen after a link was attached: restarts the short cooldown pulse that
	 * activate() starts, so the chain flashes once per new link.
	 */
	public void onLinkAttached() {
		cooldown = 1.0f;
	}

	/**
	 * Compares the list size directly, so it also works where the full flag was never set.
	 */
	public boolean isFull() {
		if (links.size() >= maxCircles)
			return true;
		else
			return false;
	}

	/**
	 * Returns the chain to an empty state for reuse after the superclass reset; lifetime and
	 * cooldown are not touched here, and activate sets them again.
	 */
	@Override
	public void reset() {
		super.reset();
		switcher = false;
		full = false;
		circular = false;
		links.clear();
		maxCircles = 0;
		start.set(0, 0);
		end.set(0, 0);
		switchTypes.clear();
		elapsed = 0;
		line1 = "";
		line2 = "";
		line3 = "";
	}
}
