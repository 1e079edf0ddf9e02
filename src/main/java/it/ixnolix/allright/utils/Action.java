package it.ixnolix.allright.utils;

import it.ixnolix.allright.objects.GameObject;

/**
 * A step that runs for a set time (the transition screen runs a list of them one after the
 * other: begin(), then update(delta) every frame until it returns true), or a callback a
 * switching chain calls through onSwitch.
 */
public abstract class Action
{
	/** How long the step lasts, in seconds. */
	public float duration;
	/** Seconds run since begin(). */
	public float elapsed;

	public Action()
	{
	}

	public Action(float duration)
	{
		this.duration = duration;
	}

	/** Starts (or restarts) the step. */
	public void begin()
	{
		// Only elapsed is reset and duration is kept, so a step can be run again.
		elapsed = 0;
	}

	/** Advances the step by delta seconds; true once its duration has run out. */
	public boolean update(float delta)
	{
		elapsed += delta;
		// Because the test is >=, a zero duration ends on its first update. A duration of 0.5 with
		// 0.2 s frames ends on the third update, at 0.6.
		return elapsed >= duration;
	}

	/** Called when a switching chain changes to its next type. Does nothing unless overridden. */
	public void onSwitch(GameObject object)
	{
	}
}
