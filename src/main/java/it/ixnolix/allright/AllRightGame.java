/*
 * Builds the shared cameras, renderers, fonts, physics world, services and screens in create, then
 * hands control to the state machine, which enters its menu state. Screens reach the game through
 * the public fields here and through the static instance. The palette colour objects are filled in
 * place by applyPalette, so anything holding one sees a palette change at once. Native dialogs,
 * reward videos and cloud saves go out through the platform services, and come back through the
 * small listener classes at the end, which call into the game.
 */
package it.ixnolix.allright;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quad;

import it.ixnolix.allright.audio.SoundManager;
import it.ixnolix.allright.level.BonusLevel;
import it.ixnolix.allright.level.EndlessSpawner;
import it.ixnolix.allright.network.TestUploader;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.MovingObject;
import it.ixnolix.allright.screens.GameScreen;
import it.ixnolix.allright.screens.LevelEditorScreen;
import it.ixnolix.allright.screens.MenuScreen;
import it.ixnolix.allright.screens.StateMachine;
import it.ixnolix.allright.screens.TransitionScreen;
import it.ixnolix.allright.services.GameStateService;
import it.ixnolix.allright.services.LevelService;
import it.ixnolix.allright.services2.ActionListener;
import it.ixnolix.allright.services2.Analytics;
import it.ixnolix.allright.services2.GameServices;
import it.ixnolix.allright.services2.IapManager;
import it.ixnolix.allright.services2.PlatformListener;
import it.ixnolix.allright.services2.ScreenListener;
import it.ixnolix.allright.tween.BodyTweenAccessor;
import it.ixnolix.allright.tween.ColorTweenAccessor;
import it.ixnolix.allright.tween.EntityTweenAccessor;
import it.ixnolix.allright.tween.GameObjectTweenAccessor;
import it.ixnolix.allright.tween.ShapeTweenAccessor;
import it.ixnolix.allright.tween.SpriteHolderTweenAccessor;
import it.ixnolix.allright.tween.SpriteTweenAccessor;
import it.ixnolix.allright.tween.ValueTweenAccessor;
import it.ixnolix.allright.tween.Vector2TweenAccessor;
import it.ixnolix.allright.utils.Assets;
import it.ixnolix.allright.utils.Palette;
import it.ixnolix.allright.utils.ParticleEffect;
import it.ixnolix.allright.utils.ScreenShake;
import it.ixnolix.allright.utils.TextLabel;
import it.ixnolix.allright.utils.Timer;

import java.util.Random;

/**
 * The game: owns the cameras, renderers, fonts, palette colours, the Box2D world, the services and
 * the screens. The platform layer sets platformServices, gameServices and platformListener before the
 * application starts.
 */
public class AllRightGame extends Game
{
	/**
	 * Set first thing in create; static code and the cloud-load task reach the running game
	 * through it.
	 */
	public static AllRightGame instance;
	public static Analytics platformServices;
	public static GameServices gameServices;
	public static PlatformListener platformListener;
	public static Random random = new Random();
	/**
	 * Created in create and disposed in dispose; its contacts go to GameScreen.
	 */
	public static World world;
	/** banner height in pixels, 0 without a banner */
	public static int adHeight;
	/** dynamic collision objects ignore gravity (kinematic) */
	public static boolean allImmuneToGravity;
	/** requestAction codes the platform services answer; for saved games true loads, false saves */
	public static final int REQUEST_INTERSTITIAL = 1, REQUEST_VIDEO = 2, REQUEST_SHARE = 3, REQUEST_SAVED_GAMES = 4,
			REQUEST_MORE_GAMES = 5, REQUEST_ACHIEVEMENTS = 6, REQUEST_LEADERBOARD = 7;
	/** the leaderboards reportScore takes */
	public static final int LEADERBOARD_ENDLESS = 0;

	// world units are a tenth of the 720 x screenHeight user interface
	public int referenceWidth = 72;
	public int referenceHeight = 128;
	/**
	 * Height of the user interface in the same units as its 720 width; hudCamera and gameViewport
	 * are sized by it.
	 */
	public int screenHeight = 1280;

	// fixed-step clock driven by AbstractScreen.render
	public float fixedStep = 1 / 60f;
	public int stepCount = 1;
	public float elapsed, accumulator, interpolationAlpha;
	public int passCount, stepIndex;
	public boolean paused;
	public float zoomFactor = 0.5f;

	public OrthographicCamera gameCamera, smallCamera, hudCamera;
	public Viewport gameViewport, smallViewport;
	public SpriteBatch spriteBatch;
	public ShapeRenderer shapeRenderer;
	public BitmapFont fontBack, fontA, fontB, fontC, fontD, fontE, fontF, fontG, fontH, fontI, fontJ;
	public ShaderProgram fontShader;
	public Box2DDebugRenderer physicsDebugRenderer;
	public TweenManager tweenManager;

	// palette colours: the same objects for the whole run, their values change with the palette
	public Color bgColor = new Color(), clearColor = new Color(), chainColor = new Color(), colorAccent = new Color(),
			colorSecond = new Color(), colorSoft = new Color(), enemyColor = new Color(), grayColor = new Color(),
			dynamicColor = new Color(), explodeColor = new Color(), rebornColor = new Color(), repelColor = new Color(),
			textColor = new Color(), trailColor = new Color(), messageColor = new Color();

	/** bg, chains, accent, second, soft, enemy, gray, dynamic, explode, reborn, repel, text, trail */
	public static final Color[][] palettes = {
			{ Palette.PALETTE_24, Palette.PALETTE_17, Palette.PALETTE_08, Palette.PALETTE_15, Palette.PALETTE_19, Palette.PALETTE_39,
					Palette.PALETTE_28, Palette.PALETTE_05, Palette.PALETTE_31, Palette.PALETTE_11, Palette.PALETTE_45, Palette.PALETTE_17, Palette.PALETTE_02 },
			{ Palette.PALETTE_18, Palette.PALETTE_25, Palette.PALETTE_04, Palette.PALETTE_36, Palette.PALETTE_27, Palette.PALETTE_41,
					Palette.PALETTE_29, Palette.PALETTE_06, Palette.PALETTE_33, Palette.PALETTE_10, Palette.PALETTE_37, Palette.PALETTE_24, Palette.PALETTE_03 },
			{ Palette.PALETTE_26, Palette.PALETTE_02, Palette.PALETTE_34, Palette.PALETTE_09, Palette.PALETTE_20, Palette.PALETTE_38,
					Palette.PALETTE_30, Palette.PALETTE_06, Palette.PALETTE_35, Palette.PALETTE_11, Palette.PALETTE_45, Palette.PALETTE_17, Palette.PALETTE_13 },
			{ Palette.PALETTE_22, Palette.PALETTE_14, Palette.PALETTE_12, Palette.PALETTE_05, Palette.PALETTE_25, Palette.PALETTE_43,
					Palette.PALETTE_27, Palette.PALETTE_13, Palette.PALETTE_32, Palette.PALETTE_07, Palette.PALETTE_44, Palette.PALETTE_24, Palette.PALETTE_15 } };
	/**
	 * Row indexes into palettes after the modulo applyPalette uses: L is the second row, M the
	 * fourth.
	 */
	public static final int PALETTE_L = 1, PALETTE_M = 3;

	public Assets assets;
	public SoundManager sounds;
	public GameStateService settings;
	public LevelService levelService;
	public TestUploader testUploader;
	/** billing, set by the launcher */
	public IapManager iapManager;
	public StateMachine stateMachine;
	public TransitionScreen transitionScreen;
	public MenuScreen menuScreen;
	public GameScreen gameScreen;
	public LevelEditorScreen editorScreen;
	public BonusLevel bonusRound;
	public EndlessSpawner endlessSpawner;
	public ScreenShake screenShake = new ScreenShake();

	public TextLabel messageText = new TextLabel();
	/**
	 * messageShown gates the message overlay in render; the other three flags are cleared along
	 * with it once the message has slid away.
	 */
	public boolean messageShown, socialShown, facebookPending, twitterPending;
	/**
	 * The palette the current reward video is for; set before the video and applied by
	 * PaletteRewardListener.
	 */
	public int pendingPalette;
	public ActionListener videoRewardHandler = new VideoRewardListener(this);
	public ActionListener paletteRewardHandler = new PaletteRewardListener(this);

	@Override
	public void create()
	{
		instance = this;
		// The back key is delivered to the game instead of closing the activity.
		Gdx.input.setCatchKey(Input.Keys.BACK, true);

		tweenManager = new TweenManager();
		// Tween.to finds an accessor by its target's class, so a class tweened later needs its
		// entry here before its first tween.
		Tween.registerAccessor(Body.class, new BodyTweenAccessor());
		Tween.registerAccessor(Color.class, new ColorTweenAccessor());
		Tween.registerAccessor(GameObject.class, new EntityTweenAccessor());
		Tween.registerAccessor(MovingObject.class, new GameObjectTweenAccessor());
		Tween.registerAccessor(TextLabel.class, new ShapeTweenAccessor());
		Tween.registerAccessor(OrthographicCamera.class, new SpriteHolderTweenAccessor());
		Tween.registerAccessor(Sprite.class, new SpriteTweenAccessor());
		Tween.registerAccessor(Timer.class, new ValueTweenAccessor());
		Tween.registerAccessor(Vector2.class, new Vector2TweenAccessor());

		gameCamera = new OrthographicCamera();
		// gameViewport fits the 720 x screenHeight layout onto any screen with bars where the
		// aspect differs; hudCamera has the same size and is centred at (360, screenHeight / 2),
		// that is (360, 640).
		gameViewport = new FitViewport(720, screenHeight, gameCamera);
		hudCamera = new OrthographicCamera(720, screenHeight);
		hudCamera.position.set(360, screenHeight / 2, 0);
		hudCamera.update();
		smallCamera = new OrthographicCamera();
		smallViewport = new FitViewport(referenceWidth, referenceHeight, smallCamera);
		// The true argument centres each camera on its viewport.
		gameViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		smallViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);

		spriteBatch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		// Eleven scales rising by 0.5: fonts[i] is 1.5 + i * 0.5, so fontBack is 1.5, fontA 2.0,
		// fontF 4.5 and fontJ 6.5. Linear filtering smooths the glyphs at these magnifications.
		BitmapFont[] fonts = new BitmapFont[11];
		for (int i = 0; i < fonts.length; i++)
		{
			fonts[i] = new BitmapFont();
			fonts[i].getData().setScale(1.5f + i * 0.5f);
			fonts[i].getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		}
		fontBack = fonts[0]; fontA = fonts[1]; fontB = fonts[2]; fontC = fonts[3]; fontD = fonts[4]; fontE = fonts[5];
		fontF = fonts[6]; fontG = fonts[7]; fontH = fonts[8]; fontI = fonts[9]; fontJ = fonts[10];
		// The default vertex shader paired with a fragment shader that multiplies alpha by the
		// Alpha uniform, so text can fade without changing its colour. A failed compile is only
		// logged.
		fontShader = new ShaderProgram(SpriteBatch.createDefaultShader().getVertexShaderSource(),
				"#ifdef GL_ES\nprecision mediump float;\n#endif\n"
				+ "varying vec4 v_color;\nvarying vec2 v_texCoords;\nuniform sampler2D u_texture;\nuniform float Alpha;\n"
				+ "void main() {\n  vec4 c = v_color * texture2D(u_texture, v_texCoords);\n  gl_FragColor = vec4(c.rgb, c.a * Alpha);\n}\n");
		if (!fontShader.isCompiled())
			Gdx.app.error("ALLRIGHT_MAIN", fontShader.getLog());

		// Gravity of 10 units per second squared, downward; true lets resting bodies sleep.
		world = new World(new Vector2(0, -10), true);
		physicsDebugRenderer = new Box2DDebugRenderer();

		// Settings must exist before applyPalette, which reads the palette id from them.
		settings = new GameStateService();
		applyPalette();

		assets = new Assets();
		assets.queueAssets();
		// Blocks until every queued asset is loaded, so loadTextures finds them ready.
		assets.assetManager.finishLoading();
		assets.loadTextures();
		sounds = new SoundManager();

		testUploader = new TestUploader();
		levelService = new LevelService();
		levelService.loadAllLevels();

		gameScreen = new GameScreen(this);
		world.setContactListener(gameScreen);
		bonusRound = new BonusLevel(this, gameScreen);
		endlessSpawner = new EndlessSpawner(this, gameScreen);
		menuScreen = new MenuScreen(this);
		editorScreen = new LevelEditorScreen(this);
		transitionScreen = new TransitionScreen(this);
		// The state machine comes after the screens it switches between, and the menu state is
		// entered only after platformListener.onStart.
		stateMachine = new StateMachine(this);
		platformListener.onStart();
		stateMachine.changeState(stateMachine.menuState);
	}

	@Override
	public void render()
	{
		// The current screen draws first; the message is then drawn over it in HUD coordinates.
		super.render();

		if (messageShown)
		{
			spriteBatch.setProjectionMatrix(hudCamera.combined);
			// null puts the batch back on its default shader, whatever the screen left set.
			spriteBatch.setShader(null);
			spriteBatch.begin();
			messageText.draw(spriteBatch, fontF);
			spriteBatch.end();
		}
	}

	@Override
	public void resize(int width, int height)
	{
		// Both viewports recentre their cameras before the screen hears of the new size.
		gameViewport.update(width, height, true);
		smallViewport.update(width, height, true);
		super.resize(width, height);
	}

	@Override
	public void pause()
	{
		super.pause();
		// Local settings are saved first; the cloud request with false asks for a save, and the
		// platform drops it when the player is not signed in.
		settings.save();
		platformServices.requestAction(false, null, REQUEST_SAVED_GAMES);
		platformListener.onPause();
	}

	@Override
	public void resume()
	{
		super.resume();
		assets.resume();
		platformListener.onResume();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		assets.dispose();
		sounds.disposeAll();
		spriteBatch.dispose();
		shapeRenderer.dispose();
		fontShader.dispose();
		world.dispose();
	}

	/** a frame that took this long is a spike (pause, load), not time to simulate */
	public boolean isAboveThreshold(float delta)
	{
		// With 0.25 s as the bound, a 0.3 s frame is a spike, while a 1/60 s frame (about 0.017 s)
		// is not.
		return delta > 0.25f;
	}

	/** copies the chosen palette into the colour objects everything draws with */
	public void applyPalette()
	{
		// The stored id wraps over the 4 palettes: id 5 picks row 1, PALETTE_L. The id must not be
		// negative, since Java's % keeps the sign and a negative index throws.
		Color[] palette = palettes[settings.getThemePaletteId() % palettes.length];
		// Same order as each palette row's 13 entries; set copies the values into the existing
		// objects.
		Color[] targets = { bgColor, chainColor, colorAccent, colorSecond, colorSoft, enemyColor, grayColor, dynamicColor,
				explodeColor, rebornColor, repelColor, textColor, trailColor };
		for (int i = 0; i < targets.length; i++)
			targets[i].set(palette[i]);
		// Two colours have no column of their own: the clear colour follows the background and
		// messages use the second colour.
		clearColor.set(bgColor);
		messageColor.set(colorSecond);
	}

	public void setPalette(int paletteId)
	{
		// Stored first, so applyPalette reads the new id.
		settings.setThemePaletteId(paletteId);
		applyPalette();
	}

	public void applyPendingPalette()
	{
		setPalette(pendingPalette);
	}

	public boolean isCurrentPaletteL()
	{
		return settings.getThemePaletteId() % palettes.length == PALETTE_L;
	}

	public boolean isCurrentPaletteM()
	{
		return settings.getThemePaletteId() % palettes.length == PALETTE_M;
	}

	/** the particle trail of the balls; null lets each ball draw its own point trail */
	public ParticleEffect getTrail()
	{
		return null;
	}

	/** the rewarded video gives one more try at the level just lost */
	public void onVideoReward()
	{
		gameScreen.hasExtra = true;
		// Called on the GL thread, where the platform's video callback posts the reward.
		gameScreen.afterLoss();
	}

	public void rateGame()
	{
		// Rating also stops further feedback prompts; the market: URI opens the app's store page.
		settings.neverShowFeedback();
		Gdx.net.openURI("market://details?id=it.ixnolix.allright");
	}

	public void showFeedbackDialog()
	{
		// YES rates the game, NO does nothing beyond a debug log, and NEVER stops the prompts.
		showNativeDialog("Rate All Right", "Do you like the game? Rate it!", "YES", "NO", "NEVER", new FeedbackDialogListener(this));
	}

	public void showExitDialog()
	{
		// The null third button makes a two-button dialog; YES exits the application.
		showNativeDialog("Exit", "Do you want to quit?", "YES", "NO", null, new ExitDialogListener());
	}

	public void showPaletteVideoAdsDialog(int palette)
	{
		showNativeDialog("New palette", "Watch a video to unlock this palette?", "YES", "NO", null, new PaletteVideoDialogListener(this, palette));
	}

	public void showRewardAd(boolean value, ActionListener listener, int requestCode)
	{
		platformServices.requestAction(value, listener, requestCode);
	}

	/** slides the message in from the top; MessageSlideOutCallback holds it, then slides it out */
	public void showMessage(String message, Color color, float seconds)
	{
		messageText.text = message;
		messageText.setColor(color.r, color.g, color.b, 1);
		// Starts 100 units above the top (1380 when the height is 1280) and slides down to 1080
		// over 0.5 s.
		messageText.setPosition(360, screenHeight + 100);
		messageShown = true;
		// Stops any tween still moving an earlier message, so the new one starts from the top
		// without two tweens setting its position.
		tweenManager.killTarget(messageText);
		Tween.to(messageText, ShapeTweenAccessor.POS_XY, 0.5f).ease(Quad.OUT).target(360, screenHeight - 200)
				.setCallback(new MessageSlideOutCallback(this, seconds)).start(tweenManager);
	}

	public void startTween(Timer target, int type, float duration, float delay, TweenEquation equation, float value1,
			float value2, float value3, TweenCallback callback)
	{
		// value1 to value3 are the targets the accessor applies for type; the callback receives
		// the tween's events.
		Tween.to(target, type, duration).delay(delay).ease(equation).target(value1, value2, value3).setCallback(callback)
				.start(tweenManager);
	}

	public static void showNativeDialog(String title, String message, String button1, String button2, String button3,
			ScreenListener listener)
	{
		platformServices.showDialog(title, message, button1, button2, button3, listener);
	}

	/** the interstitial ad */
	public static void showFullAd(boolean value)
	{
		// Subject to the interstitial countdown, so only every fifth call tries to show an ad.
		platformServices.requestAction(value, null, REQUEST_INTERSTITIAL);
	}

	public static void setBannerVisible(boolean visible)
	{
		if (visible)
			gameServices.showAds();
		else
			gameServices.hideAds();
	}

	public static String getUserId()
	{
		return platformListener.getPlayerId();
	}

	public static String loadString(String key)
	{
		return platformServices.getString(key);
	}

	public static void saveString(String key, String value)
	{
		platformServices.setString(key, value);
		platformServices.flush();
	}

	public static void saveFloat(String key, float value)
	{
		platformServices.setFloat(key, value);
		platformServices.flush();
	}

	public static float getBestTime(int level)
	{
		// The key is "bestTime_" plus the level, for example "bestTime_3"; a time never saved
		// reads as 0.
		return platformServices.getFloat("bestTime_" + level);
	}

	public static void setBestTime(int level, float time)
	{
		saveFloat("bestTime_" + level, time);
	}

	/**
	 * Runs onVideoReward when the video's reward arrives.
	 */
	static class VideoRewardListener implements ActionListener {
		final AllRightGame game;

		VideoRewardListener(AllRightGame game) {
			this.game = game;
		}

		@Override
		public void onAction() {
			this.game.onVideoReward();
		}
	}

	/**
	 * Applies pendingPalette, which the palette dialog sets before requesting the video.
	 */
	static class PaletteRewardListener implements ActionListener {
		final AllRightGame game;

		PaletteRewardListener(AllRightGame game) {
			this.game = game;
		}

		@Override
		public void onAction() {
			this.game.applyPendingPalette();
		}
	}

	static class FeedbackDialogListener implements ScreenListener {
		final AllRightGame game;

		FeedbackDialogListener(AllRightGame game) {
			this.game = game;
		}

		@Override
		public void onShow() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog YES");
			}
			this.game.rateGame();
		}

		@Override
		public void onHide() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog NO");
			}
		}

		@Override
		public void onDispose() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showFeedbackDialog NEVER");
			}
			this.game.settings.neverShowFeedback();
		}
	}

	static class ExitDialogListener implements ScreenListener {
		ExitDialogListener() {
		}

		@Override
		public void onShow() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog YES");
			}
			Gdx.app.exit();
		}

		@Override
		public void onHide() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog NO");
			}
		}

		@Override
		public void onDispose() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showExitDialog NEVER");
			}
		}
	}

	static class PaletteVideoDialogListener implements ScreenListener {
		final AllRightGame game;
		private final int palette;

		PaletteVideoDialogListener(AllRightGame game, int palette) {
			this.game = game;
			this.palette = palette;
		}

		@Override
		public void onShow() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog YES");
			}
			// Without a network or a ready video, an OK-only dialog is shown instead and no
			// palette is set as pending.
			if (AllRightGame.platformServices.isEnabled()) {
				if (Globals.debug) {
					Gdx.app.log("ALLRIGHT_MAIN", "Show video ads for palette: " + this.palette);
				}
				// pendingPalette is set before the request, because the reward can arrive any time
				// after it.
				this.game.pendingPalette = this.palette;
				this.game.showRewardAd(true, this.game.paletteRewardHandler, AllRightGame.REQUEST_VIDEO);
				// The label is the palette number padded to two digits: 7 becomes "07", while 12
				// stays "12".
				AllRightGame.platformServices.trackEvent(Globals.AnalyticsCategory.COLOR_PALETTE, Globals.AnalyticsAction.COLOR_PALETTE_VIDEO_ADS, this.palette >= 10 ? String.valueOf(this.palette) : "0" + String.valueOf(this.palette), 0L);
				return;
			}
			AllRightGame.showNativeDialog("Video ads not available", "Check your internet connection and try again.", "OK", null, null, null);
		}

		@Override
		public void onHide() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog NO");
			}
		}

		@Override
		public void onDispose() {
			if (Globals.debug) {
				Gdx.app.log("ALLRIGHT_MAIN", "showPaletteVideoAdsDialog NEVER");
			}
		}
	}

	/**
	 * delay holds the seconds passed to showMessage; COMPLETE is the only event it acts on.
	 */
	static class MessageSlideOutCallback implements TweenCallback {
		final AllRightGame game;
		private final float delay;

		MessageSlideOutCallback(AllRightGame game, float delay) {
			this.game = game;
			this.delay = delay;
		}

		@Override
		public void onEvent(int type, BaseTween<?> source) {
			// Moves the message to 500 units above the screen height and clears its state when
			// done.
			if (type == TweenCallback.COMPLETE) {
				Tween.to(this.game.messageText, ShapeTweenAccessor.POS_XY, 1.0f).delay(this.delay).ease(Quad.INOUT).target(this.game.messageText.x, this.game.screenHeight + 500).setCallback(new MessageGoneCallback(this)).start(this.game.tweenManager);
			}
		}

		/**
		 * Clears messageShown only when the slide-out completes, so the overlay keeps drawing
		 * through the whole exit; the social flags are cleared at the same moment.
		 */
		static class MessageGoneCallback implements TweenCallback {
			final MessageSlideOutCallback callback;

			MessageGoneCallback(MessageSlideOutCallback callback) {
				this.callback = callback;
			}

			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.COMPLETE) {
					this.callback.game.messageShown = false;
					this.callback.game.socialShown = false;
					this.callback.game.facebookPending = false;
					this.callback.game.twitterPending = false;
				}
			}
		}
	}
}
