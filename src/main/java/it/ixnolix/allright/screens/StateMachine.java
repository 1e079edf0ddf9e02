package it.ixnolix.allright.screens;

import com.badlogic.gdx.Screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;

/**
 * The game's states, each shown by its screen: the menu, the level list, a level's result and the
 * end of a versus match.
 */
public class StateMachine
{
	public Screen menuState, levelsState, resultState, endState;
	final AllRightGame game;

	public StateMachine(AllRightGame game)
	{
		this.game = game;
		// menuState reuses game.menuScreen, so menuScreen must already be set when this runs or
		// menuState is null.
		menuState = game.menuScreen;
		levelsState = new LevelsScreen(game);
		// There are two ResultScreen instances: end false for level results and end true for the
		// end of a versus match.
		resultState = new ResultScreen(game, false);
		endState = new ResultScreen(game, true);
	}

	public void changeState(Screen state)
	{
		game.setScreen(state);
	}

	/** changes state after the delay, on the render thread (the tween manager runs there) */
	public void changeStateDelayed(final Screen state, float delay)
	{
		Tween.call(new TweenCallback()
		{
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				changeState(state);
			}
		}).delay(delay).start(game.tweenManager);
	}
}
