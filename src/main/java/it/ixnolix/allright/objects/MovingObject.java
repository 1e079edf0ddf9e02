package it.ixnolix.allright.objects;

import com.badlogic.gdx.graphics.g2d.i;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool.Poolable;

import java.util.Random;

/**
 * Pooled game object: reset() clears only the landed, overlap and flipped flags, so every other
 * field keeps its value when an instance is reused.
 */
public class MovingObject extends a_2 implements Disposable, Poolable {
	/**
	 * Static, so speed, paused and fellOff are shared by every MovingObject rather than held per
	 * instance.
	 */
	public static float speed;
	protected final static Random random = new Random();
	public static boolean paused = false;
	public static boolean fellOff = false;
	public i sprite;

	public boolean active, landed, flipped;

	public com.badlogic.gdx.graphics.b frame;
	public boolean overlap;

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
	 * On event type 8 the frame is refetched through j(); alpha is then forced to 1 and the frame
	 * is reapplied on every event, not only on completion.
	 */
	private aurelienribon.tweenengine.f frameListener = new aurelienribon.tweenengine.f() {
		@Override
		public void a(int type, aurelienribon.tweenengine.a_2<?> source) {
			// 8: tween completed
			if (type == 8) {
				frame = j();
			}

			frame.a(frame.t, frame.u, frame.v, 1.0f);
			MovingObject.this.a(frame);
		}
	};

	private aurelienribon.tweenengine.f exitListener = new aurelienribon.tweenengine.f() {
		@Override
		public void a(int type, aurelienribon.tweenengine.a_2<?> source) {
			// 8: tween completed
			if (type == 8) {
				frame = j();
			}
			
			frame.a(frame.t, frame.u, frame.v, 1.0f);
			MovingObject.this.a(frame);
			
			// Only state 1 deactivates the object when this listener fires; other states keep it
			// active.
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

	public MovingObject() {
		// Reserves room for five entries up front.
		a().ensureCapacity(5);
	}

	@Override
	public void a(float dx, float dy) {
		super.a(dx, dy);
		acceleration.a(dx, dy);
		target.a(e() + dx, f() + dy);
	}

	public void setVelocity(float x, float y) {
		velocity.a(x, y);
	}

	public void setVelocityX(float x) {
		velocity.a(x, velocity.y);
	}

	public void setVelocityY(float y) {
		velocity.a(velocity.x, y);
	}

	@Override
	public void dispose() {
		sprite.dispose();
	}

	@Override
	public void reset() {
		landed = false;
		overlap = false;
		flipped = false;
	}

}
