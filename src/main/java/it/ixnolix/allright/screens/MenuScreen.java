package it.ixnolix.allright.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.utils.ParticleEffect;

import java.util.ArrayList;

/**
 * The menu, over a background of balls bouncing between the walls. Each button reaches its job:
 * the level list, the endless and versus modes, a palette for a video, the sound, rating, sharing,
 * removing the ads, achievements, leaderboard, saved games and more games. Back (Escape) asks to
 * quit.
 */
public class MenuScreen extends AbstractScreen
{
	public ArrayList<TrailObject> trailObjects = new ArrayList<TrailObject>();
	/** the background may start moving */
	public boolean ready;
	/** 1 when a ball hits that wall, then fades */
	public float leftWallFlash, rightWallFlash;

	public static final int PLAY = 0, ARCADE = 1, VERSUS = 2, THEME = 3, SOUND = 4, RATE = 5, SHARE = 6, NO_ADS = 7,
			ACHIEVEMENTS = 8, LEADERBOARD = 9, SAVED_GAMES = 10, MORE_GAMES = 11;
	/** x, y, size of each button, in the 720 x 1280 interface */
	public final float[][] buttons = { { 240, 560, 240 }, { 110, 400, 160 }, { 450, 400, 160 }, { 30, 200, 120 },
			{ 165, 200, 120 }, { 300, 200, 120 }, { 435, 200, 120 }, { 570, 200, 120 }, { 30, 60, 120 },
			{ 165, 60, 120 }, { 300, 60, 120 }, { 435, 60, 120 } };

	public MenuScreen(AllRightGame game)
	{
		super(game);
	}

	public boolean isPlaying()
	{
		return ready;
	}

	@Override
	public void show()
	{
		super.show();
		Gdx.input.setInputProcessor(this);
		// With zero gravity the background balls keep their launch speeds instead of falling.
		AllRightGame.world.setGravity(new Vector2(0, 0));
		for (int i = 0; i < 4; i++)
		{
			TrailObject ball = game.gameScreen.ballPool.obtain();
			// Balls alternate right and left; ball 2 starts at (42, 70) with velocity (12, 14).
			ball.initTrail(10 + i * 16, 20 + i * 25, (i % 2 == 0 ? 12 : -12), 0, 2.5f);
			game.gameScreen.createBallBody(ball, BodyDef.BodyType.DynamicBody, false);
			ball.body.setLinearVelocity(ball.velocity.x, 8 + i * 3);
			trailObjects.add(ball);
		}
		// Set only after every ball has a body, so isPlaying is never true while the list is being
		// filled.
		ready = true;
	}

	@Override
	public void hide()
	{
		super.hide();
		ready = false;
		for (TrailObject ball : trailObjects)
		{
			// Each body is destroyed before its ball goes back to the pool, and the list is
			// cleared afterwards so it holds no freed balls.
			AllRightGame.world.destroyBody(ball.body);
			game.gameScreen.ballPool.free(ball);
		}
		trailObjects.clear();
		clearEffects();
	}

	@Override
	public void fixedUpdate(float delta)
	{
		// One world step per fixed update, with 6 velocity and 2 position iterations.
		AllRightGame.world.step(delta, 6, 2);
		for (TrailObject ball : trailObjects)
		{
			// The wrap below lands a ball at -4 or height + 4, inside the 5-unit margin, so it is
			// not wrapped again on the next step.
			ball.update(delta, 0, game.referenceWidth, 0, game.referenceHeight);
			// past the top or the bottom the ball comes back in from the other side
			if (ball.position.y > game.referenceHeight + 5 || ball.position.y < -5)
				ball.body.setTransform(ball.position.x, ball.position.y > 0 ? -4 : game.referenceHeight + 4, 0);
		}
		// Flashes fade at 2 per second: a flash of 1 is gone after 0.5 s, and the clamp keeps
		// alpha from going below 0.
		leftWallFlash = Math.max(0, leftWallFlash - delta * 2);
		rightWallFlash = Math.max(0, rightWallFlash - delta * 2);
	}

	@Override
	public void render(float delta)
	{
		super.render(delta);
		render(delta, false);

		// Blending lets the fading flash alpha show over the background.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		shapeRenderer.setProjectionMatrix(worldCamera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, leftWallFlash);
		shapeRenderer.rect(0, 0, 1, game.referenceHeight);
		shapeRenderer.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, rightWallFlash);
		shapeRenderer.rect(game.referenceWidth - 1, 0, 1, game.referenceHeight);
		shapeRenderer.end();

		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();
		for (TrailObject ball : trailObjects)
		{
			batch.setColor(ball.color);
			batch.draw(game.assets.ballTexture, ball.position.x - ball.shape.value, ball.position.y - ball.shape.value,
					ball.shape.value * 2, ball.shape.value * 2);
		}
		// The logo and buttons use the 720 x 1280 interface coordinates, not world units.
		batch.setProjectionMatrix(uiCamera.combined);
		batch.setColor(game.chainColor);
		batch.draw(game.assets.logoTexture, 110, 900, 500, 200);
		for (int i = 0; i < buttons.length; i++)
		{
			// White draws the button textures untinted after the logo's chain colour.
			batch.setColor(1, 1, 1, 1);
			batch.draw(buttonTexture(i), buttons[i][0], buttons[i][1], buttons[i][2], buttons[i][2]);
		}
		// Reset so later drawing with this batch is not tinted.
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}

	public Texture buttonTexture(int button)
	{
		switch (button)
		{
		case PLAY: return game.assets.playTexture;
		case ARCADE: return game.assets.arcadeTexture;
		case VERSUS: return game.assets.versusTexture;
		case THEME: return game.assets.themeTexture;
		case SOUND: return game.settings.getVolume() > 0 ? game.assets.soundOnTexture : game.assets.soundOffTexture;
		case RATE: return game.assets.rateTexture;
		case SHARE: return game.assets.shareTexture;
		case NO_ADS: return game.assets.noAdsTexture;
		case ACHIEVEMENTS: return game.assets.achievementsTexture;
		case LEADERBOARD: return game.assets.leaderboardTexture;
		case SAVED_GAMES: return game.assets.savedGamesTexture;
		// Covers MORE_GAMES and any index past it.
		default: return game.assets.moreGamesTexture;
		}
	}

	/** does the job of the button */
	public void press(int button)
	{
		game.sounds.playSound(game.sounds.clickSound);
		switch (button)
		{
		case PLAY: game.stateMachine.changeState(game.stateMachine.levelsState); break;
		case ARCADE: game.gameScreen.startEndless(); break;
		case VERSUS: game.gameScreen.startVersus(); break;
		// Offers the palette after the current one.
		case THEME: game.showPaletteVideoAdsDialog(game.settings.getThemePaletteId() + 1); break;
		// Any volume above 0 turns the sound off; 0 turns it back to full.
		case SOUND: game.settings.setSoundVol(game.settings.getVolume() > 0 ? 0 : 1); break;
		case RATE: game.showFeedbackDialog(); break;
		case SHARE: AllRightGame.platformServices.requestAction(true, null, AllRightGame.REQUEST_SHARE); break;
		case NO_ADS: game.iapManager.requestPurchase2("allright_no_ads_iap_android"); break;
		case ACHIEVEMENTS: AllRightGame.platformServices.requestAction(true, null, AllRightGame.REQUEST_ACHIEVEMENTS); break;
		case LEADERBOARD: AllRightGame.platformServices.requestAction(true, null, AllRightGame.REQUEST_LEADERBOARD); break;
		case SAVED_GAMES: AllRightGame.platformServices.requestAction(true, null, AllRightGame.REQUEST_SAVED_GAMES); break;
		default: AllRightGame.platformServices.requestAction(true, null, AllRightGame.REQUEST_MORE_GAMES); break;
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		super.touchUp(screenX, screenY, pointer, button);
		// The touch is unprojected into the interface coordinates of the buttons array.
		game.gameViewport.unproject(tmpVec.set(screenX, screenY, 0));
		for (int i = 0; i < buttons.length; i++)
		{
			// Buttons are tested in array order and the first hit wins; a touch outside every
			// button is not handled.
			if (tmpVec.x >= buttons[i][0] && tmpVec.x <= buttons[i][0] + buttons[i][2] && tmpVec.y >= buttons[i][1]
					&& tmpVec.y <= buttons[i][1] + buttons[i][2])
			{
				press(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
			game.showExitDialog();
		// the level editor reads keys and the mouse, so it opens on the desktop only
		else if (keycode == Input.Keys.E && Gdx.app.getType() == ApplicationType.Desktop)
			game.stateMachine.changeState(game.editorScreen);
		return super.keyUp(keycode);
	}

	/** turns the effect that follows a ball to the given angle, spread over length degrees */
	public void positionEffect(ParticleEffect effect, float angle, int length)
	{
		for (int i = 0; i < effect.getEmitters().size; i++)
		{
			// The division is in floats, so an odd length keeps its half; angle 90 with length 40
			// spreads from 70 to 110.
			effect.getEmitters().get(i).getAngle().setHigh(angle - length / 2f, angle + length / 2f);
			effect.getEmitters().get(i).getAngle().setLow(angle);
		}
	}

	/** a ball of the screen showing (this one or the game) hit a wall: the bounce shows there */
	public void onWallBounce(TrailObject ball, Vector2 point)
	{
		// Falls back to this menu when the shown screen is not an AbstractScreen.
		AbstractScreen shown = game.getScreen() instanceof AbstractScreen ? (AbstractScreen) game.getScreen() : this;
		shown.spawnEffect("particles/bounce", point, ball.color);
	}

	/** shows the state after a change made outside the menu (a loaded saved game) */
	public void refresh()
	{
		game.applyPalette();
	}
}
