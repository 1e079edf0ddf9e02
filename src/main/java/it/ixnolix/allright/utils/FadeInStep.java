package it.ixnolix.allright.utils;

/** Transition step that fades the next screen in: alpha goes from 0 to 1 over the duration. */
public class FadeInStep extends Action
{
	/** Opacity of the screen being faded in: 0 at begin(), 1 when the step is done. */
	public float alpha;

	public FadeInStep(float seconds)
	{
		super(seconds);
	}

	@Override
	public void begin()
	{
		super.begin();
		alpha = 0;
	}

	@Override
	public boolean update(float delta)
	{
		boolean done = super.update(delta);
		// Pinned to 1 when done rather than taken from elapsed. Halfway, e.g. 0.25 s of a 0.5 s
		// step, alpha is 0.5.
		alpha = done ? 1f : elapsed / duration;
		return done;
	}
}
