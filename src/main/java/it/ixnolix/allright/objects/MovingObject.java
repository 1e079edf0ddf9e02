/*
 * A scene2d Actor extended with velocity, colour and pooling support for moving game objects.
 * setPosition also records the corners of the object's box, setCenter and the angle methods build
 * on the Actor's position and rotation, and two tween callbacks restore the colour at full opacity
 * when a tween fires. reset clears the landing, overlap and flip flags so a pooled instance can be
 * reused.
 */
package it.ixnolix.allright.objects;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool.Poolable;

import aurelienribon.tweenengine.TweenCallback;

import java.util.Random;

public class MovingObject extends Actor implements Disposable, Poolable {
	/**
	 * These statics are shared by every instance, so changing one affects all objects at once.
	 */
	public static float speed;
	protected final static Random random = new Random();
	public static boolean paused = false;
	public static boolean fellOff = false;
	public ParticleEffect sprite;

	public boolean active, landed, flipped;

	public com.badlogic.gdx.graphics.Color frame;
	public boolean overlap;

	/**
	 * exitListener reads this: when state is 1, the exit tween's events deactivate the object.
	 */
	protected int state;
	public int type = 1;
	public float scale = 1.0f;

	public float damping = 0.1f;

	public float restitution = 0.5f;
	public float gravityScale = 1.0f;

	public Vector2 offset = new Vector2();

	private Vector3 tmpVector = new Vector3();
	public float maxLength = 800f;

	public boolean enabled = true, collidable = true;

	/**
	 * On COMPLETE the frame is refetched through getColor(); alpha is then forced to 1 and the frame
	 * is reapplied on every event, not only on completion.
	 */
	private TweenCallback frameListener = new TweenCallback() {
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
			if (type == TweenCallback.COMPLETE) {
				frame = getColor();
			}

			frame.set(frame.r, frame.g, frame.b, 1.0f);
			MovingObject.this.setColor(frame);
		}
	};

	/**
	 * Same colour handling as frameListener; in addition, when state is 1, active is set to false
	 * on every event.
	 */
	private TweenCallback exitListener = new TweenCallback() {
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
			if (type == TweenCallback.COMPLETE) {
				frame = getColor();
			}
			
			frame.set(frame.r, frame.g, frame.b, 1.0f);
			MovingObject.this.setColor(frame);
			
			if (state == 1) {
				active = false;
			}
		}
	};

	public Vector2 velocity = new Vector2();
	public Vector2 acceleration = new Vector2();
	public Vector2 target = new Vector2();
	public Vector2 origin = new Vector2();
	public Vector2 pivot = new Vector2();

	/**
	 * Reserves room for five more entries in the Actor's listener array.
	 */
	public MovingObject() {
		getListeners().ensureCapacity(5);
	}

	/**
	 * Besides moving the Actor, stores the bottom-left corner in acceleration and the top-right
	 * corner in target: a 20 by 10 object at (5, 5) gives target (25, 15).
	 */
	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		acceleration.set(x, y);
		target.set(getWidth() + x, getHeight() + y);
	}

	/** Places the object so its centre is at (x, y), through setPosition. */
	public void setCenter(float x, float y) {
		setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	/** The angle is the Actor's rotation, in degrees. */
	public float getAngle() {
		return getRotation();
	}

	public void setAngle(float angle) {
		setRotation(angle);
	}

	public void setVelocity(float x, float y) {
		velocity.set(x, y);
	}

	public void setVelocityX(float x) {
		velocity.set(x, velocity.y);
	}

	public void setVelocityY(float y) {
		velocity.set(velocity.x, y);
	}

	@Override
	public void dispose() {
		sprite.dispose();
	}

	/**
	 * Pool hook: clears only the landed, overlap and flipped flags; velocity, colour and active
	 * keep their values.
	 */
	@Override
	public void reset() {
		landed = false;
		overlap = false;
		flipped = false;
	}

}
