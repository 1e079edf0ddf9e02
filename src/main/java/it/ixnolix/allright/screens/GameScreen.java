package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.equations.Sine;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.level.BonusLevel;
import it.ixnolix.allright.level.LevelManager;
import it.ixnolix.allright.network.TestEntry;
import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.CircleObject;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.services.Level;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.services2.ScreenListener;
import it.ixnolix.allright.tween.BodyTweenAccessor;
import it.ixnolix.allright.tween.ColorTweenAccessor;
import it.ixnolix.allright.tween.ValueTweenAccessor;
import it.ixnolix.allright.utils.Action;
import it.ixnolix.allright.utils.DelayAction;
import it.ixnolix.allright.utils.FadeInStep;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The play screen: levels, endless, bonus rounds and versus matches. Its pools, tween callbacks,
 * ray casts and contact runnables are classes of their own (GameChainPool, AimRayCallback, ...).
 *
 * One ball is in play at a time (activePiece): it rises to the platform, slides along it (the
 * level's circleXYVelocity), is aimed by dragging (three guide rays show its path) and launched on
 * release, or straight up on a tap. It is resolved when it attaches to a ring of a chain
 * (attachRing), is destroyed by an obstacle or is lost; then queueNextBall brings the next one.
 * The rules are LevelEditorScreen's test play: a level is won when every chain is full and lost
 * when the timer runs out, when the balls left cannot fill the empty rings, or when a ball that is
 * not attached touches a wall, another numbered ball or an enemy chain. The other modes keep
 * their own rules in BonusLevel, EndlessSpawner and LevelManager.
 */
public class GameScreen extends AbstractScreen implements ContactListener
{
	/**
	 * Objects leave these pools through obtain in loadLevel and spawnBall. They come back through
	 * sweep, freeBall, removePiece and clearWorld, which also frees versus's links and chains
	 * here.
	 */
	public Pool<Chain> chainPool = new GameChainPool(this, 50);
	public Pool<TrailObject> ballPool = new GameBallPool(this, 100);
	public Pool<CircleObject> holePool = new GameHolePool(this, 20);

	public ArrayList<Chain> activeChains = new ArrayList<Chain>();
	/** every ball in the world, activePiece included */
	public ArrayList<TrailObject> activeBalls = new ArrayList<TrailObject>();
	public ArrayList<CircleObject> activeHoles = new ArrayList<CircleObject>();
	/** bodies to destroy after the world step */
	public ArrayList<Body> bodies = new ArrayList<Body>();
	/** the ball in play: waiting on the platform, then flying until it is resolved */
	public TrailObject activePiece;

	/**
	 * swingState drives the drag hint. 0 starts a pull, 1 pulls for pullTimer seconds, and any
	 * other value waits out resetTimer and then starts again. ballsLeft can reach -1, because
	 * spawnBall decrements past 0.
	 */
	public int level, ballsLeft, swingState;
	public boolean bonusLevel, endlessMode, bombActive, globalTimer, hasExtra;
	public boolean inGame, frozen, roundOver, gameOver, gameEnded, levelAborted, exiting;
	public boolean canLaunch, touchLocked, cameraReset, hitOther;
	/** how the last level ended, for the result view */
	public boolean levelWon;
	/**
	 * timeLimit of 0 or less hides the timer bar. drainRate scales how fast timeLeft falls, and a
	 * drainRate of 0 also stops the timer particles.
	 */
	public float ballRadius, circleXYVelocity, timeLimit, timeLeft, drainRate, cooldown, clockY, paletteTimer;
	public float resetTimer, pullTimer, pullPower;
	public Color clockTint = new Color(), armTint = new Color();

	public Vector2 aimStart = new Vector2(), aimVector = new Vector2(), dragStart = new Vector2(), dragEnd = new Vector2();
	public Vector2 leftGuideStart = new Vector2(), leftGuideEnd = new Vector2(), rightGuideStart = new Vector2(),
			rightGuideEnd = new Vector2();
	public Vector2 firstHit = new Vector2(), secondHit = new Vector2(), thirdHit = new Vector2();
	public Vector2 firstNormal = new Vector2(), secondNormal = new Vector2(), thirdNormal = new Vector2();
	public Vector2 clockStart = new Vector2(), clockEnd = new Vector2();

	public TweenCallback blinkCallback = new TimerBlinkCallback(this);
	public RayCastCallback aimCallback = new AimRayCallback(this);
	public RayCastCallback leftGuideCallback = new LeftGuideRayCallback(this);
	public RayCastCallback rightGuideCallback = new RightGuideRayCallback(this);

	/** the versus match (LevelManager mode 1) */
	public LevelManager versus;
	public boolean versusMode;
	/** the level being played (level mode) */
	public Level levelData;
	/** seconds of play of the current round */
	public float playTime;
	/** the player is dragging to aim */
	public boolean aiming;
	/** balls launched in the current round */
	public int launches;
	/** title shown while frozen (intro) and after the round (outro) */
	public String introText = "", outroText = "";

	/** a start is waiting for show(); a round was started for this showing of the screen */
	boolean pendingStart, started;
	/**
	 * Hold enter's arguments until show() applies them, so the screen being left keeps its mode
	 * during the transition.
	 */
	int pendingMode, pendingLevel;
	/**
	 * MODE_LEVEL also covers bonus levels, because applyMode derives bonusLevel from the level
	 * number.
	 */
	static final int MODE_LEVEL = 0, MODE_ENDLESS = 1, MODE_VERSUS = 2;
	/** callbacks scheduled for an older round do nothing */
	int roundToken;
	/**
	 * One shape is shared by every ball fixture. Box2D copies the shape into each fixture, so it
	 * is kept for reuse and disposed only in dispose().
	 */
	CircleShape circleShape;
	float pulseTimer, particleTimer, barWidth;
	boolean pulseFlag;
	Vector2 particlePos = new Vector2(), aimDirection = new Vector2(), perpendicular = new Vector2();
	GlyphLayout layout = new GlyphLayout();

	/**
	 * The walls in createWalls sit just outside these bounds: their inner faces are at x 0 and 72,
	 * y -18 and 138.
	 */
	public static final float FIELD_LEFT = 2, FIELD_RIGHT = 70, FIELD_BOTTOM = 0, FIELD_TOP = 120;

	public GameScreen(AllRightGame game)
	{
		super(game);
		// versus is built once per screen and reused. clearWorld returns its links and chains to
		// this screen's pools.
		versus = new LevelManager(game, this);
		versus.mode = 1;
		// blink used by the timer bar when little time is left; TimerBlinkCallback re-arms itself
		game.startTween(blinkTimer, ValueTweenAccessor.VALUE, 0.3f, 0, Quad.INOUT, 1, 0, 0, blinkCallback);
	}

	/** plays the level (1-based) */
	public void startLevel(int number)
	{
		enter(MODE_LEVEL, number);
	}

	public void startEndless()
	{
		enter(MODE_ENDLESS, 0);
	}

	public void startVersus()
	{
		enter(MODE_VERSUS, 0);
	}

	/** the mode and level take effect when this screen shows (the screen left keeps its view meanwhile) */
	void applyMode(int mode, int number)
	{
		// Versus reseeds LevelManager.seed from the current time on every versus start. bonusLevel
		// can be true only in level mode.
		level = number;
		endlessMode = mode == MODE_ENDLESS;
		versusMode = mode == MODE_VERSUS;
		bonusLevel = mode == MODE_LEVEL && BonusLevel.isBonusId(number);
		if (versusMode)
			LevelManager.seed = System.currentTimeMillis();
	}

	/** comes to this screen through the transition, as the editor does; show() starts the intro */
	void enter(int mode, int number)
	{
		ArrayList<Action> list = new ArrayList<Action>();
		list.add(new DelayAction(0.2f));
		list.add(new FadeInStep(0.4f));

		// a start during a transition (a second click) goes on from the screen that transition shows
		Screen from = game.getScreen();
		if (from == game.transitionScreen)
			from = game.transitionScreen.toShown ? game.transitionScreen.to : game.transitionScreen.from;

		game.world.setContactListener(this);
		game.transitionScreen.start(from, this, list);
		// the screen shown until now is hidden here (this one too, when a round is started from it)
		game.setScreen(game.transitionScreen);

		// These are set after setScreen. When a round is restarted from this screen, setScreen's
		// call to hide() here would otherwise reset started and leave the new token unused.
		// roundOver keeps contacts and rules idle until startPlaying.
		roundToken++;
		levelAborted = false;
		inGame = false;
		roundOver = true;
		pendingStart = true;
		started = true;
		pendingMode = mode;
		pendingLevel = number;
	}

	/** runs the callback with the COMPLETE event after the delay, unless the round changed meanwhile */
	void schedule(final TweenCallback callback, float delay)
	{
		// The token is captured now. enter, hide, abort and restart bump roundToken, so a callback
		// left from an earlier round is dropped.
		final int token = roundToken;
		Tween.call((type, source) -> {
			if (token == roundToken)
				callback.onEvent(type, source);
		}).setCallbackTriggers(TweenCallback.COMPLETE).delay(delay).start(game.tweenManager);
	}

	/**
	 * True only for numbered levels: not endless, not versus, not bonus.
	 */
	boolean isLevelMode()
	{
		return !endlessMode && !versusMode && !bonusLevel;
	}

	@Override
	public void show()
	{
		super.show();
		Gdx.input.setInputProcessor(this);
		game.world.setContactListener(this);
		game.clearColor.set(game.bgColor);
		timeScale = 1;

		// A pending start wins over the fallback. The intro is scheduled 0.1 s ahead, so a hide()
		// before then cancels it.
		if (pendingStart)
		{
			pendingStart = false;
			applyMode(pendingMode, pendingLevel);
			schedule(new LevelIntroCallback(this), 0.1f);
		}
		else if (!started)
		{
			// entered without a start (the editor's way back): the current level
			started = true;
			applyMode(MODE_LEVEL, game.settings.getCurrentLevel());
			schedule(new LevelIntroCallback(this), 0.1f);
		}
	}

	/**
	 * Bumping roundToken cancels pending scheduled callbacks. Clearing started lets the next
	 * show() without enter() fall back to the current level.
	 */
	@Override
	public void hide()
	{
		super.hide();
		started = false;
		roundToken++;
		inGame = false;
		frozen = false;
		roundOver = true;
		aiming = false;
		canLaunch = false;
		clearWorld();
	}

	/** the title, then StartRoundCallback builds the round and starts play */
	public void showLevelIntro()
	{
		clearWorld();
		inGame = false;
		frozen = true;
		roundOver = false;
		gameOver = false;
		gameEnded = false;
		levelWon = false;
		touchLocked = false;
		exiting = false;
		outroText = "";
		game.clearColor.set(game.bgColor);

		// Only level and bonus numbers are checked. bonusLevel is derived again from the number,
		// so a number that follows a bonus round is tested afresh.
		if (!endlessMode && !versusMode)
		{
			bonusLevel = BonusLevel.isBonusId(level);
			if (!bonusLevel && game.levelService.getLevel(level) == null)
			{
				// past the last level (after the credits): back to the level list
				frozen = false;
				roundOver = true;
				schedule(new BackToLevelsCallback(this), 0.2f);
				return;
			}
		}

		// Bonus index 1000 is the credits round, titled THANKS!.
		if (endlessMode)
			introText = "ENDLESS";
		else if (versusMode)
			introText = "VERSUS";
		else if (bonusLevel)
			introText = BonusLevel.toBonusIndex(level) == 1000 ? "THANKS!" : "BONUS";
		else
			introText = "LEVEL " + level;

		game.sounds.playSound(game.sounds.levelInOutSound);
		schedule(new StartRoundCallback(this), 1.2f);
	}

	/** builds the round of the current mode: the level's objects, or the mode controller's setup */
	public void buildLevelNodes()
	{
		activePiece = null;
		canLaunch = false;
		aiming = false;
		playTime = 0;
		launches = 0;
		// An extra try survives only into a level-mode round, and every other mode drops it.
		hasExtra = hasExtra && isLevelMode();
		drainRate = 1;

		if (bonusLevel)
		{
			game.bonusRound.levelNumber = BonusLevel.toBonusIndex(level);
			game.bonusRound.setup();
		}
		else if (endlessMode)
		{
			game.endlessSpawner.reset();
		}
		else if (versusMode)
		{
			versus.ended = false;
			versus.won = false;
			versus.reset();
		}
		else
		{
			// Order matters: loadLevel sets ballRadius, circleXYVelocity and ballsLeft, which
			// spawnBall reads.
			loadLevel();
			createWalls();
			spawnBall();
		}
	}

	/** the level's objects, as LevelEditorScreen.loadLevel builds them */
	void loadLevel()
	{
		levelData = game.levelService.getLevel(level);
		// With no saved level this returns before gravity and the round settings are set, and
		// nothing is spawned into the world.
		if (levelData == null)
			return;

		game.world.setGravity(new Vector2(0, levelData.gravity));

		for (LevelObject object : levelData.objects)
		{
			// Holes become CircleObjects from holePool. Every other type becomes a Chain, and only
			// CHAIN is built with initChain, which takes maxCircles.
			if (object.type == ObjectType.HOLE)
			{
				CircleObject hole = holePool.obtain();
				hole.immuneToGravity = object.isImmuneToGravity;
				hole.offset.set(object.offsetX, object.offsetY);
				hole.initWithRadius(object.x, object.y, object.vx, object.vy, object.width, object.gravityForce,
						object.gravityRadius, object.type);
				addMotion(hole, object);
				activeHoles.add(hole);
				continue;
			}

			Chain chain = chainPool.obtain();
			chain.immuneToGravity = object.isImmuneToGravity;
			chain.offset.set(object.offsetX, object.offsetY);
			if (object.type == ObjectType.CHAIN)
				chain.initChain(object.x, object.y, object.vx, object.vy, object.width, 0, object.angle, object.angleV,
						object.maxCircles, object.type, object.isBall);
			else
				chain.initSimple(object.x, object.y, object.vx, object.vy, object.width, 0, object.angle, object.angleV,
						object.type, object.isBall);
			addMotion(chain, object);
			if (object.isSwitcher)
				chain.setSwitcher(object.switchTime, object.switcherTypes);
			activeChains.add(chain);
		}

		ballRadius = levelData.circleRadius;
		timeLimit = levelData.launchTimer;
		timeLeft = timeLimit;
		circleXYVelocity = levelData.circleXYVelocity;
		globalTimer = levelData.globalTimer;
		ballsLeft = levelData.rings;

		// as many balls as the rings of all chains at least
		int sumCircles = 0;
		for (Chain chain : activeChains)
			if (chain.isChain())
				sumCircles += chain.maxCircles;
		// For example, rings 3 with chains of 2 and 4 rings gives ballsLeft 6.
		if (ballsLeft < sumCircles)
			ballsLeft = sumCircles;
	}

	/** drag axes, waypoints, rebirth and the rotation and spin lists of a level object */
	void addMotion(GameObject target, LevelObject object)
	{
		target.draggable = object.isDraggable;
		// draggableAxis 1 limits dragging to x and 2 to y. Any other value leaves both flags as
		// the pooled object already had them.
		if (object.draggableAxis == 1)
		{
			target.dragOnlyX = true;
			target.dragOnlyY = false;
		}
		else if (object.draggableAxis == 2)
		{
			target.dragOnlyX = false;
			target.dragOnlyY = true;
		}

		if (object.wayPoints != null)
		{
			for (Vector2 vector : object.wayPoints)
				target.addWaypointAt(vector.x, vector.y, false);
			target.wayPointVelocity = object.wayPointVelocity;
		}

		target.setReborn(object.isReborn, object.rebornTime);
		target.angleVelocityAutoIncrease = object.isAngleVelocityAutoIncrease;
		target.angleVelocityTimer = object.cAngleVelocityTimer;

		if (object.cRotations != null)
		{
			for (Float rotation : object.cRotations)
				target.pushAngle(rotation.floatValue());
			// Index 0 of each stack becomes the starting angle or spin.
			if (target.angleStack != null && target.angleStack.size() > 0)
				target.angle = target.angleStack.get(0);
		}

		if (object.cAngleVelocities != null)
		{
			for (Float spin : object.cAngleVelocities)
				target.pushAngleVelocity(spin.floatValue());
			if (target.angleVelocityStack != null && target.angleVelocityStack.size() > 0)
				target.angularVelocity = target.angleVelocityStack.get(0);
		}
	}

	/** play begins: input, timer, rules */
	public void startPlaying()
	{
		// Expects buildLevelNodes to have run already. Only flags and timers are reset here, and
		// timeLeft starts full again.
		frozen = false;
		roundOver = false;
		inGame = true;
		gameOver = false;
		gameEnded = false;
		levelAborted = false;
		touchLocked = false;
		introText = "";
		playTime = 0;
		timeLeft = timeLimit;
		resetTimer = 0.5f;
		swingState = 0;
		Gdx.input.setInputProcessor(this);
	}

	/** the field's walls, as in the editor: floor, top and both sides */
	public void createWalls()
	{
		BodyDef bd = new BodyDef();
		PolygonShape side = new PolygonShape();

		// setAsBox takes half sizes: 72 x 2 makes a 144 x 4 box centred at x 0, spanning x -72 to
		// 72. The floor's top face is at y -18.
		bd.position.set(0, -20);
		side.setAsBox(72, 2);
		game.world.createBody(bd).createFixture(side, 0).getBody().setUserData(new BodyConfig().asWall());

		bd.position.set(0, 140);
		game.world.createBody(bd).createFixture(side, 0).getBody().setUserData(new BodyConfig().asWall());

		// The side walls are 4 wide and 280 tall. Centred at x -2 and 74, their inner faces sit at
		// x 0 and 72.
		side.setAsBox(2, 140);
		bd.position.set(-2, 0);
		game.world.createBody(bd).createFixture(side, 0).getBody().setUserData(new BodyConfig().asWall());

		bd.position.set(74, 0);
		game.world.createBody(bd).createFixture(side, 0).getBody().setUserData(new BodyConfig().asWall());

		// Disposed once all four fixtures exist, since each fixture holds its own copy of the
		// shape.
		side.dispose();
	}

	/**
	 * A new ball rises from below the floor to the platform (BallReadyCallback then sets it sliding and
	 * lets it be launched). Where balls are counted, it shows how many are left with it; without
	 * balls left it comes dead and cannot be launched.
	 */
	public void spawnBall()
	{
		TrailObject ball = ballPool.obtain();
		// Starts at (36, -8), below the floor, and slides left or right at random at
		// circleXYVelocity.
		ball.initTrail(36f, -8f, AllRightGame.random.nextBoolean() ? circleXYVelocity : -circleXYVelocity, 0, ballRadius);

		boolean counted = !endlessMode && !versusMode;
		if (counted && ballsLeft <= 0)
		{
			ball.velocity.set(0, 0);
			ball.alive = false;
		}
		// A ball made when none are left is a sensor, so it touches nothing and cannot be
		// launched.
		Body body = createBallBody(ball, BodyType.KinematicBody, counted && ballsLeft <= 0);

		activePiece = ball;
		activeBalls.add(ball);
		canLaunch = false;
		// Without a global timer, each new ball restarts the launch timer at timeLimit.
		if (!globalTimer)
			timeLeft = timeLimit;

		Tween.to(body, BodyTweenAccessor.POSITION_XY, 0.5f).ease(Quad.INOUT)
				.target(36f, LevelEditorScreen.platformY + 1 + ballRadius).setCallback(new BallReadyCallback(this))
				.start(game.tweenManager);

		// Post-decrement: the ball shows the count before it is taken. ballsLeft 3 shows 3 and
		// leaves 2, and ballsLeft 0 shows 0 and leaves -1.
		if (counted)
			ball.setLevel(Math.max(ballsLeft--, 0));
	}

	/** the circle body of a ball (the menu's too), owned through its BodyConfig; a sensor ball touches nothing */
	public Body createBallBody(TrailObject ball, BodyType type, boolean sensor)
	{
		BodyDef def = new BodyDef();
		def.type = type;
		def.position.set(ball.position);
		Body body = game.world.createBody(def);

		if (circleShape == null)
			circleShape = new CircleShape();
		// The radius comes from shape.value, which pulseBall tweens, so the body takes the current
		// size.
		circleShape.setRadius(ball.shape.value);

		FixtureDef fixture = new FixtureDef();
		fixture.shape = circleShape;
		fixture.density = 0.1f;
		fixture.friction = 0;
		// No friction and restitution 1, so a bounce keeps the ball's speed.
		fixture.restitution = 1;
		fixture.isSensor = sensor;
		body.createFixture(fixture);

		ball.body = body;
		body.setUserData(new BodyConfig().asBall().setOwner(ball));
		return body;
	}

	/** the ball in play is resolved: the next one comes up */
	public void queueNextBall()
	{
		// Once the round is over no ball spawns, so the ball count stops changing.
		if (roundOver)
			return;
		aiming = false;
		spawnBall();
	}

	/** a ball leaves the game: its body is destroyed after the step, the ball goes back to the pool */
	public void removePiece(TrailObject piece)
	{
		Iterator<TrailObject> iterator = activeBalls.iterator();
		while (iterator.hasNext())
		{
			TrailObject ball = iterator.next();
			// Matched by instanceId. freeBall only queues the body, and DestroyQueuedBodies
			// destroys it after the step.
			if (ball.instanceId == piece.instanceId)
			{
				freeBall(ball);
				iterator.remove();
				break;
			}
		}
		// The ball in play is cleared as well, even if it was not found in activeBalls.
		if (activePiece != null && activePiece.instanceId == piece.instanceId)
			activePiece = null;
	}

	/**
	 * Tweens on the body and the shape are killed before the ball returns to the pool, so an old
	 * tween cannot move a reused ball.
	 */
	void freeBall(TrailObject ball)
	{
		if (ball.body != null)
		{
			game.tweenManager.killTarget(ball.body);
			bodies.add(ball.body);
		}
		game.tweenManager.killTarget(ball.shape);
		ballPool.free(ball);
	}

	/** every object back to its pool and every body out of the world (the walls too) */
	public void clearWorld()
	{
		aiming = false;
		canLaunch = false;

		// Bodies are not queued here, because the loop below destroys every body in the world
		// directly. Call this only outside world.step and contact callbacks, where Box2D forbids
		// destroying bodies.
		for (TrailObject ball : activeBalls)
		{
			if (ball.body != null)
				game.tweenManager.killTarget(ball.body);
			game.tweenManager.killTarget(ball.shape);
			ballPool.free(ball);
		}
		activeBalls.clear();
		activePiece = null;

		for (Chain chain : activeChains)
			chainPool.free(chain);
		activeChains.clear();

		for (CircleObject hole : activeHoles)
			holePool.free(hole);
		activeHoles.clear();

		for (TrailObject link : versus.links)
			ballPool.free(link);
		versus.links.clear();
		for (Chain chain : versus.chains)
			chainPool.free(chain);
		versus.chains.clear();

		// every body goes, so the queue is only emptied (a queued body must not be destroyed twice)
		bodies.clear();
		Array<Body> all = new Array<Body>();
		game.world.getBodies(all);
		for (Body b : all)
		{
			game.tweenManager.killTarget(b);
			game.world.destroyBody(b);
		}

		clearEffects();
	}

	// ---------------------------------------------------------------- play

	@Override
	public void fixedUpdate(float delta)
	{
		super.fixedUpdate(delta);

		// While frozen (the intro), physics, timers, object updates and rules all stop.
		if (frozen)
			return;

		// 6 velocity and 2 position iterations per step.
		game.world.step(delta, 6, 2);

		if (inGame && !roundOver)
		{
			playTime += delta;
			// the timer drains while the ball waits to be launched, or always with a global timer
			if (globalTimer || canLaunch)
			{
				// For example, drainRate 1 and a delta of 0.02 take 0.02 s off timeLeft. timeLeft
				// never goes below 0.
				timeLeft -= drainRate * delta;
				if (timeLeft <= 0)
					timeLeft = 0;
				spawnTimerParticles(delta);
			}
		}

		// Level and bonus rounds pass the field's x range, 2 to 70, to chains. Other modes pass
		// -1000 to 1000.
		int left = isLevelMode() || bonusLevel ? (int) FIELD_LEFT : -1000;
		int right = isLevelMode() || bonusLevel ? (int) FIELD_RIGHT : 1000;

		for (TrailObject ball : activeBalls)
		{
			ball.update(delta, (int) FIELD_LEFT, (int) FIELD_RIGHT, (int) FIELD_BOTTOM, (int) FIELD_TOP);
			ball.applyTween(game.elapsed, game.tweenManager);
			// The ball in play is never marked here. In level mode, updateLevelRules ends the game
			// when a launched ball goes out of bounds.
			if (ball.outOfBounds && ball != activePiece)
				ball.markedForRemoval = true;
		}

		for (Chain chain : activeChains)
		{
			chain.update(delta, left, right, (int) FIELD_BOTTOM, (int) FIELD_TOP);
			chain.applyTween(game.elapsed, game.tweenManager);
		}

		pulseTimer += delta;
		pulseFlag = false;
		// Holes emit their effect every 0.4 s, and pulseFlag is true for that one step only.
		if (pulseTimer >= 0.4f)
		{
			pulseFlag = true;
			pulseTimer = 0;
		}

		for (CircleObject hole : activeHoles)
		{
			hole.update(delta, (int) FIELD_LEFT, (int) FIELD_RIGHT, (int) FIELD_BOTTOM, (int) FIELD_TOP);
			hole.applyTween(game.elapsed, game.tweenManager);
			if (pulseFlag)
			{
				// A positive gravityForce uses the hole2 effects. A radius over 8 uses the big
				// variant.
				if (hole.gravityForce > 0)
					spawnEffect(hole.shape.value > 8 ? "particles/hole2_big" : "particles/hole2", hole.position, game.chainColor);
				else
					spawnEffect(hole.shape.value > 8 ? "particles/hole1_big" : "particles/hole1", hole.position, game.chainColor);
			}
		}

		if (inGame && !roundOver)
		{
			if (bonusLevel)
				game.bonusRound.update(delta);
			else if (endlessMode)
			{
				game.endlessSpawner.onTick(delta);
				game.endlessSpawner.updateSpawning(delta);
			}
			else if (versusMode)
				versus.update(delta);
			else
				updateLevelRules();
		}

		// sweep runs after the rules so objects marked during this step are freed now. Their
		// bodies are destroyed after the frame.
		sweep();

		if (bodies.size() > 0)
			Gdx.app.postRunnable(new DestroyQueuedBodies(this));
	}

	/** the level's win and lose rules (LevelEditorScreen.fixedUpdate / checkWin / ringsInsufficient) */
	void updateLevelRules()
	{
		// Loss checks come before the win check. A step that fills the last ring after the time
		// has run out counts as a loss.
		if (timeLeft <= 0)
		{
			endGame();
			return;
		}
		if (activePiece != null && activePiece.launched && activePiece.outOfBounds)
		{
			endGame();
			return;
		}
		if (ringsInsufficient())
		{
			endGame();
			return;
		}
		if (allChainsFull())
			finishLevel();
	}

	/**
	 * An empty activeChains counts as all full.
	 */
	boolean allChainsFull()
	{
		for (Chain chain : activeChains)
			if (!chain.isFull())
				return false;
		return true;
	}

	/** the balls left cannot fill the rings still empty */
	boolean ringsInsufficient()
	{
		int emptyRings = 0;
		for (Chain chain : activeChains)
			if (chain.isChain())
				emptyRings += chain.maxCircles - chain.links.size();

		int balls = Math.max(ballsLeft, 0);
		// The waiting ball counts only while alive and not attached. A dead ball spawned with none
		// left adds nothing.
		if (activePiece != null && activePiece.alive && !activePiece.attached)
			balls++;
		// For example, chains of 3 and 2 rings with one ring taken leave 4 empty. ballsLeft 2 plus
		// the waiting ball makes 3, and 3 < 4 loses the level.
		return balls < emptyRings;
	}

	/** removed chains and balls go back to their pools, their bodies are queued */
	void sweep()
	{
		Iterator<Chain> iter = activeChains.iterator();
		while (iter.hasNext())
		{
			Chain chain = iter.next();
			if (chain.markedForRemoval)
			{
				if (chain.body != null)
					bodies.add(chain.body);
				chainPool.free(chain);
				iter.remove();
			}
		}

		boolean activeRemoved = false;
		Iterator<TrailObject> iterBall = activeBalls.iterator();
		while (iterBall.hasNext())
		{
			TrailObject ball = iterBall.next();
			if (ball.markedForRemoval)
			{
				// Losing the ball in play brings the next one, but only while inGame, and
				// queueNextBall also checks roundOver.
				if (ball == activePiece)
				{
					activePiece = null;
					activeRemoved = true;
				}
				freeBall(ball);
				iterBall.remove();
			}
		}
		if (activeRemoved && inGame)
			queueNextBall();
	}

	void spawnTimerParticles(float delta)
	{
		if (activePiece == null || drainRate == 0)
			return;
		particleTimer += delta;
		if (particleTimer > 0.2f)
		{
			particleTimer = 0;
			// Same width as drawTimer: 5 s left of 10 gives 36 of 72 units. The max with 0.01
			// keeps a zero limit from dividing by zero.
			barWidth = timeLeft * 72 / Math.max(timeLimit, 0.01f);
			particlePos.set(activePiece.position.x - barWidth / 2, LevelEditorScreen.platformY + 0.5f);
			spawnTimerParticle();
			particlePos.set(activePiece.position.x + barWidth / 2, LevelEditorScreen.platformY + 0.5f);
			spawnTimerParticle();
		}
	}

	void spawnTimerParticle()
	{
		// Gray particles go with the gray bar of a global timer.
		if (!globalTimer)
			spawnEffect("particles/squares_falling", particlePos, game.chainColor);
		else
			spawnEffect("particles/squares_falling_gray", particlePos);
	}

	@Override
	public void lateUpdate(float delta)
	{
		super.lateUpdate(delta);
		// The aim rays are cast again every frame while aiming, not only on touch events.
		if (aiming)
			updateAim();
		updateHint(delta);
	}

	/** the drag hint of the first levels: a finger pulls from the waiting ball in the launch direction */
	void updateHint(float delta)
	{
		// The hint runs only on levels 1 and 4 in level mode, while the ball waits and the player
		// is not aiming.
		if (!inGame || !canLaunch || aiming || activePiece == null || (level != 1 && level != 4) || !isLevelMode()
				|| pullTimer <= 0)
			return;
		if (resetTimer > 0)
		{
			resetTimer -= delta;
			return;
		}
		if (swingState == 0)
		{
			dragStart.set(activePiece.position);
			pullPower = 0;
			swingState = 1;
		}
		else if (swingState == 1)
		{
			// With pullTimer 1.5, pullPower reaches 1 after 1.5 s.
			pullPower += delta / pullTimer;
			if (pullPower >= 1)
			{
				pullPower = 1;
				swingState = 2;
				// Holds at full pull for 0.6 s before the next swing.
				resetTimer = 0.6f;
			}
		}
		else
		{
			swingState = 0;
		}
		// At full pullPower the finger is 20 units above the ball.
		dragEnd.set(dragStart.x, dragStart.y + 20 * pullPower);
	}

	// ---------------------------------------------------------------- aiming and launch

	/** the launch direction and the three guide rays: the centre of the ball and both its sides */
	void updateAim()
	{
		if (activePiece == null || !canLaunch)
		{
			aiming = false;
			return;
		}
		// A drag shorter than 1 unit aims straight up.
		aimDirection.set(worldTouch).sub(touchStart);
		if (aimDirection.len2() < 1)
			aimDirection.set(0, 1);
		aimDirection.nor();
		// perpendicular is as long as the ball's radius, so the side rays start at the ball's
		// edges.
		perpendicular.set(-aimDirection.y, aimDirection.x).scl(activePiece.shape.value);

		// Cleared before each set of casts. drawGuides reads it for the guide colour.
		hitOther = false;
		aimStart.set(activePiece.position);
		// Each ray is 200 units long. Every hit point starts at its ray's end, so a ray that hits
		// nothing is drawn at full length.
		aimVector.set(aimDirection).scl(200).add(aimStart);
		firstHit.set(aimVector);
		game.world.rayCast(aimCallback, aimStart, aimVector);

		leftGuideStart.set(aimStart).add(perpendicular);
		leftGuideEnd.set(aimDirection).scl(200).add(leftGuideStart);
		secondHit.set(leftGuideEnd);
		game.world.rayCast(leftGuideCallback, leftGuideStart, leftGuideEnd);

		rightGuideStart.set(aimStart).sub(perpendicular);
		rightGuideEnd.set(aimDirection).scl(200).add(rightGuideStart);
		thirdHit.set(rightGuideEnd);
		game.world.rayCast(rightGuideCallback, rightGuideStart, rightGuideEnd);
	}

	/**
	 * Launches the ball in play: dirX 1 or -1 along (vX, vY) at its length * 0.05 (15..100), 0 straight
	 * up (LevelEditorScreen.launchBall).
	 */
	public void launchBall(int dirX, float vX, float vY)
	{
		if (activePiece == null || !canLaunch || !activePiece.alive || roundOver)
			return;

		canLaunch = false;
		aiming = false;
		// The rise and slide tweens on the body are killed before it turns dynamic, so the physics
		// alone moves it.
		game.tweenManager.killTarget(activePiece.body);
		activePiece.body.setType(BodyType.DynamicBody);
		activePiece.launched = true;
		// a launched ball flies on its own: no platform bounce, and it leaves a trail
		activePiece.trailing = true;

		switch (dirX)
		{
		case -1:
		case 1:
			tmpB.set(vX, vY);
			activePiece.velocity.set(vX, vY);
			activePiece.velocity.nor();
			// For example, a drag of (3, 4) arrives as (300, 400), length 500, speed 25. A drag of
			// 3 units or less gets 15, and one of 20 units or more gets 100.
			activePiece.velocity.scl(Math.min(100, Math.max(15, tmpB.len() * 0.05f)));
			activePiece.body.setLinearVelocity(activePiece.velocity);
			activePiece.velocity.set(0, 0);
			break;
		case 0:
			// dirX 0 launches straight up at speed 100.
			activePiece.body.setLinearVelocity(0, 100);
			break;
		default:
			break;
		}

		activePiece.setStrength(1);
		launches++;
		game.sounds.playSound(game.sounds.launchSound);
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button)
	{
		super.touchDown(screenX, screenY, pointer, button);
		// Only the first pointer with the left button starts aiming, and only while the ball waits
		// and input is not locked.
		if (pointer == 0 && button == Input.Buttons.LEFT && inGame && !roundOver && !touchLocked && canLaunch
				&& activePiece != null)
		{
			aiming = true;
			updateAim();
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer)
	{
		super.touchDragged(screenX, screenY, pointer);
		if (aiming && pointer == 0)
			updateAim();
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button)
	{
		super.touchUp(screenX, screenY, pointer, button);
		if (aiming && pointer == 0)
		{
			aiming = false;
			worldCamera.unproject(unprojectedTouch.set(screenX, screenY, 0));
			// A tmpA.x of 0 counts as a rightward drag (dirX 1). dirX only selects the launch
			// branch, and the drag vector sets the direction.
			tmpA.set(unprojectedTouch.x, unprojectedTouch.y).sub(touchStart);
			// a tap launches straight up; a drag along the drag, faster the longer it is
			if (tmpA.len() < 1.5f)
				launchBall(0, 0, 0);
			else
				launchBall(tmpA.x >= 0 ? 1 : -1, tmpA.x * 100, tmpA.y * 100);
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode)
	{
		super.keyUp(keycode);
		// R restarts through a 0.3 s fade to the background colour, and RestartCallback then calls
		// restart.
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
			abort();
		else if (keycode == Input.Keys.R && inGame && !roundOver)
			Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.3f).ease(Quad.INOUT).target(game.bgColor.r, game.bgColor.g, game.bgColor.b)
					.setCallback(new RestartCallback(this)).start(game.tweenManager);
		return true;
	}

	/** back or Escape in the game: the round is dropped and the menu comes back */
	public void abort()
	{
		// Further back presses are ignored until enter or startPlaying clear levelAborted.
		if (levelAborted)
			return;
		// Read before the flags change, so the best score and the test entry are stored only for a
		// round that was in progress.
		boolean wasPlaying = inGame && !roundOver;
		levelAborted = true;
		exiting = true;
		inGame = false;
		roundOver = true;
		aiming = false;
		canLaunch = false;
		roundToken++;
		if (wasPlaying)
		{
			if (endlessMode)
				storeEndlessBest();
			queueTestEntry("aborted");
		}
		// The mode flags drop only when the posted runnable runs, after this abort has used them.
		Gdx.app.postRunnable(new ClearModeFlags(this));
		schedule(new BackToMenuCallback(this), 0.1f);
	}

	/** plays the round again from its start (key R; RestartCallback after the flash) */
	public void restart()
	{
		if (levelAborted || !inGame || roundOver)
			return;
		queueTestEntry("restarted");
		roundToken++;
		inGame = false;
		roundOver = true;
		// Level mode replays through ReplayLevelCallback and other modes through
		// ReplayRoundCallback, both 0.1 s later and tied to the new token.
		schedule(isLevelMode() ? new ReplayLevelCallback(this) : new ReplayRoundCallback(this), 0.1f);
	}

	// ---------------------------------------------------------------- contacts

	@Override
	public void beginContact(Contact contact)
	{
		// Contacts between rounds are ignored.
		if (!inGame || roundOver)
			return;

		final BodyConfig c1 = (BodyConfig) contact.getFixtureA().getBody().getUserData();
		final BodyConfig c2 = (BodyConfig) contact.getFixtureB().getBody().getUserData();
		// Both bodies need a BodyConfig and an owner. Walls are the exception and need no owner.
		if (c1 == null || c2 == null || (c1.object == null && !c1.wall) || (c2.object == null && !c2.wall))
			return;

		// Branch order decides which rule applies: wall loss first, then attach to a chain, ball
		// against ball, enemy chain, and any other ball contact as a bounce.
		if ((c1.wall && c2.ball && !((TrailObject) c2.object).attached)
				|| (c2.wall && c1.ball && !((TrailObject) c1.object).attached))
		{
			// a ball that is not attached touching a wall is lost
			loseBall((TrailObject) (c1.ball ? c1.object : c2.object));
		}
		else if (c1.chain && c2.ball && c2.object.alive && !((TrailObject) c2.object).attached
				&& !((TrailObject) c2.object).attaching)
			chainTouched(c1, c2, true);
		else if (c2.chain && c1.ball && c1.object.alive && !((TrailObject) c1.object).attached
				&& !((TrailObject) c1.object).attaching)
			chainTouched(c2, c1, false);
		else if (c1.ball && c2.ball)
		{
			TrailObject ball1 = (TrailObject) c1.object;
			TrailObject ball2 = (TrailObject) c2.object;
			// two numbered balls touching lose the level, unless both are attached
			if (isLevelMode() && ball1.instanceId != ball2.instanceId && !(ball1.attached && ball2.attached)
					&& ball1.level > 0 && ball2.level > 0)
				endGame();
		}
		else if ((c1.ball && c2.object != null && c2.object.isEnemyChain())
				|| (c2.ball && c1.object != null && c1.object.isEnemyChain()))
		{
			// enemy chains block the way: the ball that touches one is lost
			TrailObject ball = (TrailObject) (c1.ball ? c1.object : c2.object);
			if (!ball.attached && ball.alive)
			{
				spawnEffect("particles/filled_enemy", ball.position);
				loseBall(ball);
			}
		}
		else if (c1.ball || c2.ball)
		{
			TrailObject ball = (TrailObject) (c1.ball ? c1.object : c2.object);
			// No bounce effect while a reborn obstacle is respawning.
			if (!ball.attached && (!c1.obstacle || !c1.object.reborn || !c1.object.isRespawning())
					&& (!c2.obstacle || !c2.object.reborn || !c2.object.isRespawning()))
			{
				// Falls back to the ball's centre when the manifold has no points.
				Vector2 point = contact.getWorldManifold() != null && contact.getWorldManifold().getPoints().length > 0
						? contact.getWorldManifold().getPoints()[0] : ball.position;
				// Against a chain the effect sits at the ball's centre, and elsewhere at the first
				// contact point.
				onBallBounce(ball, (c1.ball && c2.chain) || (c2.ball && c1.chain) ? ball.position : point);
			}
		}
	}

	/**
	 * A free ball touched a chain: a full chain takes no more balls, else the attach runs after the
	 * world step (AttachRingA and AttachRingB are its twins for either fixture of the contact).
	 */
	void chainTouched(BodyConfig chain, BodyConfig ball, boolean fixtureA)
	{
		// A ball touching a full live chain is marked and removed by sweep instead of attached.
		if (chain.object.alive && ((Chain) chain.object).isFull())
		{
			ball.object.alive = false;
			ball.object.markedForRemoval = true;
		}
		else
		{
			((TrailObject) ball.object).attaching = true;
			// attaching was set just before this, so later contacts of the same ball post no
			// second attach before this one runs.
			Gdx.app.postRunnable(fixtureA ? new AttachRingA(this, chain, ball) : new AttachRingB(this, chain, ball));
		}
	}

	/** a ball is lost: in a level that loses it, elsewhere the ball goes and the next comes */
	void loseBall(final TrailObject ball)
	{
		// Level, endless and versus rounds end here, so only bonus rounds just drop the ball.
		if (isLevelMode() || endlessMode || versusMode)
		{
			endGame();
			return;
		}
		// A ball that is already dead is not marked again.
		if (!ball.alive)
			return;
		ball.alive = false;
		ball.markedForRemoval = true;
	}

	@Override
	public void endContact(Contact contact)
	{
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold)
	{
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse)
	{
		if (!inGame || roundOver)
			return;

		final BodyConfig c1 = (BodyConfig) contact.getFixtureA().getBody().getUserData();
		final BodyConfig c2 = (BodyConfig) contact.getFixtureB().getBody().getUserData();
		if (c1 == null || c2 == null)
			return;

		// postSolve repeats every step while bodies touch. The alive and collidedFlag checks skip
		// balls already handled.
		if (c1.obstacle && c2.ball && c1.object != null && c2.object != null && !((TrailObject) c2.object).attached
				&& c2.object.alive && !((TrailObject) c2.object).collidedFlag)
			obstacleHit(contact.getFixtureA(), c1, c2, true);
		else if (c2.obstacle && c1.ball && c1.object != null && c2.object != null
				&& !((TrailObject) c1.object).attached && c1.object.alive && !((TrailObject) c1.object).collidedFlag)
			obstacleHit(contact.getFixtureB(), c2, c1, false);
	}

	/**
	 * A free ball hit a collision chain (the obstacle's fixture given). The runnables of the
	 * contact's first fixture (the Remove...A classes) and of its second (Remove...B) are twins.
	 */
	void obstacleHit(Fixture fixture, final BodyConfig obstacleConfig, BodyConfig ballConfig, boolean fixtureA)
	{
		final Chain obstacle = (Chain) obstacleConfig.object;
		// Below, a collision-chain bounce under downward gravity doubles the velocity, for example
		// (3, -10) becomes (6, -20).
		final TrailObject ball = (TrailObject) ballConfig.object;

		// a bounce off a collision chain with gravity pointing down doubles the ball's speed
		if (obstacle.isCollisionType() && game.world.getGravity().y < 0)
			ball.body.setLinearVelocity(ball.body.getLinearVelocity().scl(2));

		if (obstacle.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE)
		{
			// The obstacle's first fixture becomes a sensor at once so it stops colliding. Bodies
			// and list entries are removed later by the posted runnables.
			fixture.getBody().getFixtureList().get(0).setSensor(true);
			Gdx.app.postRunnable(fixtureA ? new RemoveExplodingChainA(this, obstacleConfig, ballConfig)
					: new RemoveExplodingChainB(this, obstacleConfig, ballConfig));
			killBall(ball);
			Gdx.app.postRunnable(fixtureA ? new RemoveBallOnExplodingChainA(this, ball) : new RemoveBallOnExplodingChainB(this, ball));
		}
		else if (obstacle.reborn && obstacle.objectType == ObjectType.COLLISION_CHAIN)
		{
			fixture.getBody().getFixtureList().get(0).setSensor(true);
			killBall(ball);
			Gdx.app.postRunnable(fixtureA ? new RemoveBallOnRebornChainA(this, ball) : new RemoveBallOnRebornChainB(this, ball));
		}
		else if (obstacle.objectType == ObjectType.COLLISION_DYNAMIC)
		{
			fixture.getBody().getFixtureList().get(0).setSensor(true);
			// In bonus rounds the ball stays alive, and collidedFlag alone stops further postSolve
			// hits. Elsewhere a non-reborn dynamic chain becomes a dynamic body after the step,
			// and a reborn one kills the ball.
			if (bonusLevel)
			{
				// the bonus round counts the hit and takes the ball itself
				ball.collidedFlag = true;
				Gdx.app.postRunnable(fixtureA ? new RemoveBonusChainA(this, obstacleConfig, ballConfig)
						: new RemoveBonusChainB(this, obstacleConfig, ballConfig));
			}
			else if (!obstacle.reborn)
				Gdx.app.postRunnable(() -> makeDynamic(obstacle));
			else
			{
				killBall(ball);
				Gdx.app.postRunnable(fixtureA ? new RemoveBallOnRebornDynamicA(this, ball) : new RemoveBallOnRebornDynamicB(this, ball));
			}
		}
	}

	/** the ball dies on an obstacle: it stops counting, and when it was the ball in play the next one comes */
	void killBall(final TrailObject ball)
	{
		ball.alive = false;
		ball.body.getFixtureList().get(0).setSensor(true);
		// Checked again when the runnable runs, since sweep or attachRing may already have
		// replaced activePiece.
		if (ball == activePiece)
			Gdx.app.postRunnable(() -> {
				if (ball == activePiece && !roundOver)
					queueNextBall();
			});
	}

	void makeDynamic(Chain obstacle)
	{
		// Skips a chain that is no longer in activeChains, for example one swept since the
		// contact.
		if (obstacle.body != null && activeChains.contains(obstacle))
			obstacle.body.setType(BodyType.DynamicBody);
	}

	/**
	 * The ball joins the chain as one of its rings (LevelEditorScreen.tryAttach); the mode scores it,
	 * and the next ball comes unless the level is won. A ball that cannot take a ring (it would
	 * overlap one) is lost.
	 */
	public void attachRing(Chain chain, TrailObject ball, Vector2 hitPoint)
	{
		// The posted attach can arrive after the round ended or after the ball or chain left play.
		// Each of these returns without change.
		if (roundOver || !inGame || ball.body == null || chain.body == null || ball.attached
				|| !activeBalls.contains(ball) || !activeChains.contains(chain))
			return;
		ball.attaching = false;
		if (!ball.alive)
			return;

		// explode() runs for every live ball that gets this far, whether or not it takes a ring.
		ball.explode();

		// Only a launched ball can take a ring. A waiting ball touching a chain fails and is lost.
		if (ball.launched && chain.attachLink(ball, hitPoint))
		{
			ball.velocity.set(0, 0);
			ball.body.setLinearVelocity(0, 0);
			ball.body.getFixtureList().get(0).setSensor(true);

			// One note per ring count, from C3 for the first ring to C4 for the eighth. A ninth
			// ring or later plays none.
			switch (chain.links.size())
			{
			case 1: game.sounds.playSound(game.sounds.attachC3Sound); break;
			case 2: game.sounds.playSound(game.sounds.attachD3Sound); break;
			case 3: game.sounds.playSound(game.sounds.attachE3Sound); break;
			case 4: game.sounds.playSound(game.sounds.attachF3Sound); break;
			case 5: game.sounds.playSound(game.sounds.attachG3Sound); break;
			case 6: game.sounds.playSound(game.sounds.attachA3Sound); break;
			case 7: game.sounds.playSound(game.sounds.attachB3Sound); break;
			case 8: game.sounds.playSound(game.sounds.attachC4Sound); break;
			default: break;
			}

			chain.onLinkAttached();
			// The effect goes at the hit point when one is given. AttachRingB passes null, so the
			// effect sits on the ball.
			spawnEffect("particles/attached", hitPoint == null ? ball.position : hitPoint, ball.position, game.chainColor);
			if (chain.isFull())
				game.sounds.playSound(game.sounds.filledSound);

			if (endlessMode)
				game.endlessSpawner.scoreCollision(ball, chain);
			else if (versusMode)
				versus.onHit(ball, chain);
			else if (bonusLevel)
				game.bonusRound.onBonusHit(ball, chain);

			// Only the ball in play advances the round. Other attached balls only score.
			if (ball == activePiece)
			{
				if (isLevelMode() && allChainsFull())
					finishLevel();
				else
					queueNextBall();
			}
		}
		else
		{
			// In level mode a failed attach loses the level. Otherwise sweep removes the ball.
			ball.alive = false;
			if (isLevelMode())
				endGame();
			else
				ball.markedForRemoval = true;
		}
	}

	public void onBallBounce(TrailObject ball, Vector2 hitPoint)
	{
		spawnEffect("particles/bounce", hitPoint, game.chainColor);
		pulseBall(ball);
		game.sounds.playSound(game.sounds.bounceSound);
		game.screenShake.shake(5, 0.5f, 1, 1);
	}

	/** squash, grow and back (PulseEndCallback ends it) */
	public void pulseBall(TrailObject ball)
	{
		// One pulse at a time. PulseEndCallback clears animating when the pulse ends.
		if (ball.shape.animating)
			return;
		float original = ball.shape.value;
		ball.shape.animating = true;
		// For example, radius 2 goes to 1, then 3, then back to 2 over 0.3 s.
		Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(Sine.INOUT).target(original / 2).start(game.tweenManager);
		Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(Sine.INOUT).delay(0.1f).target(original * 1.5f).start(game.tweenManager);
		Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(Sine.INOUT).delay(0.2f).target(original).setUserData(ball)
				.setCallback(new PulseEndCallback(this)).start(game.tweenManager);
	}

	// ---------------------------------------------------------------- ends of a round

	/** every ring of the level is taken */
	void finishLevel()
	{
		// roundOver makes win, loss and abort each take effect at most once per round.
		if (roundOver)
			return;
		roundOver = true;
		canLaunch = false;
		aiming = false;
		levelWon = true;

		game.settings.markLevelCompleted(level);
		AllRightGame.gameServices.unlockLevel(level);
		// GameStateService's own rule (updateProgress): all levels up to maxLevel done unlock one more
		if (game.settings.countCompletedLevels() > game.settings.getCompletedLevelsAggregated())
			game.settings.setCompletedLevelsAggregated(game.settings.countCompletedLevels());
		// For example, maxLevel 10 with 10 levels completed raises it to 11. maxLevel never rises
		// past 70.
		if (game.settings.getCompletedLevelsAggregated() >= game.settings.getMaxLevel() && game.settings.getMaxLevel() < 70)
			game.settings.setMaxLevel(game.settings.getMaxLevel() + 1);
		game.levelService.updateBestTime(level, playTime);
		// The current level moves on only if a next level exists.
		game.settings.setCurrentLevel(game.levelService.hasLevel(level + 1) ? level + 1 : level);
		queueTestEntry("won");

		game.sounds.playSound(game.sounds.winSound);
		flash(game.colorSecond, new LevelOutroCallback(this));
	}

	/** a bonus round (or the credits) ends; BonusLevel calls it with true when its count is done */
	public void startRound(boolean won)
	{
		if (!won)
		{
			endGame();
			return;
		}
		// A win after the round ended is ignored. A loss goes to endGame, which has its own guard.
		if (roundOver)
			return;
		roundOver = true;
		canLaunch = false;
		aiming = false;
		levelWon = true;
		game.bonusRound.active = false;
		// The credits round (bonus index 1000) is never marked completed.
		if (BonusLevel.toBonusIndex(level) != 1000)
			game.settings.markLevelCompleted(level);
		queueTestEntry("won");
		game.sounds.playSound(game.sounds.winSound);
		flash(game.colorSecond, new LevelOutroCallback(this));
	}

	/** the round is lost (or, in endless and versus, over) */
	public void endGame()
	{
		if (roundOver)
			return;
		roundOver = true;
		canLaunch = false;
		aiming = false;
		levelWon = false;
		game.sounds.playSound(game.sounds.gameOverSound);
		game.screenShake.shake(10, 0.6f, 1, 1);

		if (endlessMode)
		{
			game.endlessSpawner.active = false;
			boolean best = storeEndlessBest();
			queueTestEntry("game over");
			game.showMessage((best ? "NEW BEST " : "SCORE ") + game.endlessSpawner.score, game.messageColor, 2f);
			flash(game.enemyColor, null);
			// The clock reset comes at 1 s and the menu at 2.5 s, both through schedule, so an
			// abort in between cancels them.
			schedule(new EndlessOverCallback(this), 1f);
			schedule((type, source) -> {
				Gdx.app.postRunnable(new ClearModeFlags(GameScreen.this));
				new BackToMenuCallback(GameScreen.this).onEvent(type, source);
			}, 2.5f);
		}
		else if (versusMode)
		{
			versus.active = false;
			versus.sendClear();
			queueTestEntry("lost");
			Gdx.app.postRunnable(new ShowLostMessage(this));
			flash(game.enemyColor, new VersusLostCallback(this));
			// The state change comes at 1.5 s, after the 0.8 s flash has ended.
			schedule((type, source) -> game.stateMachine.changeState(game.stateMachine.endState), 1.5f);
		}
		else
		{
			if (bonusLevel)
				game.bonusRound.active = false;
			queueTestEntry("lost");
			// afterLoss runs when the flash ends, unless the round token changed meanwhile.
			flash(game.enemyColor, (type, source) -> afterLoss());
		}
	}

	/**
	 * After a lost level or bonus round: the one more try of a rewarded video plays the level again
	 * (ExtraTryCallback); without it a level offers the video, and otherwise, or on NO (handed to the
	 * game's thread, as a native dialog answers on Android's UI thread), the outro comes.
	 */
	public void afterLoss()
	{
		// An aborted round skips all of this, because the menu is already scheduled.
		if (levelAborted)
			return;
		// The extra try runs at once, not through schedule.
		if (hasExtra)
			new ExtraTryCallback(this).onEvent(TweenCallback.COMPLETE, null);
		else if (isLevelMode() && AllRightGame.platformServices.isEnabled())
			AllRightGame.showNativeDialog("One more try", "Watch a video to play this level again?", "YES", "NO", null,
					new ScreenListener()
					{
						public void onShow()
						{
							game.showRewardAd(true, game.videoRewardHandler, AllRightGame.REQUEST_VIDEO);
						}

						public void onHide()
						{
							Gdx.app.postRunnable(() -> new LevelOutroCallback(GameScreen.this).onEvent(TweenCallback.COMPLETE, null));
						}

						// Dismissing the dialog counts as NO.
						public void onDispose()
						{
							onHide();
						}
					});
		else
			new LevelOutroCallback(this).onEvent(TweenCallback.COMPLETE, null);
	}

	/** the background flashes in the colour, then fades back; the callback runs at the end */
	void flash(Color color, TweenCallback callback)
	{
		// Any running tween on clearColor, such as an earlier flash or the R fade, is killed so
		// only this flash drives the colour.
		game.tweenManager.killTarget(game.clearColor);
		game.clearColor.set(color.r, color.g, color.b, 1);
		// The token is captured so a flash that outlives its round does not run the callback.
		final int token = roundToken;
		Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.8f).ease(Sine.INOUT).target(game.bgColor.r, game.bgColor.g, game.bgColor.b)
				.setCallback((type, source) -> {
					if (callback != null && token == roundToken)
						callback.onEvent(type, source);
				}).start(game.tweenManager);
	}

	/**
	 * After a level or a bonus round: the full-screen ad, then the result state, or straight on to
	 * the next level after a bonus round and to the credits after the last level (NextLevelCallback).
	 */
	public void showLevelOutro()
	{
		// touchLocked stops aiming, and inGame false stops the rule updates during the outro.
		touchLocked = true;
		inGame = false;
		if (bonusLevel)
			outroText = levelWon ? "BONUS DONE" : "BONUS FAILED";
		else
			outroText = levelWon ? "LEVEL " + level + " DONE" : "LEVEL " + level + " FAILED";

		boolean credits = bonusLevel && BonusLevel.toBonusIndex(level) == 1000;
		if (!credits)
			schedule(new FullAdCallback(this), 0.4f);

		// A won bonus round or a won last level goes straight on. Every other outro leaves the
		// round at 1.4 s and shows the result at 1.5 s.
		if (levelWon && (bonusLevel || level == game.levelService.maxLevel))
			schedule(new NextLevelCallback(this), 1.5f);
		else
		{
			schedule(new LeaveRoundCallback(this), 1.4f);
			schedule(new ShowResultCallback(this), 1.5f);
		}
	}

	/** the endless score becomes the best when it beats it, and goes to the leaderboard */
	boolean storeEndlessBest()
	{
		// Only a strictly higher score replaces the best and is reported. A tie returns false.
		if (game.endlessSpawner.score > game.settings.getArcadeBestScore())
		{
			game.settings.setArcadeBestScore(game.endlessSpawner.score);
			AllRightGame.gameServices.reportScore(AllRightGame.LEADERBOARD_ENDLESS, game.endlessSpawner.score);
			return true;
		}
		return false;
	}

	/** the play-test record of the round, queued and uploaded */
	void queueTestEntry(String result)
	{
		TestEntry entry = new TestEntry();
		entry.buildId = AllRightGame.platformServices.getVersion();
		if (endlessMode)
		{
			entry.type = "endless";
			entry.level = 0;
			entry.score = (float) game.endlessSpawner.score;
			entry.best = (float) Math.max(game.settings.getArcadeBestScore(), game.endlessSpawner.score);
		}
		else if (versusMode)
		{
			entry.type = "versus";
			entry.level = 0;
			entry.score = (float) versus.score;
			entry.best = 0f;
		}
		else
		{
			entry.type = "level";
			entry.level = level;
			entry.score = playTime;
			entry.best = game.levelService.getBestTime(level);
		}
		entry.levelMsg = (bonusLevel ? "bonus " : "level ") + level + " " + result;
		// playTime is rounded to one decimal, for example "won after 4 balls in 12.3 s" for a
		// playTime of 12.34.
		entry.message = result + " after " + launches + " balls in " + Math.round(playTime * 10) / 10f + " s";
		Date now = new Date();
		// Locale.US keeps the date digits ASCII whatever the device locale.
		entry.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
		entry.timestamp = "" + now.getTime();
		// The entry is added while holding testList's lock, the same lock any other user of the
		// list takes.
		synchronized (game.testUploader.testList)
		{
			game.testUploader.testList.entries.add(entry);
		}
		game.testUploader.upload();
	}

	// ---------------------------------------------------------------- drawing

	@Override
	public void render(float delta)
	{
		super.render(delta);

		game.screenShake.update(worldCamera);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Versus draws its own items first, under everything else.
		if (versusMode && !frozen)
		{
			shapeRenderer.setProjectionMatrix(worldCamera.combined);
			versus.render(delta);
		}

		// Draw order sets the layering: holes under chains, chains under balls, and the timer and
		// guides on top.
		drawHoles();
		drawChains();
		drawBalls();
		drawTimer();
		drawGuides();

		this.render(delta, false);
	}

	void drawHoles()
	{
		if (activeHoles.isEmpty())
			return;
		shapeRenderer.setProjectionMatrix(worldCamera.combined);
		shapeRenderer.identity();
		shapeRenderer.begin(ShapeType.Line);
		shapeRenderer.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, 1);
		// The outline marks the gravity radius beyond the hole's edge.
		for (CircleObject hole : activeHoles)
			shapeRenderer.circle(hole.position.x, hole.position.y, hole.gravityRadius + hole.shape.value, 30);
		shapeRenderer.end();

		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();
		for (CircleObject hole : activeHoles)
		{
			// A negative gravityForce draws in repelColor, and any other value in enemyColor.
			Color color = hole.gravityForce < 0 ? game.repelColor : game.enemyColor;
			batch.setColor(color.r, color.g, color.b, 1);
			batch.draw(game.assets.menuCircleTexture, hole.position.x - hole.shape.value, hole.position.y - hole.shape.value,
					hole.shape.value * 2, hole.shape.value * 2);
		}
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}

	Color chainColor(Chain chain)
	{
		// Enemy is checked first, then collision types with reborn ahead of the dynamic kinds.
		// Plain chains use their own colour, or colorAccent when they have none.
		if (chain.isEnemyChain())
			return game.enemyColor;
		if (chain.isCollisionType())
		{
			if (chain.reborn)
				return game.rebornColor;
			if (chain.objectType == ObjectType.COLLISION_DYNAMIC)
				return game.dynamicColor;
			if (chain.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE)
				return game.explodeColor;
			return game.grayColor;
		}
		return chain.color != null ? chain.color : game.colorAccent;
	}

	void drawChains()
	{
		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();
		for (Chain chain : activeChains)
		{
			// Circular chains are drawn as discs from the texture, the others as capsules below.
			// Respawning chains are hidden.
			if (!chain.circular || chain.isRespawning())
				continue;
			Color color = chainColor(chain);
			batch.setColor(color.r, color.g, color.b, 1);
			// force is added as a draw offset, as the ring-count label does in clearScreen.
			batch.draw(game.assets.menuCircleTexture, chain.position.x - chain.width + chain.force.x,
					chain.position.y - chain.width + chain.force.y, chain.width * 2, chain.width * 2);
		}
		batch.setColor(1, 1, 1, 1);
		batch.end();

		shapeRenderer.setProjectionMatrix(worldCamera.combined);
		shapeRenderer.begin(ShapeType.Filled);
		for (Chain chain : activeChains)
		{
			if (chain.circular || chain.isRespawning())
				continue;
			Color color = chainColor(chain);
			// a ring chain pulses when a ball joins it (its cooldown runs from 1 to 0)
			float thickness = chain.isChain() ? 0.8f + Math.max(chain.cooldown, 0) * 0.6f : 0.8f;
			// For example, cooldown 1 makes a ring chain 1.4 thick, and a cooldown of 0 or less
			// makes it 0.8.
			shapeRenderer.setColor(color.r, color.g, color.b, 1);
			shapeRenderer.identity();
			shapeRenderer.translate(chain.position.x, chain.position.y, 0);
			shapeRenderer.rotate(0, 0, 1, chain.rotation);
			shapeRenderer.rect(-chain.width / 2 + chain.offset.x, -thickness / 2 + chain.offset.y, chain.width, thickness);
			shapeRenderer.circle(-chain.width / 2 + chain.offset.x, chain.offset.y, thickness / 2, 12);
			shapeRenderer.circle(chain.width / 2 + chain.offset.x, chain.offset.y, thickness / 2, 12);
		}
		shapeRenderer.end();
		shapeRenderer.identity();
	}

	void drawBalls()
	{
		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();
		for (TrailObject ball : activeBalls)
		{
			// the trail of a flying ball: its last positions, fading
			if (ball.trail != null && ball.trailing && !ball.attached)
			{
				for (int i = 0; i < ball.trail.size(); i++)
				{
					Vector2 point = ball.trail.get(i);
					// With 4 trail points, size and alpha scale by 0.25, 0.5, 0.75 and 1 from
					// index 0 up.
					float k = (i + 1f) / ball.trail.size();
					float size = ball.shape.value * k;
					batch.setColor(game.trailColor.r, game.trailColor.g, game.trailColor.b, 0.4f * k);
					batch.draw(game.assets.ballTexture, point.x - size, point.y - size, size * 2, size * 2);
				}
			}
			// A dead ball that is not attached draws gray.
			Color color = ball.alive || ball.attached ? game.chainColor : game.grayColor;
			batch.setColor(color.r, color.g, color.b, 1);
			batch.draw(game.assets.ballTexture, ball.position.x - ball.shape.value, ball.position.y - ball.shape.value,
					ball.shape.value * 2, ball.shape.value * 2);
		}
		batch.setColor(1, 1, 1, 1);
		batch.end();
	}

	/** the launch timer under the waiting ball: it shrinks as the time runs out */
	void drawTimer()
	{
		if (!inGame || roundOver || activePiece == null || timeLimit <= 0)
			return;
		barWidth = timeLeft * 72 / timeLimit;
		Color color = globalTimer ? game.grayColor : game.chainColor;
		// Below a quarter of the limit the bar blinks. blinkTimer.value 0 gives alpha 0.4 and 1
		// gives full. With a limit of 8 s, the bar blinks under 2 s.
		float alpha = timeLeft < timeLimit * 0.25f ? 0.4f + 0.6f * blinkTimer.value : 1;
		shapeRenderer.setProjectionMatrix(worldCamera.combined);
		shapeRenderer.identity();
		shapeRenderer.begin(ShapeType.Filled);
		shapeRenderer.setColor(color.r, color.g, color.b, alpha);
		shapeRenderer.rect(activePiece.position.x - barWidth / 2, LevelEditorScreen.platformY - 1, barWidth, 2);
		shapeRenderer.end();
	}

	/** while aiming, the three guides to their first hits; the drag hint on the first levels */
	void drawGuides()
	{
		shapeRenderer.setProjectionMatrix(worldCamera.combined);
		shapeRenderer.identity();
		if (aiming && activePiece != null)
		{
			// When hitOther is set, all three guides use colorAccent.
			Color color = hitOther ? game.colorAccent : game.chainColor;
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.setColor(color.r, color.g, color.b, 0.8f);
			shapeRenderer.line(aimStart.x, aimStart.y, firstHit.x, firstHit.y);
			shapeRenderer.setColor(color.r, color.g, color.b, 0.35f);
			shapeRenderer.line(leftGuideStart.x, leftGuideStart.y, secondHit.x, secondHit.y);
			shapeRenderer.line(rightGuideStart.x, rightGuideStart.y, thirdHit.x, thirdHit.y);
			shapeRenderer.end();
			shapeRenderer.begin(ShapeType.Filled);
			shapeRenderer.setColor(color.r, color.g, color.b, 0.5f);
			shapeRenderer.circle(firstHit.x, firstHit.y, activePiece.shape.value, 20);
			shapeRenderer.end();
		}
		else if (swingState == 1 && inGame && canLaunch)
		{
			// The hint is drawn only mid-pull (swingState 1), not during the hold.
			shapeRenderer.begin(ShapeType.Line);
			shapeRenderer.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, 0.5f);
			shapeRenderer.line(dragStart.x, dragStart.y, dragEnd.x, dragEnd.y);
			shapeRenderer.end();
			batch.setProjectionMatrix(worldCamera.combined);
			batch.begin();
			batch.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, 0.8f);
			batch.draw(game.assets.fingerTexture, dragEnd.x - 2, dragEnd.y - 6, 6, 6);
			batch.setColor(1, 1, 1, 1);
			batch.end();
		}
	}

	/** the texts: titles, the rings still needed, the balls' numbers and the mode's score */
	@Override
	public void clearScreen(float delta)
	{
		super.clearScreen(delta);

		batch.setProjectionMatrix(uiCamera.combined);
		batch.begin();
		batch.setShader(game.fontShader);
		game.fontShader.setUniformf("Alpha", timeScale);

		fontE.setColor(game.textColor.r, game.textColor.g, game.textColor.b, 1);
		for (Chain chain : activeChains)
		{
			// UI text uses 10 pixels per world unit. A chain at (30, 50) with no force is labelled
			// at (280, 540).
			if (chain.maxCircles > chain.links.size())
				fontE.draw(batch, "" + (chain.maxCircles - chain.links.size()), (chain.position.x + chain.force.x) * 10 - 20,
						(chain.position.y + chain.force.y) * 10 + 40);
		}

		fontC.setColor(game.textColor.r, game.textColor.g, game.textColor.b, 1);
		for (TrailObject ball : activeBalls)
		{
			if (ball.level > 0 && ball.strength > 0 && !ball.attached)
			{
				// The label fades with strength, capped at 1. Alpha is restored to timeScale after
				// the loop.
				game.fontShader.setUniformf("Alpha", Math.min(1, ball.strength));
				// Numbers of two digits shift 16 more pixels left.
				fontC.draw(batch, "" + ball.level, ball.position.x * 10 - 13 - (ball.level >= 10 ? 16 : 0),
						ball.position.y * 10 + 60);
			}
		}
		game.fontShader.setUniformf("Alpha", timeScale);

		if (isLevelMode() && !frozen && level > 0)
		{
			fontD.setColor(game.chainColor.r, game.chainColor.g, game.chainColor.b, 1);
			fontD.draw(batch, "LEVEL " + level, 30, game.screenHeight - 30);
		}

		// While frozen the intro title shows, after the round the outro, and otherwise nothing.
		String title = frozen ? introText : roundOver ? outroText : "";
		if (title != null && title.length() > 0)
			drawCentered(fontH, title, frozen ? game.screenHeight / 2 + 60 : game.screenHeight * 0.72f, game.chainColor);

		batch.setShader(null);
		batch.end();

		if (!frozen)
		{
			if (bonusLevel)
				game.bonusRound.render(delta);
			else if (endlessMode)
				game.endlessSpawner.drawScore(delta);
			else if (versusMode)
				versus.renderScore(delta);
		}
	}

	void drawCentered(BitmapFont font, String text, float y, Color color)
	{
		font.setColor(color.r, color.g, color.b, 1);
		layout.setText(font, text);
		// Centred on x 360 of the UI camera.
		font.draw(batch, text, 360 - layout.width / 2, y);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// Box2D shapes hold native memory and need an explicit dispose.
		if (circleShape != null)
			circleShape.dispose();
	}
}
