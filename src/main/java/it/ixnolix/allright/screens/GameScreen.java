package it.ixnolix.allright.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Pool;

import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.CircleObject;
import it.ixnolix.allright.objects.TrailObject;

import java.util.ArrayList;

/**
 * The play screen: levels, endless, bonus rounds and versus matches. Its pools, tween callbacks,
 * ray casts and contact runnables are the GameScreen$N classes.
 */
public class GameScreen extends AbstractScreen implements ContactListener
{
	@SuppressWarnings("unchecked")
	public Pool<Chain> circlePool = new GameScreen$1(this, 50);
	@SuppressWarnings("unchecked")
	public Pool<TrailObject> ballPool = new GameScreen$12(this, 100);
	@SuppressWarnings("unchecked")
	public Pool<CircleObject> blockPool = new GameScreen$23(this, 20);

	public ArrayList<Chain> circleBodies = new ArrayList<Chain>();
	public ArrayList<TrailObject> activeBalls = new ArrayList<TrailObject>();
	public ArrayList<CircleObject> blockBodies = new ArrayList<CircleObject>();
	/** bodies to destroy after the world step */
	public ArrayList<Body> bodies = new ArrayList<Body>();
	public TrailObject activePiece;

	public int level, ballsLeft, swingState;
	public boolean bonusLevel, endlessMode, bombActive, globalTimer, hasExtra;
	public boolean inGame, frozen, disposed, gameOver, gameEnded, levelAborted, exiting2;
	public boolean canOpenMap, inputLocked2, cameraReset, hitOther;
	public float ballRadius, circleXYVelocity, bestTime, cameraY2, drainRate, cooldown, clockY, paletteTimer;
	public float resetTimer, pullTimer, pullPower;
	public Color clockValues2 = new Color(), armTint = new Color();

	public Vector2 aimStart = new Vector2(), aimVector = new Vector2(), dragStart = new Vector2(), dragEnd = new Vector2();
	public Vector2 leftGuideStart = new Vector2(), leftGuideEnd = new Vector2(), rightGuideStart = new Vector2(),
			rightGuideEnd = new Vector2();
	public Vector2 firstHit = new Vector2(), secondHit = new Vector2(), thirdHit = new Vector2();
	public Vector2 normalScratch = new Vector2(), normalScratch2 = new Vector2(), normalScratch3 = new Vector2();
	public Vector2 clockStart = new Vector2(), clockEnd = new Vector2();

	public TweenCallback hitTween = new GameScreen$10(this);
	public RayCastCallback aimCallback = new GameScreen$22(this);
	public RayCastCallback leftGuideCallback = new GameScreen$24(this);
	public RayCastCallback rightGuideCallback = new GameScreen$25(this);

	public GameScreen(AllRightGame game)
	{
		super(game);
	}

	public void attachRing(Chain chain, TrailObject ball, Vector2 hitPoint)
	{
	}

	public void buildLevelNodes()
	{
	}

	public void clearWorld()
	{
	}

	public void createWalls()
	{
	}

	public void endGame()
	{
	}

	public void queueNextBall()
	{
	}

	public void removePiece(TrailObject piece)
	{
	}

	public void restart()
	{
	}

	public void showLevelIntro()
	{
	}

	public void showLevelOutro()
	{
	}

	public void spawnBall()
	{
	}

	public void startPlaying()
	{
	}

	public void startRound(boolean won)
	{
	}

	@Override
	public void beginContact(Contact contact)
	{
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
	}
}
