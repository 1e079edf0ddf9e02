/*
 * Draws a grid of boxes, one for each level from 1 to unlocked(), and turns taps into a level
 * start or a return to the menu. render and touchUp both place boxes through boxX and boxY, so
 * what is drawn and what is hit always match. The home square at (300, 60), 120 units wide, is the
 * same in both.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import it.ixnolix.allright.AllRightGame;

/**
 * The level list: every unlocked level as a numbered box (completed ones in the chain colour); a
 * box starts its level, HOME (or back) goes to the menu.
 */
public class LevelsScreen extends AbstractScreen
{
	public static final int COLUMNS = 5;
	public static final float SIZE = 110, GAP = 26, TOP = 1150;

	public LevelsScreen(AllRightGame game)
	{
		super(game);
	}

	/** the highest level that can be played */
	public int unlocked()
	{
		// The smaller of saved progress and the level service's count wins, so a level can't open
		// past either limit.
		return Math.min(game.settings.getMaxLevel(), game.levelService.maxLevel);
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
		shapeRenderer.setProjectionMatrix(uiCamera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		for (int level = 1; level <= unlocked(); level++)
		{
			shapeRenderer.setColor(game.settings.isLevelCompleted(level) ? game.chainColor : game.colorAccent);
			shapeRenderer.rect(boxX(level), boxY(level), SIZE, SIZE);
		}
		shapeRenderer.end();

		batch.setProjectionMatrix(uiCamera.combined);
		batch.begin();
		fontD.setColor(game.bgColor);
		for (int level = 1; level <= unlocked(); level++)
			fontD.draw(batch, "" + level, boxX(level) + 30, boxY(level) + 75);
		batch.draw(game.assets.homeTexture, 300, 60, 120, 120);
		batch.end();
	}

	float boxX(int level)
	{
		// The column is (level - 1) % COLUMNS. For example, level 7 is column 1, so x = 26 + 1 *
		// 136 + 10 = 172.
		return GAP + ((level - 1) % COLUMNS) * (SIZE + GAP) + 10;
	}

	float boxY(int level)
	{
		// Rows go downward from TOP. Level 7 is in row 1, so its bottom edge is at y = 1150 - 2 *
		// 136 = 878.
		return TOP - ((level - 1) / COLUMNS + 1) * (SIZE + GAP);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		super.touchUp(screenX, screenY, pointer, button);
		// Converts screen pixels into interface units before testing them against the box
		// coordinates.
		game.gameViewport.unproject(tmpVec.set(screenX, screenY, 0));
		for (int level = 1; level <= unlocked(); level++)
		{
			if (tmpVec.x >= boxX(level) && tmpVec.x <= boxX(level) + SIZE && tmpVec.y >= boxY(level)
					&& tmpVec.y <= boxY(level) + SIZE)
			{
				game.sounds.playSound(game.sounds.levelClickSound);
				game.gameScreen.startLevel(level);
				return true;
			}
		}
		// This is reached only when no level box was hit.
		if (tmpVec.x >= 300 && tmpVec.x <= 420 && tmpVec.y >= 60 && tmpVec.y <= 180)
			game.stateMachine.changeState(game.stateMachine.menuState);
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
