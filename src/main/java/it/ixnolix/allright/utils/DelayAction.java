package it.ixnolix.allright.utils;

/** Transition step that only waits. */
public class DelayAction extends Action
{
	/**
	 * A step of the given seconds that changes nothing while it runs.
	 */
	public DelayAction(float seconds)
	{
		super(seconds);
	}
}
