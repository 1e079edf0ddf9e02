/*
 * One result view serves both levels and versus matches; end tells them apart. render and touchUp
 * use the same three 160-unit buttons at x = 60 + i * 220 (60, 280, 500) and y = 400. press maps
 * index 0 to the next level, 1 to a retry and 2 to the menu. hasNext decides both whether NEXT is
 * dimmed and whether pressing it does anything.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;

import it.ixnolix.allright.AllRightGame;

/**
 * The view after a level (result) or after a versus match (end): NEXT (a won level with a level
 * after it), RETRY and HOME.
 */
public class ResultScreen extends AbstractScreen
{
	/** the end of a versus match rather than a level's result */
	public final boolean end;
	public static final float Y = 400, SIZE = 160;

	public ResultScreen(AllRightGame game, boolean end)
	{
		super(game);
		this.end = end;
	}

	public boolean hasNext()
	{
		GameScreen screen = game.gameScreen;
		// NEXT needs a won level below the last one. For example, winning level 12 when maxLevel
		// is 12 gives false.
		return !end && screen.levelWon && screen.level < game.levelService.maxLevel;
	}

	public String title()
	{
		if (end)
			return game.gameScreen.levelWon ? "YOU WON!" : "YOU LOST";
		return "LEVEL " + game.gameScreen.level + (game.gameScreen.levelWon ? " DONE" : " FAILED");
	}

	@Override
	public void show()
	{
		super.show();
		Gdx.input.setInputProcessor(this);
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		batch.setProjectionMatrix(uiCamera.combined);
		batch.begin();
		fontG.setColor(game.chainColor);
		fontG.draw(batch, title(), 80, 900);
		Texture[] textures = { game.assets.nextTexture, game.assets.retryTexture, game.assets.homeTexture };
		for (int i = 0; i < 3; i++)
		{
			// Only NEXT is dimmed, to alpha 0.2, and only when hasNext() is false.
			batch.setColor(1, 1, 1, i == 0 && !hasNext() ? 0.2f : 1);
			batch.draw(textures[i], 60 + i * 220, Y, SIZE, SIZE);
		}
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}

	public void press(int button)
	{
		game.sounds.playSound(game.sounds.clickSound);
		// Button 0 with no next level matches no branch and does nothing. Retry after a versus
		// match starts a new match; otherwise it replays the same level.
		if (button == 0 && hasNext())
			game.gameScreen.startLevel(game.gameScreen.level + 1);
		else if (button == 1 && end)
			game.gameScreen.startVersus();
		else if (button == 1)
			game.gameScreen.startLevel(game.gameScreen.level);
		else if (button == 2)
			game.stateMachine.changeState(game.stateMachine.menuState);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		super.touchUp(screenX, screenY, pointer, button);
		game.gameViewport.unproject(tmpVec.set(screenX, screenY, 0));
		for (int i = 0; i < 3; i++)
		{
			// Each hit calls press directly. The loop does not stop early, but the boxes don't
			// overlap, so at most one button fires. The method returns false either way.
			if (tmpVec.x >= 60 + i * 220 && tmpVec.x <= 60 + i * 220 + SIZE && tmpVec.y >= Y && tmpVec.y <= Y + SIZE)
				press(i);
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
			game.stateMachine.changeState(game.stateMachine.menuState);
		return super.keyUp(keycode);
	}
}
