package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.utils.Action;
import it.ixnolix.allright.utils.FadeInStep;

import java.util.ArrayList;

/**
 * Goes from one screen to another through a list of steps run one after the other: the old screen
 * shows until the first FadeInStep, from which the new one shows, faded in from the background
 * colour. When the last step ends the new screen becomes the game's screen.
 */
public class TransitionScreen implements Screen
{
	final AllRightGame game;
	Screen from, to;
	ArrayList<Action> steps;
	int step;
	boolean toShown;

	public TransitionScreen(AllRightGame game)
	{
		this.game = game;
	}

	public void start(Screen from, Screen to, ArrayList<Action> steps)
	{
		this.from = from;
		this.to = to;
		this.steps = steps;
		step = 0;
		toShown = false;
		// With an empty list nothing begins; the first render then finds no step and goes straight
		// to setScreen(to).
		if (!steps.isEmpty())
			steps.get(0).begin();
	}

	@Override
	public void render(float delta)
	{
		// Past the last step current is null, which ends the transition on this frame.
		Action current = step < steps.size() ? steps.get(step) : null;
		// to is shown and resized once, the first time a FadeInStep is current; later fade steps
		// do not show it again.
		if (current instanceof FadeInStep && !toShown)
		{
			to.show();
			to.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			toShown = true;
		}

		Screen shown = toShown ? to : from;
		// When the shown screen is null, the tween manager is still updated so tweens keep
		// running.
		if (shown != null)
			shown.render(delta);
		else
			game.tweenManager.update(delta);

		if (current instanceof FadeInStep)
		{
			Gdx.gl.glEnable(GL20.GL_BLEND);
			game.shapeRenderer.setProjectionMatrix(game.hudCamera.combined);
			game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			// The overlay alpha is 1 minus the step alpha: a step alpha of 0.25 draws the
			// background at 0.75 over the new screen.
			game.shapeRenderer.setColor(game.bgColor.r, game.bgColor.g, game.bgColor.b, 1 - ((FadeInStep) current).alpha);
			game.shapeRenderer.rect(0, 0, 720, game.screenHeight);
			game.shapeRenderer.end();
		}

		// The next step begins on the same frame the current one reports done, but its first
		// update comes a frame later.
		if (current == null || current.update(delta))
		{
			step++;
			if (step < steps.size())
				steps.get(step).begin();
			else
				game.setScreen(to);
		}
	}

	@Override
	public void show()
	{
	}

	@Override
	public void resize(int width, int height)
	{
		// Only from is resized; to gets its resize when it is first shown.
		if (from != null)
			from.resize(width, height);
	}

	@Override
	public void pause()
	{
	}

	@Override
	public void resume()
	{
	}

	@Override
	public void hide()
	{
	}

	@Override
	public void dispose()
	{
	}
}
