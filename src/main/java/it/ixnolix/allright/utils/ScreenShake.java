package it.ixnolix.allright.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Camera shake: shake(power, seconds, x, y) moves the camera by up to power tenths of a unit along
 * the x and y axes it enables, fading out over the given seconds. update puts the camera back
 * before each new offset, so the camera never drifts.
 */
public class ScreenShake
{
	private float power, time, duration;
	private int axisX, axisY;
	private float offsetX, offsetY;

	public void shake(int power, float seconds, int x, int y)
	{
		// Power counts tenths of a unit: shake(5, ...) moves the camera by at most 0.5.
		this.power = power * 0.1f;
		time = duration = seconds;
		axisX = x;
		axisY = y;
	}

	public void update(Camera camera)
	{
		// Undo the last frame's offset first, so offsets never add up across frames.
		camera.position.sub(offsetX, offsetY, 0);
		offsetX = offsetY = 0;
		if (time > 0)
		{
			time -= Gdx.graphics.getDeltaTime();
			// The range shrinks linearly to 0. With power 0.5 over 1 s, 0.25 s in gives 0.5 * 0.75
			// / 1 = 0.375. Math.max keeps the last frame from going negative.
			float range = power * Math.max(time, 0) / duration;
			// An axis of 0 locks that direction.
			offsetX = axisX * MathUtils.random(-range, range);
			offsetY = axisY * MathUtils.random(-range, range);
			camera.position.add(offsetX, offsetY, 0);
		}
		camera.update();
	}
}
