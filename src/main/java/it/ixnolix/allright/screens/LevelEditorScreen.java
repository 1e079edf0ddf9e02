/*
 * Edits, test-plays and saves game levels on one screen. Key and mouse input build and change the
 * chains, collision obstacles and holes kept in the chains and holes lists, and each of these has
 * a Box2D body in game.world; render and clearScreen draw them with a creation preview, labels and
 * a grid. Test play runs in the same screen: spawnBall sets a kinematic ball on the platform, a
 * tap or fling launches it, and the contact callbacks attach it, bounce it or end the attempt
 * before the tween callbacks restart or stop play. Bodies are queued in bodiesToRemove and
 * destroyed outside the world step. saveLevel and loadLevel convert between the live objects and
 * the Level records that game.levelService keeps by levelNumber.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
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
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.BodyConfig;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.CircleObject;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.services.Level;
import it.ixnolix.allright.services.LevelObject;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.tween.BodyTweenAccessor;
import it.ixnolix.allright.tween.ColorTweenAccessor;
import it.ixnolix.allright.tween.ValueTweenAccessor;
import it.ixnolix.allright.utils.Action;
import it.ixnolix.allright.utils.DelayAction;
import it.ixnolix.allright.utils.FadeInStep;
import it.ixnolix.allright.utils.ParticleEffect;
import it.ixnolix.allright.utils.ParticleEmitter;

import java.util.ArrayList;
import java.util.Iterator;

public class LevelEditorScreen extends AbstractScreen implements GestureListener, InputProcessor, ContactListener {

	/**
	 * Height of the launch platform in world units. The cooldown bar is drawn from platformY - 1
	 * to platformY + 1, and spawnBall raises each ball to rest just above it.
	 */
	static public float platformY = 2;

	/**
	 * Index of selectedObject in chains, or in holes when selectedType is HOLE. Backspace removes
	 * the entry by this index, so it must stay in step with selectedObject; select mode, Space and
	 * the F clone key keep both fields together.
	 */
	int selectedIndex;
	/**
	 * Vertical world gravity of the level. loadLevel reads it, the G key switches it between 0 and
	 * -100, and saveLevel writes it back.
	 */
	float gravity;
	/**
	 * False when levelService has no level under levelNumber; clearScreen then draws the level
	 * label in the enemy colour.
	 */
	boolean levelExists;
	/**
	 * True while left Control is held. touchDown then picks the nearest object instead of starting
	 * a new one.
	 */
	boolean selectMode;

	/**
	 * True while a draggable object grabbed in touchDown follows the pointer. touchUp clears it
	 * and stops the object.
	 */
	boolean dragging;
	/**
	 * When true, newly drawn enemy and collision objects are circular, placed on the press point
	 * with the horizontal drag as radius. A new CHAIN still sits at the drag midpoint but is
	 * passed this flag as circular. The preview is drawn as a circle.
	 */
	boolean ballMode;
	/**
	 * True while left Shift is held with an object selected. A left press then adds a waypoint at
	 * the pointer and a right press removes the last one.
	 */
	boolean addingWayPoints;

	/**
	 * Loop index for the waypoint labels drawn in clearScreen.
	 */
	int wayPointIndex;
	/**
	 * True from a left press until touchUp turns the drag into a new object or drops it. render
	 * draws the preview only while it is set.
	 */
	boolean creatingObject;
	/**
	 * Set by applyFling after a launch attempt and cleared by touchDown during play.
	 */
	boolean panned;
	/**
	 * lockY and lockX are held by the X and Y keys during a drag and keep one coordinate of
	 * dragEnd at dragStart, so the preview line stays horizontal or vertical.
	 */
	boolean lockY;
	boolean lockX;

	/**
	 * Seconds left to show message. clearScreen counts it down, stops it at 0 and draws the text
	 * only while it is above 0.
	 */
	float messageTimer;
	String message;

	/**
	 * pulseTimer adds up fixed steps. pulseFlag is true only in the step where the timer passes
	 * 0.4 s, and that step starts the hole particle bursts.
	 */
	public float pulseTimer;
	public boolean pulseFlag;
	/**
	 * Ball resting on the platform. launchBall moves it into balls, and spawnBall then replaces it
	 * with the next one.
	 */
	public TrailObject launchedBall;

	/**
	 * Level being edited; show reads it from the settings and the F3 and F4 keys step it.
	 */
	int levelNumber = 1;

	/**
	 * Type the next drag creates and the list that Space and Backspace work on.
	 */
	ObjectType selectedType;
	GameObject selectedObject;

	/**
	 * World points of the current press and of the pointer, set from the game's smallCamera.
	 * touchUp builds new objects from the segment between them.
	 */
	Vector2 dragStart = new Vector2();
	Vector2 dragEnd = new Vector2();

	/**
	 * Ring count each attempt restarts with. startPlaying copies it from rings.
	 */
	public int launchLimit;
	/**
	 * Launch time left in seconds. It drains at drainRate per second, and fixedUpdate ends the
	 * attempt as a loss when it reaches 0.
	 */
	public float cooldown;
	/**
	 * With globalTimer all launches of an attempt share one cooldown that drains all the time;
	 * without it prepareLaunch refills cooldown for each new ball and it drains only while a ball
	 * waits on the platform.
	 */
	public boolean globalTimer;
	/**
	 * Cooldown drain per second; respawnAll sets it to 1, and at 0 fixedUpdate spawns no bar
	 * particles.
	 */
	public float drainRate;
	public float barWidth;
	/**
	 * Balls still to spawn in the attempt, and while editing the ring count saved with the level.
	 * spawnBall gives each ball the current value as its level and then decrements it.
	 */
	public int rings;
	/**
	 * Counted down in render and held at -1 once it reaches 0.
	 */
	public float timeLeft;
	public float particleTimer;
	/**
	 * Set when an attempt ends; stopPlaying and finishLevel set it, and resetTween clears it when
	 * a new attempt starts.
	 */
	public boolean levelEnded;
	/**
	 * True during test play. The play branches of render, clearScreen and fixedUpdate and both
	 * contact callbacks depend on it.
	 */
	public boolean playing;
	/**
	 * True while a spawned ball rests on the platform and can be launched. launchBall, retry,
	 * resetPlaying, stopPlaying and finishLevel clear it.
	 */
	public boolean launching;
	public boolean debugMode = false;
	/**
	 * True from animateEnd until resetTween starts the next attempt. fixedUpdate and the contact
	 * callbacks skip play logic while it is set.
	 */
	public boolean finished;
	/**
	 * One shape serves every ball fixture. Box2D copies a shape into each fixture it creates, so
	 * this instance is created once, resized for each ball and disposed with the screen.
	 */
	public CircleShape circleShape;

	/**
	 * The pools keep Chain, TrailObject and CircleObject instances for reuse. An object leaving
	 * chains, balls or holes is freed here, while its body goes to bodiesToRemove.
	 */
	protected Pool<Chain> chainPool = new Pool<Chain>(50){
		@Override
		protected Chain newObject () {
			return new Chain();
		}
	};
	protected Pool<TrailObject> ballPool = new Pool<TrailObject>(100){
		@Override
		protected TrailObject newObject () {
			return new TrailObject();
		}
	};
	protected Pool<CircleObject> holePool = new Pool<CircleObject>(50){
		@Override
		protected CircleObject newObject () {
			return new CircleObject();
		}
	};

	/**
	 * Live objects of the level and attempt. render draws them, fixedUpdate updates them, and
	 * their list order is the order that select mode and dragging search.
	 */
	public ArrayList<TrailObject> balls = new ArrayList<TrailObject>();
	public ArrayList<Chain> chains = new ArrayList<Chain>();
	public ArrayList<CircleObject> holes = new ArrayList<CircleObject>();
	/**
	 * Bodies waiting to be destroyed. Box2D forbids destroying bodies during a step or a contact
	 * callback, so they are collected here and destroyed from a posted runnable or by clearLevel.
	 */
	public ArrayList<Body> bodiesToRemove = new ArrayList<Body>();

	/**
	 * Launch settings saved with the level: horizontal speed of a spawned ball, ball radius in
	 * world units, and the full cooldown in seconds.
	 */
	public float circleVelocity = 30;
	public float circleRadius   = 2f;
	public float launchTimer = 5f;

	/**
	 * Scratch position for the falling-square effects at the ends of the cooldown bar.
	 */
	public Vector2 particlePos = new Vector2();

	/**
	 * Value that clearScreen moves between 0 and 1, reversing pulseSpeed each time the value
	 * leaves that range.
	 */
	public float pulseValue = 1f;
	public float pulseSpeed = 1f;

	/**
	 * Body and object moved by the pointer. touchDown sets them only for draggable objects, and
	 * touchDragged moves the body directly.
	 */
	public Body dragBody = null;
	public GameObject dragObject = null;

	public QueryCallback queryCallback = new EditorDragQuery(this);

	Vector3 tempVector = new Vector3();
	/**
	 * Set once a drag passes 5 pixels in total. touchDown clears it, and so does each step that
	 * moves a dragged object, so only a free drag counts as a fling.
	 */
	boolean flinging = false;
	/**
	 * Launch velocity that applyFling builds from the last drag step.
	 */
	Vector2 launchVelocity = new Vector2();
	int auxCounter = 0;
	int loopCounter;

	// Touch positions in screen pixels with y pointing up. applyFling uses the last drag step, and
	// dragDistance adds up the length of the whole drag since touch down.
	Vector2 currentTouch = new Vector2();
	Vector2 previousTouch = new Vector2();
	float dragDistance;
	/**
	 * Last position given to a dragged object. On level 72 its y is reused when the pointer goes
	 * below 30.
	 */
	Vector2 dragTarget = new Vector2();
	/**
	 * Set by pan; panStop and stopPlaying clear it.
	 */
	boolean panning;

	public LevelEditorScreen(AllRightGame game) {

		super(game);

		// platformY grows with the ad height: an adHeight of 50 puts the platform at 4 + 5 = 9.
		platformY = 4 + AllRightGame.adHeight / 10f;

		// Each pool starts with 50 ready objects, so the first obtain calls reuse them instead of
		// allocating.
		for(loopCounter = 0; loopCounter < 50; loopCounter++){
			chainPool.free(new Chain());
		}

		for(loopCounter = 0; loopCounter < 50; loopCounter++){
			ballPool.free(new TrailObject());
		}

		for(loopCounter = 0; loopCounter < 50; loopCounter++){
			holePool.free(new CircleObject());
		}

	}

	/**
	 * stopPlaying runs this callback when its 1 s background fade ends.
	 */
	public TweenCallback endLevelTween = new EditorEndLevelCallback(this);

	/**
	 * Runs when the end-of-attempt fade from animateEnd finishes. With finished set it clears the
	 * end flags and the cooldown and starts a new attempt with launchLimit rings; otherwise it
	 * leaves test play through stopPlaying.
	 */
	public TweenCallback resetTween = new TweenCallback() {

		@Override
		public void onEvent(int type, BaseTween<?> source) {

			if(finished){

				finished = false;
				levelEnded = false;
				cooldown = 0;

				respawnAll(launchLimit);

			}else{
				stopPlaying();
			}

		}

	};

	public TweenCallback updateTween = new TweenCallback() {

		@Override
		public void onEvent(int type, BaseTween<?> source) {

		}

	};

	/**
	 * Callback of spawnBall's rise tween, run when the new ball reaches the platform.
	 */
	public TweenCallback ballReadyTween = new EditorBallReadyCallback(this);

	/**
	 * Callback of pulseBall's last size step; it receives the ball's shape as user data.
	 */
	public TweenCallback bounceTween = new EditorBounceCallback(this);

	@Override
	public void show(){

		super.show();

		// Keys and touches reach the editor directly, and its gestures (tap, pan, fling) through a
		// GestureDetector. Contacts during test play reach the editor until its way back hands
		// them to the game screen.
		Gdx.input.setInputProcessor(new InputMultiplexer(new GestureDetector(this), this));
		game.world.setContactListener(this);

		// visible is set once, so this block runs only on the first show.
		if(!visible){

			visible = true;

			createWalls();

		}

		clearLevel();

		// Each show starts in edit mode with no attempt running, one ring, no selection and CHAIN
		// as the type to draw.
		levelEnded = false;
		launching = false;
		playing = false;
		finished = false;
		particleTimer = 0;
		timeLeft = -1f;

		selectedIndex = 0;
		rings = 1;
		selectedObject = null;
		selectedType = ObjectType.CHAIN;

		// The clear colour is copied from the background colour, because the play and end tweens
		// change clearColor.
		game.clearColor.set(
				game.bgColor.r,
				game.bgColor.g,
				game.bgColor.b,
				game.bgColor.a
				);

		// The editor opens on the level the settings store as current.
		levelNumber = game.settings.getCurrentLevel();

		Level level = game.levelService.getLevel(levelNumber);

		levelExists = true;

		if(level == null){

			levelExists = false;

			// clearLevel above took the walls too
			createWalls();

		}else{

			loadLevel(levelNumber);

			createWalls();

		}

	}

	/**
	 * Builds four static boxes around the play area: a floor centred at y -20 and a ceiling at y
	 * 140, each 144 wide and 4 high, and side walls centred at x -2 and 74, each 4 wide and 280
	 * high, so the inner edges lie at x 0 and 72. Every wall carries a wall BodyConfig, which
	 * beginContact uses to end the attempt when a free ball touches it. One PolygonShape is reused
	 * because each createFixture copies it, and it is disposed at the end.
	 */
	public void createWalls(){

		BodyDef bd = new BodyDef();
		bd.position.set(new Vector2(0,-20));
		Body floor = game.world.createBody(bd);

		PolygonShape side = new PolygonShape();
		side.setAsBox(72, 2);
		floor.createFixture(side,0);
		floor.setUserData(new BodyConfig().asWall());

		bd.position.set(new Vector2(0,140));
		Body top = game.world.createBody(bd);
		side.setAsBox(72, 2);
		top.createFixture(side,0);
		top.setUserData(new BodyConfig().asWall());

		bd.position.set(new Vector2(-2,0));
		Body wall = game.world.createBody(bd);
		side.setAsBox(2, 140);
		wall.createFixture(side,0);
		wall.setUserData(new BodyConfig().asWall());

		bd.position.set(new Vector2(74,0));
		wall = game.world.createBody(bd);
		side.setAsBox(2, 140);
		wall.createFixture(side,0);
		wall.setUserData(new BodyConfig().asWall());

		side.dispose();

	}

	@Override
	public void render(float delta){

		super.render(delta);

		// The screen shake offsets the world camera before anything is drawn with it.
		game.screenShake.update(worldCamera);

		if(debugMode){
			game.physicsDebugRenderer.render(game.world, worldCamera.combined);
		}

		// timeLeft only counts down here, and is held at -1 once it reaches 0.
		timeLeft -= delta;

		if(timeLeft <= 0){
			timeLeft = -1;
		}

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		game.shapeRenderer.setProjectionMatrix(worldCamera.combined);
		game.shapeRenderer.identity();

		game.shapeRenderer.translate(0f,0f,0f);
		game.shapeRenderer.rotate(0,0,1,0);

		if(playing){

			// With a global timer the cooldown drains all the time; otherwise it drains only while
			// a ball waits on the platform. It stops at 0, and fixedUpdate turns that into a loss.
			if(globalTimer || (launching && !globalTimer)){

				cooldown -= drainRate * delta;

				if(cooldown <= 0){
					cooldown = 0;
				}
			}

			game.shapeRenderer.begin(ShapeType.Filled);

			// The bar is gray when a global timer covers more than one ring, and in the chain
			// colour otherwise.
			if(launchLimit != 1 && globalTimer){	
				game.shapeRenderer.setColor(game.grayColor);			
			}else{
				game.shapeRenderer.setColor(game.chainColor);			
			}

			// The bar width is the cooldown's share of the 72-unit play width: a cooldown of 2.5
			// out of launchTimer 5 gives 36. The bar is centred on the platform ball's x and is 2
			// units high.
			barWidth = cooldown * 72 / launchTimer;
			// launchedBall must exist while playing, since the bar and the platform ball are drawn
			// from it.
			game.shapeRenderer.box(launchedBall.position.x - barWidth/2, platformY - 1, 0,barWidth,2,0);
			game.shapeRenderer.end();

			batch.setProjectionMatrix(worldCamera.combined);
			batch.begin();

			batch.setColor(
					game.chainColor.r,
					game.chainColor.g,
					game.chainColor.b,
					1
					);

			// draw launched ball
			batch.draw(
					game.assets.ballTexture,
					launchedBall.position.x - launchedBall.shape.value,
					launchedBall.position.y - launchedBall.shape.value,
					launchedBall.shape.value * 2,
					launchedBall.shape.value * 2
					);

			// Launched balls, still in balls, are drawn with the same texture at their current
			// radius.
			for(TrailObject ball : balls){

				// draw launched balls
				batch.draw(
						game.assets.ballTexture,
						ball.position.x - ball.shape.value,
						ball.position.y - ball.shape.value,
						ball.shape.value * 2,
						ball.shape.value * 2
						);

			}	

			batch.end();
		}

		// Each hole's range of effect is outlined at radius gravityRadius plus its own radius.
		if(holes.size() > 0){

			game.shapeRenderer.setProjectionMatrix(worldCamera.combined);
			game.shapeRenderer.identity();

			game.shapeRenderer.translate(0f,0f,0f);
			game.shapeRenderer.rotate(0,0,1,0);

			game.shapeRenderer.begin(ShapeType.Line);
			game.shapeRenderer.setColor(
					game.chainColor.r,
					game.chainColor.g,
					game.chainColor.b,
					1
					);

			for(CircleObject hole : holes){

				game.shapeRenderer.circle(hole.position.x, hole.position.y, hole.gravityRadius + hole.shape.value, 30);

			}

			game.shapeRenderer.end();

		}

		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();

		for(CircleObject hole : holes){


			// A negative gravityForce draws the hole in the repel colour; any other value draws it
			// in the enemy colour.
			if(hole.gravityForce < 0){
				batch.setColor(
						game.repelColor.r,
						game.repelColor.g,
						game.repelColor.b,
						1
						);
			}else{
				batch.setColor(
						game.enemyColor.r,
						game.enemyColor.g,
						game.enemyColor.b,
						1
						);
			}

			batch.draw(
					game.assets.menuCircleTexture,
					hole.position.x - hole.shape.value,
					hole.position.y - hole.shape.value,
					hole.shape.value * 2,
					hole.shape.value * 2
					);

		}

		// Circular chains are drawn as one disc of radius width, shifted by the chain's force
		// vector. Reborn chains that are respawning are skipped, so they disappear until they
		// return.
		for(Chain chain : chains){

			if(chain.circular){

				if(chain.isEnemyChain()){
					batch.setColor(
							game.enemyColor.r,
							game.enemyColor.g,
							game.enemyColor.b,
							1
							);
				}else if(chain.isCollisionType()){

					if(chain.reborn){

						if(chain.isRespawning()){
							continue;
						}else{
							batch.setColor(
									game.rebornColor.r,
									game.rebornColor.g,
									game.rebornColor.b,
									1
									);	
						}

					}else{

						if(chain.objectType == ObjectType.COLLISION_DYNAMIC){
							batch.setColor(
									game.dynamicColor.r,
									game.dynamicColor.g,
									game.dynamicColor.b,
									1
									);

						}else if(chain.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){
							batch.setColor(
									game.explodeColor.r,
									game.explodeColor.g,
									game.explodeColor.b,
									1
									);	
						}else{
							batch.setColor(
									game.grayColor.r,
									game.grayColor.g,
									game.grayColor.b,
									1
									);	
						}


					}


				}

				batch.draw(
						game.assets.menuCircleTexture,
						chain.position.x - chain.width + chain.force.x,
						chain.position.y - chain.width + chain.force.y,
						chain.width * 2,
						chain.width * 2
						);
			}

		}

		batch.end();

		game.shapeRenderer.begin(ShapeType.Filled);

		// Straight chains are drawn as a bar 0.8 high and width long, centred on position plus
		// offset, rotated by rotation degrees, with a round cap of radius 0.4 at each end.
		for(Chain chain : chains){

			if(!chain.circular){

				if(chain.isEnemyChain()){
					game.shapeRenderer.setColor(
							game.enemyColor.r,
							game.enemyColor.g,
							game.enemyColor.b,
							1
							);
				}else if(chain.isCollisionType()){

					if(chain.reborn){

						if(chain.isRespawning()){
							continue;
						}else{
							game.shapeRenderer.setColor(
									game.rebornColor.r,
									game.rebornColor.g,
									game.rebornColor.b,
									1
									);	
						}

					}else{

						if(chain.objectType == ObjectType.COLLISION_DYNAMIC){
							game.shapeRenderer.setColor(
									game.dynamicColor.r,
									game.dynamicColor.g,
									game.dynamicColor.b,
									1
									);

						}else if(chain.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){
							game.shapeRenderer.setColor(
									game.explodeColor.r,
									game.explodeColor.g,
									game.explodeColor.b,
									1
									);
						}else{

							game.shapeRenderer.setColor(
									game.grayColor.r,
									game.grayColor.g,
									game.grayColor.b,
									1
									);	

						}

					}

				}else{
					// Plain chains use their own colour instead of a type colour.
					game.shapeRenderer.setColor(
							chain.color.r,
							chain.color.g,
							chain.color.b,
							1
							);
				}

				// identity resets the transform, so each chain's translate and rotate apply to
				// that chain alone.
				game.shapeRenderer.identity();
				game.shapeRenderer.translate(chain.position.x, chain.position.y,0);
				game.shapeRenderer.rotate(0,0,1,chain.rotation);
				game.shapeRenderer.box(-chain.width / 2 + chain.offset.x,-0.4f + chain.offset.y,0,chain.width,0.8f,0);
				game.shapeRenderer.circle(-chain.width / 2 + chain.offset.x,0 + chain.offset.y,0.4f,12);
				game.shapeRenderer.circle(chain.width / 2 + chain.offset.x,0 + chain.offset.y,0.4f,12);

			}

		}

		game.shapeRenderer.end();

		batch.setProjectionMatrix(worldCamera.combined);
		batch.begin();

		batch.setColor(
				game.chainColor.r,
				game.chainColor.g,
				game.chainColor.b,
				1
				);

		// Draggable chains and holes get a marker disc 3 units wide on their centre.
		for(Chain chain : chains){

			if(chain.draggable){
				batch.draw(
						game.assets.menuCircleTexture,
						chain.position.x - 1.5f,
						chain.position.y - 1.5f,
						3,
						3
						);
			}

		}

		for(CircleObject hole : holes){

			if(hole.draggable){
				batch.draw(
						game.assets.menuCircleTexture,
						hole.position.x - 1.5f,
						hole.position.y - 1.5f,
						3,
						3
						);
			}

		}

		batch.end();

		// The preview shows the object that touchUp would create from the drag in progress.
		if(creatingObject){

			// Holes and ball-mode objects preview as a filled circle; every other type previews as
			// a line.
			if(selectedType == ObjectType.HOLE || ballMode){

				game.shapeRenderer.setProjectionMatrix(worldCamera.combined);
				game.shapeRenderer.identity();

				game.shapeRenderer.translate(0f,0f,0f);
				game.shapeRenderer.rotate(0,0,1,0);

				game.shapeRenderer.begin(ShapeType.Filled);

				switch(selectedType){

				case COLLISION_CHAIN:
					game.shapeRenderer.setColor(
							game.grayColor.r,
							game.grayColor.g,
							game.grayColor.b,
							1
							);

					break;
				case COLLISION_DYNAMIC:
					game.shapeRenderer.setColor(
							game.dynamicColor.r,
							game.dynamicColor.g,
							game.dynamicColor.b,
							1
							);
					break;
				case COLLISION_DYNAMIC_EXPLODE:
					game.shapeRenderer.setColor(
							game.explodeColor.r,
							game.explodeColor.g,
							game.explodeColor.b,
							1
							);
					break;
				case HOLE:

					game.shapeRenderer.setColor(
							game.chainColor.r,
							game.chainColor.g,
							game.chainColor.b,
							1
							);

					break;
				case ENEMY_CHAIN:
					game.shapeRenderer.setColor(
							game.enemyColor.r,
							game.enemyColor.g,
							game.enemyColor.b,
							1
							);
					break;
				default:
					break;
				}


				// The radius is the horizontal drag distance only, the same value touchUp uses to
				// size the new hole or circle.
				game.shapeRenderer.circle(dragStart.x, dragStart.y, dragEnd.x - dragStart.x, 15);

				game.shapeRenderer.end();

			}else{

				Gdx.gl.glLineWidth(1);

				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

				game.shapeRenderer.setProjectionMatrix(worldCamera.combined);
				game.shapeRenderer.identity();

				game.shapeRenderer.translate(0f,0f,0f);
				game.shapeRenderer.rotate(0,0,1,0);

				game.shapeRenderer.begin(ShapeType.Line);

				switch(selectedType){

				case COLLISION_CHAIN:
					game.shapeRenderer.setColor(
							game.grayColor.r,
							game.grayColor.g,
							game.grayColor.b,
							1
							);
					break;
				case COLLISION_DYNAMIC:
					game.shapeRenderer.setColor(
							game.dynamicColor.r,
							game.dynamicColor.g,
							game.dynamicColor.b,
							1
							);
					break;
				case COLLISION_DYNAMIC_EXPLODE:
					game.shapeRenderer.setColor(
							game.explodeColor.r,
							game.explodeColor.g,
							game.explodeColor.b,
							1
							);
					break;
				case CHAIN:
					game.shapeRenderer.setColor(
							game.chainColor.r,
							game.chainColor.g,
							game.chainColor.b,
							1
							);

					break;
				case ENEMY_CHAIN:
					game.shapeRenderer.setColor(
							game.enemyColor.r,
							game.enemyColor.g,
							game.enemyColor.b,
							1
							);
					break;
				default:
					break;
				}

				// The preview line runs from the press point to dragEnd, which lockX and lockY may
				// hold on one axis.
				game.shapeRenderer.line(dragStart.x,dragStart.y,dragEnd.x,dragEnd.y);
				game.shapeRenderer.end();

			}

		}

		// The base class's two-argument render runs last, after all the world drawing above.
		this.render(delta, false);

	}

	@Override
	public void clearScreen(float delta){

		super.clearScreen(delta);

		if(visible){

			// The pulse moves only at full time scale. Starting at 1 with speed 1 it falls to 0 in
			// about a second, reverses, and climbs back.
			if(timeScale >= 1) {

				pulseValue -= pulseSpeed * delta;

				if(pulseValue <= 0 || pulseValue >= 1){
					pulseSpeed *= -1;
				}

			}

			messageTimer -= delta;

			if(messageTimer <= 0){

				messageTimer = 0;

			}

			batch.setProjectionMatrix(this.uiCamera.combined);
			batch.begin();

			// draw static text
			batch.setShader(game.fontShader);
			// The font shader's Alpha uniform fades all text together with timeScale.
			game.fontShader.setUniformf("Alpha", timeScale);

			fontD.setColor(game.chainColor.r,game.chainColor.g,game.chainColor.b,1);
			fontD.draw(batch,"Editor",550,60);

			if(!levelExists){
				fontD.setColor(game.enemyColor.r,game.enemyColor.g,game.enemyColor.b,1);
			}

			// The level label keeps the enemy colour set above when the level does not exist yet.
			fontD.draw(batch,"Level " + levelNumber,500,game.screenHeight);

			if(!playing){

				fontB.setColor(game.chainColor.r,game.chainColor.g,game.chainColor.b,1);

				if(addingWayPoints){
					fontB.draw(batch,"SX click to draw way point",10,game.screenHeight -10);
					fontB.draw(batch,"DX click to remove last way point",10,game.screenHeight -60);
				}

				if(messageTimer > 0){
					fontC.setColor(game.chainColor.r,game.chainColor.g,game.chainColor.b,1);
					fontC.draw(batch,message,10,game.screenHeight -150);
				}

				// The bottom lines show the type a new drag creates and the launch settings, with
				// "g" marking a global timer.
				fontB.draw(batch,"" + selectedType,10,90);
				fontB.draw(batch,"vel: " + circleVelocity + " time: " + launchTimer + (globalTimer ? "g" : "") + " r: " + rings,10,50);
			}

			batch.setShader(null);
			batch.end();

			// draw dynamic text
			batch.setProjectionMatrix(this.uiCamera.combined);
			batch.begin();

			batch.setShader(game.fontShader);

			fontE.setColor(game.textColor.r, game.textColor.g, game.textColor.b, 1);

			game.fontShader.setUniformf("Alpha", timeScale);

			// Chains with free slots show how many links they still need: maxCircles 3 with 1 link
			// shows 2. Here and in the labels below, world positions are multiplied by 10 to place
			// text in UI pixels.
			for(Chain chain : chains){

				if(chain.maxCircles > chain.links.size()){
					fontE.draw(
							batch,
							"" + (chain.maxCircles - chain.links.size()),
							(chain.position.x + chain.force.x) * 10 - 20,
							(chain.force.y + chain.position.y) * 10 + 40
							);
				}

			}

			batch.setShader(null);
			batch.end();

			if(playing){

				// draw ball numbers
				batch.begin();

				batch.setShader(game.fontShader);
				fontC.setColor(
						game.textColor.r,
						game.textColor.g,
						game.textColor.b,
						1
						);

				// Ball numbers fade with the ball's strength, and two-digit numbers move 16 pixels
				// further left.
				if(launchedBall != null && launchedBall.alive){

					game.fontShader.setUniformf("Alpha",launchedBall.strength);

					fontC.draw(
							batch,
							"" + launchedBall.level,
							launchedBall.position.x * 10 - 13 - (launchedBall.level >= 10 ? 16 : 0),
							launchedBall.position.y * 10 + 60
							);

				}

				batch.setShader(null);

				// draw numbers of launched balls
				for(TrailObject ball : balls){

					// Balls with level 0 or no strength left get no number.
					if(ball.level > 0 && ball.strength > 0){

						batch.setShader(game.fontShader);
						game.fontShader.setUniformf("Alpha",ball.strength);

						fontC.draw(
								batch,
								"" + ball.level,
								ball.position.x * 10 - 13 - (ball.level >= 10 ? 16 : 0),
								ball.position.y * 10 + 60
								);

						batch.setShader(null);

					}

				}

				batch.setShader(null);		
				batch.end();

			}

			if(!playing){

				// Outside play, the selection is marked with a star. A second star marks position
				// plus force when the object has a centre offset, and each waypoint shows its
				// index.
				if(selectedObject != null){

					batch.setProjectionMatrix(this.uiCamera.combined);
					batch.begin();
					batch.setShader(game.fontShader);
					game.fontShader.setUniformf("Alpha", timeScale);

					fontE.setColor(
							game.enemyColor.r, 
							game.enemyColor.g, 
							game.enemyColor.b, 
							1
							);

					// draw selected object
					fontE.draw(
							batch,
							"*",
							selectedObject.position.x * 10 - 18,
							selectedObject.position.y * 10 + 15
							);

					if(selectedObject.offset.x != 0 || selectedObject.offset.y != 0){

						fontC.setColor(
								game.textColor.r,
								game.textColor.g,
								game.textColor.b,
								1
								);

						// draw offset
						fontC.draw(
								batch,
								"*",
								(selectedObject.position.x + selectedObject.force.x) * 10 - 10,
								(selectedObject.position.y + selectedObject.force.y) * 10 + 10
								);

					}

					if(selectedObject.waypoints != null && selectedObject.waypoints.size() > 0){

						fontC.setColor(
								game.textColor.r,
								game.textColor.g,
								game.textColor.b,
								1
								);

						// Waypoints are numbered from 0 in the order they are stored.
						for(wayPointIndex = 0; wayPointIndex < selectedObject.waypoints.size(); wayPointIndex++){

							Vector2 point = selectedObject.waypoints.get(wayPointIndex);

							// draw waypoints
							fontC.draw(
									batch,
									"*" + wayPointIndex,
									point.x * 10 - 10,
									point.y * 10 + 10
									);

						}

					}

					batch.setShader(null);
					batch.end();

				}

				// editor grid
				Gdx.gl.glLineWidth(1);

				Gdx.gl.glEnable(GL20.GL_BLEND);
				Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

				game.shapeRenderer.setProjectionMatrix(uiCamera.combined);
				game.shapeRenderer.identity();

				game.shapeRenderer.translate(0f,0f,0f);
				game.shapeRenderer.rotate(0,0,1,0);

				game.shapeRenderer.begin(ShapeType.Line);

				game.shapeRenderer.setColor(
						game.chainColor.r,
						game.chainColor.g,
						game.chainColor.b,
						0.1f
						);

				// The grid has 16 columns 45 pixels wide across 720 pixels and 26 rows of
				// screenHeight / 26.66. The centre lines, x 360 and the 13th row, are drawn
				// brighter.
				game.shapeRenderer.line(45,0,45,game.screenHeight);
				game.shapeRenderer.line(90,0,90,game.screenHeight);
				game.shapeRenderer.line(135,0,135,game.screenHeight);
				game.shapeRenderer.line(180,0,180,game.screenHeight);
				game.shapeRenderer.line(225,0,225,game.screenHeight);
				game.shapeRenderer.line(270,0,270,game.screenHeight);
				game.shapeRenderer.line(315,0,315,game.screenHeight);

				game.shapeRenderer.setColor(
						game.chainColor.r,
						game.chainColor.g,
						game.chainColor.b,
						0.2f
						);

				game.shapeRenderer.line(360,0,360,game.screenHeight);

				game.shapeRenderer.setColor(
						game.chainColor.r,
						game.chainColor.g,
						game.chainColor.b,
						0.1f
						);

				game.shapeRenderer.line(405,0,405,game.screenHeight);
				game.shapeRenderer.line(450,0,450,game.screenHeight);
				game.shapeRenderer.line(495,0,495,game.screenHeight);
				game.shapeRenderer.line(540,0,540,game.screenHeight);
				game.shapeRenderer.line(585,0,585,game.screenHeight);
				game.shapeRenderer.line(630,0,630,game.screenHeight);
				game.shapeRenderer.line(675,0,675,game.screenHeight);

				game.shapeRenderer.line(0,game.screenHeight / 26.66f,720,game.screenHeight / 26.66f);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 2,720,game.screenHeight / 26.66f * 2);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 3,720,game.screenHeight / 26.66f * 3);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 4,720,game.screenHeight / 26.66f * 4);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 5,720,game.screenHeight / 26.66f * 5);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 6,720,game.screenHeight / 26.66f * 6);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 7,720,game.screenHeight / 26.66f * 7);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 8,720,game.screenHeight / 26.66f * 8);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 9,720,game.screenHeight / 26.66f * 9);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 10,720,game.screenHeight / 26.66f * 10);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 11,720,game.screenHeight / 26.66f * 11);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 12,720,game.screenHeight / 26.66f * 12);

				game.shapeRenderer.setColor(
						game.chainColor.r,
						game.chainColor.g,
						game.chainColor.b,
						0.2f
						);

				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 13,720,game.screenHeight / 26.66f * 13);

				game.shapeRenderer.setColor(
						game.chainColor.r,
						game.chainColor.g,
						game.chainColor.b,
						0.1f
						);

				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 14,720,game.screenHeight / 26.66f * 14);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 15,720,game.screenHeight / 26.66f * 15);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 16,720,game.screenHeight / 26.66f * 16);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 17,720,game.screenHeight / 26.66f * 17);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 18,720,game.screenHeight / 26.66f * 18);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 19,720,game.screenHeight / 26.66f * 19);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 20,720,game.screenHeight / 26.66f * 20);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 21,720,game.screenHeight / 26.66f * 21);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 22,720,game.screenHeight / 26.66f * 22);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 23,720,game.screenHeight / 26.66f * 23);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 24,720,game.screenHeight / 26.66f * 24);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 25,720,game.screenHeight / 26.66f * 25);
				game.shapeRenderer.line(0,game.screenHeight / 26.66f * 26,720,game.screenHeight / 26.66f * 26);

				game.shapeRenderer.end();

			}

		}

	}

	@Override
	public void fixedUpdate(float delta){

		super.fixedUpdate(delta);

		// Box2D advances with 6 velocity and 2 position iterations before any logic below reads
		// positions.
		game.world.step(delta, 6, 2);

		if(playing){

			if(launchedBall != null){

				launchedBall.update(delta,2,70,0,120);

			}

			// An empty cooldown ends the attempt as a loss. Once finished, the rest of the step is
			// skipped, including the chain, hole and removal passes, until resetTween clears the
			// flag.
			if(!finished && cooldown <= 0){

				fail();

				return;

			}else if(finished){
				return;
			}

			// While the timer drains, two falling-square effects mark the ends of the cooldown bar
			// every 0.2 s. Each end moves in by 1.5 when the platform ball travels away from it,
			// and the gray effect is used with a global timer.
			if(drainRate != 0){

				particleTimer += delta;

				if(particleTimer > 0.2f){

					particleTimer = 0;

					particlePos.set(
							launchedBall.position.x - barWidth / 2 + (launchedBall.velocity.x > 0 ? 1.5f : 0),
							platformY + 0.5f
							);

					if(!globalTimer){
						spawnEffect("particles/squares_falling", particlePos, game.chainColor);	
					}else{
						spawnEffect("particles/squares_falling_gray", particlePos);	
					}

					particlePos.set(
							launchedBall.position.x - barWidth / 2 + barWidth - (launchedBall.velocity.x < 0 ? 1.5f : 0),
							platformY + 0.5f
							);

					if(!globalTimer){
						spawnEffect("particles/squares_falling", particlePos, game.chainColor);	
					}else{	
						spawnEffect("particles/squares_falling_gray", particlePos);	
					}

				}

			}

			// Balls that leave the bounds passed to update are marked for the removal pass below.
			for(TrailObject ball : balls){

				ball.update(delta,2,70,0,120);

				ball.applyTween(game.elapsed,game.tweenManager);

				if(ball.outOfBounds){
					ball.markedForRemoval = true;
				}

			}

			// The attempt fails early once the remaining balls cannot fill the chains; otherwise
			// checkWin runs.
			if(ringsInsufficient()){

				fail();

				return;

			}else{
				checkWin();
			}

		}

		// Chains update in both editing and play, so moving and rotating objects animate in the
		// editor too.
		for(Chain chain : chains){

			chain.update(delta,2,70,0,120);

			chain.applyTween(game.elapsed,game.tweenManager);

		}

		pulseTimer += delta;

		pulseFlag = false;

		// The pulse fires once every 0.4 s of fixed steps.
		if(pulseTimer >= 0.4){
			pulseFlag = true;
			pulseTimer = 0;
		}

		for(CircleObject hole : holes){

			hole.update(delta,2,70,0,120);

			hole.applyTween(game.elapsed,game.tweenManager);

			if(pulseFlag){

				// Holes with positive force use the hole2 effects and all others use hole1; holes
				// with a radius above 8 use the big variant.
				if(hole.gravityForce > 0){

					if(hole.shape.value > 8){
						spawnEffect("particles/hole2_big", hole.position, game.chainColor);
					}else{
						spawnEffect("particles/hole2", hole.position, game.chainColor);	
					}			

				}else{

					if(hole.shape.value > 8){
						spawnEffect("particles/hole1_big", hole.position, game.chainColor);
					}else{
						spawnEffect("particles/hole1", hole.position, game.chainColor);	
					}			

				}

			}

		}

		{

			// Marked chains and balls leave their lists and go back to their pools in the same
			// pass. Their bodies are only queued here and are destroyed after the step.
			Iterator<Chain> iter = chains.iterator();

			while(iter.hasNext()){

				Chain chain = iter.next();

				if(chain.markedForRemoval){
					bodiesToRemove.add(chain.body);
					chainPool.free(chain);
					iter.remove();
				}

			}

			Iterator<TrailObject> iterBall = balls.iterator();

			while(iterBall.hasNext()){

				TrailObject ball = iterBall.next();

				if(ball.markedForRemoval){
					bodiesToRemove.add(ball.body);
					ballPool.free(ball);
					iterBall.remove();
				}

			}

		}

		// postRunnable runs the destruction on the next pass of the app loop, outside the world
		// step. If several steps post before one runs, the first run destroys the whole list and
		// empties it, and later runs find nothing.
		if(bodiesToRemove.size() > 0){
			Gdx.app.postRunnable(new Runnable(){

				@Override
				public void run() {

					for(Body b : bodiesToRemove){

						game.world.destroyBody(b);

						b.setUserData(null);

					}

					bodiesToRemove.clear();

				}

			});
		}

	}

	@Override
	public void lateUpdate(float delta){

		super.lateUpdate(delta);

	}

	/**
	 * Runs from a runnable that beginContact posts, outside the world step, because it changes
	 * fixtures and velocities. It returns true only when this link fills the chain. A launched
	 * ball that attachLink accepts stops, becomes a sensor and plays a note chosen by the chain's
	 * link count; counts above 8 play nothing. A ball that was never launched, or that attachLink
	 * refuses, dies and the attempt is lost. Balls already attached or dead are left alone.
	 */
	public boolean tryAttach(Chain chain, TrailObject ball, Vector2 hitPoint){

		boolean attached = false;

		if(!ball.attached){

			if(ball.alive){

				// explode runs before the attach test, for accepted and refused balls alike.
				ball.explode();

				if(ball.launched && chain.attachLink(ball, hitPoint)){

					// link assigned to chain

					ball.velocity.set(0, 0);
					ball.body.setLinearVelocity(0, 0);

					// As a sensor the attached ball stops colliding. The contact callbacks also
					// skip attached balls, so it can touch walls and other balls without ending
					// the attempt.
					ball.body.getFixtureList().get(0).setSensor(true);

					switch(chain.links.size()){
					case 1:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachC3Sound);
						break;
					case 2:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachD3Sound);
						break;
					case 3:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachE3Sound);
						break;
					case 4:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachF3Sound);
						break;
					case 5:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachG3Sound);
						break;
					case 6:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachA3Sound);
						break;
					case 7:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachB3Sound);
						break;
					case 8:
						AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.attachC4Sound);
						break;
					default:
						break;
					}

					chain.onLinkAttached();

					spawnEffect(                            
							"particles/attached",
							hitPoint == null ? ball.position : hitPoint,
									ball.position,
									game.chainColor
							);

					// Returning isFull lets a caller tell when this link completed the chain.
					attached = chain.isFull();

				}else{

					// A ball that reaches a chain without being attached ends the attempt as a
					// loss.
					ball.alive = false;

					finishLevel(false);

				}

			}

		}

		return attached;

	}

	/**
	 * The attempt is won only when every entry in chains reports isFull. With no chains at all it
	 * is won at once.
	 */
	public void checkWin(){

		for(Chain chain : chains){

			if(!chain.isFull()){
				return;
			}

		}

		finishLevel(true);

	}

	/**
	 * The last drag step times 50 gives the launch velocity. It is multiplied by dragDistance *
	 * 0.02 when that exceeds 1, capped at 5. Example: a step of (3, 4) after 100 pixels gives
	 * (150, 200), then (300, 400), and launchBall turns that into a speed of 25. A step with x
	 * exactly 0 launches nothing.
	 */
	private void applyFling() {                         

		launchVelocity.set(currentTouch);
		launchVelocity.sub(previousTouch);
		launchVelocity.scl(50f);

		scaleStep = dragDistance * 0.02f;

		if(scaleStep > 1){

			if(scaleStep > 5){
				scaleStep = 5;
			}

			launchVelocity.scl(scaleStep);
		}

		if(launchVelocity.x > 0){
			launchBall(1, launchVelocity.x, launchVelocity.y);
		}else if(launchVelocity.x < 0){
			launchBall(-1, launchVelocity.x, launchVelocity.y);                                                                 
		}

		panned = true;
	}

	/**
	 * A dirX of 1 or -1 launches along (vX, vY) at 5% of that vector's length, held between 15 and
	 * 100. A dirX of 0 launches straight up at 100, and any other value leaves the body's velocity
	 * unchanged. In every case the ball becomes dynamic, joins balls at full strength, gets a
	 * trail when the game has one, and prepareLaunch brings the next ball.
	 */
	public void launchBall(int dirX, float vX, float vY){

		// With rings below 0 nothing is launched unless the attempt is already finished.
		if(!finished && rings < 0){
			return;
		}

		// From here on, launching must already be true. ballReadyTween sets it once the spawned ball
		// has reached the platform.
		launching = false;
		launchedBall.body.setType(BodyType.DynamicBody);
		launchedBall.launched = true;

		switch(dirX){

		case -1:
		case 1:

			// The raw vector is kept in tmpB so its length survives the normalising below.
			tmpB.set(vX, vY);

			launchedBall.velocity.set(vX, vY);
			launchedBall.velocity.nor();

			launchedBall.velocity.scl(
					Math.min(100, Math.max(15, tmpB.len() * 0.05f))
					);

			if(launchedBall.body != null){
				launchedBall.body.setLinearVelocity(launchedBall.velocity);
			}

			// The velocity field only carries the value to the body and is zeroed once the body
			// has it.
			launchedBall.velocity.set(0,0);

			break;
		case 0:

			if(launchedBall.body != null){
				launchedBall.body.setLinearVelocity(0, 100);
			}

			break;
		default:
			break;
		}

		// From here the ball is handled like every launched ball: fixedUpdate updates it and the
		// ring count includes it.
		balls.add(launchedBall);
		launchedBall.setStrength(1);

		AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.launchSound);	

		if(game.getTrail() != null){
			launchedBall.attachment = attachTrail(
					game.getTrail(),
					launchedBall.trailWidth,
					launchedBall.trailWidth,
					game.trailColor
					);
		}

		// The next ball rises at once, so a new ball is on its way while the last one flies.
		prepareLaunch();

	}

	/**
	 * Starts a copy of the trail effect behind the launched ball. The copy follows the ball, its
	 * particles are spawned between minWidth and maxWidth wide and tinted with color, and it runs
	 * with the screen's other effects until the ball explodes and releases it.
	 */
	public ParticleEffect attachTrail(ParticleEffect trail, float minWidth, float maxWidth, Color color){

		ParticleEffect effect = effectPool.obtain();

		// A pooled effect can still hold emitters from its last use, so they are cleared before
		// the trail's emitters are copied in.
		effect.emitters.clear();

		for(ParticleEmitter emitter : trail.getEmitters()){

			ParticleEmitter copy = new ParticleEmitter().copyFrom(emitter);

			// Only the first three tint components, red, green and blue, are set.
			copy.getXScale().setHigh(minWidth, maxWidth);
			copy.getTint().getColors()[0] = color.r;
			copy.getTint().getColors()[1] = color.g;
			copy.getTint().getColors()[2] = color.b;

			effect.emitters.add(copy);
		}

		// follow keeps the effect on the ball's position vector; moveTo places it there for the
		// first frame.
		effect.follow(launchedBall.position);
		effect.moveTo(launchedBall.position);
		effect.start();

		effects.add(effect);

		return effect;
	}

	public void prepareLaunch(){

		spawnBall();

		// With a per-ball timer each new ball gets the full launchTimer; a global timer keeps
		// counting down.
		if(!globalTimer){
			cooldown = launchTimer;
		}

	}

	/**
	 * Takes a pooled ball and starts it at (36, -8), the horizontal centre of the 72-wide play
	 * area, with a random horizontal direction at circleVelocity. Its body is kinematic so gravity
	 * does not move it before launch, and a 0.5 s tween raises it to the platform. With no rings
	 * left the ball is dead and its fixture is a sensor. Its level is the ring count before the
	 * decrement: rings 3 gives a level 3 ball and leaves 2.
	 */
	public void spawnBall(){

		TrailObject ball = ballPool.obtain();

		ball.initTrail(
				36f,
				-8f,
				AllRightGame.random.nextBoolean() ? circleVelocity : -circleVelocity,
						0,
						circleRadius
				);

		BodyDef ballDef = new BodyDef();
		ballDef.type = BodyType.KinematicBody;
		ballDef.position.set(36f, -8f);

		Body body = game.world.createBody(ballDef);

		// The shared circle shape is created on first use and resized for each ball, so a
		// circleRadius change takes effect with the next ball.
		if(circleShape == null){
			circleShape = new CircleShape();
		}

		circleShape.setRadius(circleRadius);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = circleShape;
		fixtureDef.density = 0.1f;
		fixtureDef.friction=0;
		fixtureDef.restitution=1;

		if(rings <= 0){
			ball.velocity.set(0,0);
			ball.alive = false;
			fixtureDef.isSensor = true;
		}

		body.createFixture(fixtureDef);

		ball.body = body;
		// The BodyConfig marks the body as a ball and links it back to its TrailObject, which the
		// contact callbacks read.
		ball.body.setUserData(new BodyConfig().asBall().setOwner(ball));

		launchedBall = ball;

		// The target y is platformY + 1 + circleRadius, so the ball's lowest point rests 1 unit
		// above platformY, on top of the cooldown bar.
		Tween.to(launchedBall.body, BodyTweenAccessor.POSITION_XY, 0.5f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.target(launchedBall.position.x, platformY + 1 + circleRadius).start(game.tweenManager).setCallback(ballReadyTween);	

		launchedBall.setLevel(rings--);

	}

	/**
	 * Test play: after a short fade EditorPlayStart sets playing and spawns the first ball
	 * through retry(). Each spawned ball uses up one of the level's rings.
	 */
	public void startPlaying(){

		// every attempt of this test starts with the rings the level has now
		launchLimit = rings;

		Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.3f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager)
		.setCallback(new EditorPlayStart(this));

	}

	/**
	 * Ends test play: EditorPlayReset frees the balls, empties the links, fades the background
	 * back through animateReset() and reloads the level as it was saved.
	 */
	public void resetPlaying(){

		launching = false;

		Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.3f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager)
		.setCallback(new EditorPlayReset(this));

	}

	/**
	 * keyUp below compares key codes as the libGDX the editor was written for numbered them:
	 * Escape 131, End 132, Insert 133 and F1 to F12 244 to 255. libGDX 1.10.0 numbers these keys as
	 * Android does (Keys.ESCAPE 111, END 123, INSERT 124, F1 to F12 131 to 142), so they are turned
	 * back into those codes. Its desktop input gives numpad + as NUMPAD_ADD and never PLUS (81), the
	 * code the +10 angular velocity key is read as. Every other key keeps its code.
	 */
	static int editorKeycode(int keycode){

		if(keycode == Keys.ESCAPE){
			return 131;
		}else if(keycode == Keys.END){
			return 132;
		}else if(keycode == Keys.INSERT){
			return 133;
		}else if(keycode >= Keys.F1 && keycode <= Keys.F12){
			return 244 + keycode - Keys.F1;
		}else if(keycode == Keys.NUMPAD_ADD){
			return Keys.PLUS;
		}

		return keycode;
	}

	public void retry(){

		// Clearing launching first keeps the old platform ball from being launched while the new
		// attempt starts.
		launching = false;

		respawnAll(launchLimit);

	}

	/**
	 * Starts an attempt: rings goes back to bullets, every switcher chain switches once, a new
	 * ball is spawned (using up one ring), and the timer refills with drain rate 1.
	 */
	public void respawnAll(int bullets){

		rings = bullets;

		for(Chain chain : chains){

			if(chain.switcher){
				chain.forceSwitch();
			}

		}

		spawnBall();

		cooldown = launchTimer;

		drainRate = 1;

	}

	/**
	 * Leaves test play: the play flags are cleared, and the background fades for 1 s before
	 * endLevelTween runs.
	 */
	public void stopPlaying(){

		playing = false;
		levelEnded = true;

		launching = false;

		panning = false;

		Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 1f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager)
		.setCallback(endLevelTween);

	}

	public void fail(){
		finishLevel(false);
	}

	/**
	 * status is true for a win. Wins and losses both pass through here, and timeScale goes back to
	 * 1 before the end animation.
	 */
	public void finishLevel(boolean status){

		launching = false;
		levelEnded = true;

		timeScale = 1;

		animateEnd(status);

	}

	/**
	 * When the timer ran out, the platform ball is sent downward by tweening its y velocity to
	 * -100. A win fades to the background colour and a loss to the enemy colour, both in 0.3 s,
	 * and resetTween then decides what follows.
	 */
	public void animateEnd(boolean status){

		finished = true;

		if(cooldown <= 0){
			Tween.to(launchedBall.body, BodyTweenAccessor.POSITION_Y_VELOCITY, 0.3f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
			.target(-100f).start(game.tweenManager);
		}

		if(status){

			Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.3f).ease(aurelienribon.tweenengine.equations.Sine.INOUT)
			.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager)
			.setCallback(resetTween);

		}else{

			Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 0.3f).ease(aurelienribon.tweenengine.equations.Sine.INOUT)
			.target(game.enemyColor.r, game.enemyColor.g, game.enemyColor.b).start(game.tweenManager)
			.setCallback(resetTween);

		}

	}

	public void animateReset(){

		Tween.to(game.clearColor, ColorTweenAccessor.COLOR, 1f).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
		.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager);

	}

	public void onBallBounce(TrailObject ball, Vector2 hitPoint){

		spawnEffect("particles/bounce", hitPoint, game.chainColor);
		pulseBall(ball);

		AllRightGame.instance.sounds.playSound(AllRightGame.instance.sounds.bounceSound);

		game.screenShake.shake(5, 0.5f, 1, 1);

	}

	/**
	 * Squeezes the ball's shape to half its value, swells it to 1.5 times, then returns it, 0.1 s
	 * per step: a value of 2 goes 1, 3, 2. The animating flag stops a second bounce from stacking
	 * tweens during the pulse.
	 */
	public void pulseBall(TrailObject ball){

		if(!ball.shape.animating){

			float half = ball.shape.value/2;
			float oneAndHalf = ball.shape.value*1.5f;
			float original = ball.shape.value;

			ball.shape.animating = true;

			Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(aurelienribon.tweenengine.equations.Sine.INOUT)
			.target(half).start(game.tweenManager);

			Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(aurelienribon.tweenengine.equations.Sine.INOUT).delay(0.1f)
			.target(oneAndHalf).start(game.tweenManager);

			Tween.to(ball.shape, ValueTweenAccessor.VALUE, 0.1f).ease(aurelienribon.tweenengine.equations.Sine.INOUT).delay(0.2f).target(original)
			.setUserData(ball.shape).setCallback(bounceTween).start(game.tweenManager);

		}

	}

	@Override 
	public void resize(int width, int height){

		super.resize(width, height);

	}

	@Override 
	public void pause(){

		super.pause();

	}

	@Override 
	public void resume(){

	}

	@Override
	public void hide() {

	}

	/**
	 * Destroys the queued bodies and empties the list first, so a runnable that fixedUpdate
	 * already posted finds nothing left to destroy again. Then every ball, chain and hole goes
	 * back to its pool, and every body still in the world is destroyed, walls included. Callers
	 * that need walls call createWalls afterwards.
	 */
	public void clearLevel(){

		for(Body b : bodiesToRemove){
			game.world.destroyBody(b);
		}

		bodiesToRemove.clear();

		for(TrailObject ball : balls){
			ballPool.free(ball);
		}

		balls.clear();

		for(Chain chain : chains){
			chainPool.free(chain);
		}

		chains.clear();

		for(CircleObject hole : holes){
			holePool.free(hole);
		}

		holes.clear();

		Array<Body> objects = new Array<Body>();

		game.world.getBodies(objects);

		for(Body b : objects){
			if(b != null){
				game.world.destroyBody(b);
				b.setUserData(null);
			}
		}

	}

	@Override
	public void dispose () {

		super.dispose();

		clearLevel();

		// The pools are emptied after clearLevel has returned every object to them.
		chainPool.clear();
		ballPool.clear();
		holePool.clear();

		if(circleShape != null){
			circleShape.dispose();	
		}

	}

	/**
	 * Only mode flags change on key press. While no object is being drawn, left Control enters
	 * select mode and left Shift enters waypoint mode when something is selected; during a drag X
	 * pins the preview's y and Y pins its x. All other commands run on keyUp.
	 */
	@Override
	public boolean keyDown(int keycode) {

		super.keyDown(keycode);

		if(!creatingObject){

			if(keycode == Keys.CONTROL_LEFT){
				selectMode = true;
			}

			if(keycode == Keys.SHIFT_LEFT && selectedObject != null){
				addingWayPoints = true;
			}

		}

		if(creatingObject){

			if(keycode == Keys.X){
				lockY = true;
			}else if(keycode == Keys.Y){
				lockX = true;
			}

		}

		return false;
	}

	/**
	 * Runs editor commands on key release, on desktop only, after editorKeycode maps the key. The
	 * numbered codes below are mapped codes: 131 Escape, 132 End, 133 Insert, and 244 to 255 F1 to
	 * F12. Most commands act on selectedObject and report through message for one or two seconds.
	 */
	@Override
	public boolean keyUp(int keycode) {

		super.keyUp(keycode);

		// editor shortcuts are only handled on desktop
		if(Gdx.app.getType() == ApplicationType.Desktop){

			keycode = editorKeycode(keycode);

			// P plays the level in the editor; R during play resets it to the level as saved.
			if(keycode == Keys.P && !playing){
				startPlaying();
				return false;
			}else if(keycode == Keys.R && playing){
				resetPlaying();
				return false;
			}

			// Releasing left Control or left Shift ends select or waypoint mode.
			if(keycode == Keys.CONTROL_LEFT){
				selectMode = false;
			}

			if(keycode == Keys.SHIFT_LEFT){
				addingWayPoints = false;
			}

			// X toggles horizontal-only dragging on a draggable selection and clears vertical-only
			// dragging, so at most one axis lock is on. Releasing X also ends the preview's y
			// lock.
			if(keycode == Keys.X){

				lockY = false;

				if(selectedObject == null) return false;

				if(selectedObject.draggable){

					selectedObject.dragOnlyX = !selectedObject.dragOnlyX;

					if(selectedObject.dragOnlyX){
						selectedObject.dragOnlyY = false;
					}

					message = "Draggable Only X: " + selectedObject.dragOnlyX;
					messageTimer = 1;
				}

			}if(keycode == Keys.Y){

				// Y mirrors X: it ends the preview's x lock and toggles vertical-only dragging.
				lockX = false;

				if(selectedObject == null) return false;

				if(selectedObject.draggable){

					selectedObject.dragOnlyY = !selectedObject.dragOnlyY;

					if(selectedObject.dragOnlyY){
						selectedObject.dragOnlyX = false;
					}

					this.message = "Draggable Only Y: " + selectedObject.dragOnlyY;
					messageTimer = 1;

				}

			}else if(keycode == Keys.UP && Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)){

				// Right Control with Up pushes the current rotation onto the angle stack while it
				// holds fewer than 2 entries. With Down it pops the last entry and reports it.
				if(selectedObject != null && (selectedObject.angleStack == null || selectedObject.angleStack.size() < 2)){

					float angle = selectedObject.rotation;

					selectedObject.pushAngle(angle);

					message = "rotation added: " + angle;
					messageTimer = 1;

				}

				return false;

			}else if(keycode == Keys.DOWN && Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)){

				if(selectedObject == null){
					return false;
				}

				message = "rotation removed: " + 
						((selectedObject.angleStack != null && selectedObject.angleStack.size() > 0) ? 
								selectedObject.angleStack.get(selectedObject.angleStack.size() - 1) : ""
								);

				selectedObject.popAngle();

				messageTimer = 1;

				return false;

			}else if(keycode == Keys.RIGHT && Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)){

				// Right Control with Right pushes the current angular velocity and sets
				// angleVelocityTimer to 1. With Left it pops the last entry, and an emptied stack
				// sets the timer back to 0.
				if(selectedObject == null) return false;

				float velocity = selectedObject.angularVelocity;

				selectedObject.pushAngleVelocity(velocity);

				selectedObject.angleVelocityTimer = 1;

				message = "angle vel added: " + velocity;
				messageTimer = 1;

				return false;

			}else if(keycode == Keys.LEFT && Gdx.input.isKeyPressed(Keys.CONTROL_RIGHT)){

				if(selectedObject == null){
					return false;
				}

				message = "angle vel removed: " + 
						((selectedObject.angleVelocityStack != null && selectedObject.angleVelocityStack.size() > 0) ? 
								selectedObject.angleVelocityStack.get(selectedObject.angleVelocityStack.size() - 1) : ""
								);

				selectedObject.popAngleVelocity();

				if(selectedObject.angleVelocityStack == null || selectedObject.angleVelocityStack.size() == 0){
					selectedObject.angleVelocityTimer = 0;
				}

				messageTimer = 1;

				return false;

			}else if(keycode == Keys.RIGHT && Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT)){

				// Right Shift with Right or Left changes angleVelocityTimer by 0.1 s, with no
				// bound.
				if(selectedObject == null){
					return false;
				}

				selectedObject.angleVelocityTimer += 0.1f;

				message = "angle vel time: " + selectedObject.angleVelocityTimer;
				messageTimer = 1;

				return false;

			}else if(keycode == Keys.LEFT && Gdx.input.isKeyPressed(Keys.SHIFT_RIGHT)){

				if(selectedObject == null){
					return false;
				}

				selectedObject.angleVelocityTimer -= 0.1f;

				message = "angle vel time: " + selectedObject.angleVelocityTimer;
				messageTimer = 1;

				return false;

			}

			// Escape leaves for the game screen. The background fades, contact events go back to
			// the game screen, and a transition with a 0.4 s delay and a 0.4 s fade starts. The
			// listener must change here because this screen's show took it.
			if(keycode == 131){

				Tween.to(
						game.clearColor, 
						ColorTweenAccessor.COLOR, 
						1f
						).ease(aurelienribon.tweenengine.equations.Quad.INOUT)
				.target(game.bgColor.r, game.bgColor.g, game.bgColor.b).start(game.tweenManager);

				ArrayList<Action> list = new ArrayList<Action>();

				list.add(new DelayAction(0.4f));
				list.add(new FadeInStep(0.4f));

				game.world.setContactListener(game.gameScreen);

				game.transitionScreen.start(game.getScreen(), game.gameScreen, list);

				game.setScreen(game.transitionScreen);

			}

			// Keys 1 to 6 choose the type drawn next: chain, enemy chain, collision chain,
			// dynamic, exploding dynamic and hole. Each clears the selection, and key 1 also
			// leaves ball mode. With left Alt held, keys 1 to 5 first rebuild a selected chain as
			// that type in place, keeping its position, width, rotation and angular velocity,
			// after queueing its current body for removal.
			if(keycode == Keys.NUM_1){
				ballMode = false;
				selectedType = ObjectType.CHAIN;
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initChain(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							((Chain) selectedObject).maxCircles, 
							selectedType, 
							((Chain) selectedObject).circular
							);
				}
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.NUM_2){
				selectedType = ObjectType.ENEMY_CHAIN;
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initSimple(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							selectedType, 
							((Chain) selectedObject).circular
							);
				}
				selectedObject = null;
				selectedIndex = 0;

			}else if(keycode == Keys.NUM_3){
				selectedType = ObjectType.COLLISION_CHAIN;
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initSimple(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							selectedType, 
							((Chain) selectedObject).circular
							);
				}
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.NUM_4){
				selectedType = ObjectType.COLLISION_DYNAMIC;
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initSimple(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							selectedType, 
							((Chain) selectedObject).circular
							);
				}
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.NUM_5){
				selectedType = ObjectType.COLLISION_DYNAMIC_EXPLODE;
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initSimple(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							selectedType, 
							((Chain) selectedObject).circular
							);
				}
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.NUM_6){
				selectedType = ObjectType.HOLE;
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.UP){

				// With nothing selected, Up and Down change rings, and Down never takes it below
				// 1. With left Alt they move the centre offset on y by 0.5, or 0.1 with left
				// Control. On a chain they change maxCircles, never below 1. With the hole type
				// they change gravityForce by 0.1.
				if(selectedObject == null){
					rings++;
					message = "rings: " + rings;
					messageTimer = 1;
				}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){

					selectedObject.offset.y += (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) ? 0.1f : 0.5f);

					selectedObject.updateOffset();

					message = "center offset: " + selectedObject.offset;
					messageTimer = 1;

				}else if(selectedObject instanceof Chain && selectedObject.isChain()){
					((Chain) selectedObject).maxCircles++;
				}else if(selectedType == ObjectType.HOLE){

					((CircleObject) selectedObject).gravityForce += 0.1f;

					message = "gravity force: " + ((CircleObject) selectedObject).gravityForce;
					messageTimer = 1;
				}
			}else if(keycode == Keys.DOWN){
				if(selectedObject == null){

					rings--;

					if(rings <= 0){
						rings = 1;
					}

					message = "rings: " + rings;
					messageTimer = 1;

				}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){

					selectedObject.offset.y -=  (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) ? 0.1f : 0.5f);

					selectedObject.updateOffset();

					message = "center offset: " + selectedObject.offset;
					messageTimer = 1;

				}else if(selectedObject instanceof Chain && selectedObject.isChain()){
					((Chain) selectedObject).maxCircles--;

					if(((Chain) selectedObject).maxCircles < 1){
						((Chain) selectedObject).maxCircles = 1;
					}

				}else if(selectedType == ObjectType.HOLE){

					((CircleObject) selectedObject).gravityForce -= 0.1f;

					message = "gravity force: " + ((CircleObject) selectedObject).gravityForce;
					messageTimer = 1;

				}
			}else if(keycode == Keys.SPACE){

				// Space cycles the selection through objects of the current type. For the chain
				// types the search starts one past the current index and falls back to index 0,
				// which is kept only if it matches. Example with chains [A chain, B enemy, C
				// chain] and index 0: the search starts at 1 and picks C at 2; the next press
				// starts at 3, finds nothing and falls back to A.
				switch(selectedType){
				case CHAIN:

					if(selectedIndex >= chains.size()){
						selectedIndex = 0;
					}

					selectedIndex++;

					int i = selectedIndex;

					selectedIndex = 0;

					for(; i < chains.size(); i++){
						if(chains.get(i).isChain()){
							selectedIndex = i;
							break;
						}
					}

					if(chains.size() > 0 && chains.get(selectedIndex).isChain()){
						selectedObject = chains.get(selectedIndex);	
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;

				case ENEMY_CHAIN:

					if(selectedIndex >= chains.size()){
						selectedIndex = 0;
					}

					selectedIndex++;

					i = selectedIndex;

					selectedIndex = 0;

					for(; i < chains.size(); i++){
						if(chains.get(i).isEnemyChain()){
							selectedIndex = i;
							break;
						}
					}

					if(chains.size() > 0 && chains.get(selectedIndex).isEnemyChain()){
						selectedObject = chains.get(selectedIndex);
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;
				case COLLISION_CHAIN:

					if(selectedIndex >= chains.size()){
						selectedIndex = 0;
					}

					selectedIndex++;

					i = selectedIndex;

					selectedIndex = 0;

					for(; i < chains.size(); i++){
						if(chains.get(i).objectType == ObjectType.COLLISION_CHAIN){
							selectedIndex = i;
							break;
						}
					}

					if(chains.size() > 0 && chains.get(selectedIndex).isCollisionType()){
						selectedObject = chains.get(selectedIndex);
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;
				case COLLISION_DYNAMIC:

					if(selectedIndex >= chains.size()){
						selectedIndex = 0;
					}

					selectedIndex++;

					i = selectedIndex;

					selectedIndex = 0;

					for(; i < chains.size(); i++){
						if(chains.get(i).objectType == ObjectType.COLLISION_DYNAMIC){
							selectedIndex = i;
							break;
						}
					}

					if(chains.size() > 0 && chains.get(selectedIndex).objectType == ObjectType.COLLISION_DYNAMIC){
						selectedObject = chains.get(selectedIndex);
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;
				case COLLISION_DYNAMIC_EXPLODE:

					if(selectedIndex >= chains.size()){
						selectedIndex = 0;
					}

					selectedIndex++;

					i = selectedIndex;

					selectedIndex = 0;

					for(; i < chains.size(); i++){
						if(chains.get(i).objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){
							selectedIndex = i;
							break;
						}
					}

					if(chains.size() > 0 && chains.get(selectedIndex).objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){
						selectedObject = chains.get(selectedIndex);
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;
				case HOLE:

					// Holes wrap: after the last hole the index returns to 0.
					if(selectedIndex >= holes.size() - 1){
						selectedIndex = 0;
					}else{
						selectedIndex++;
					}

					if(holes.size() > 0){
						selectedObject = holes.get(selectedIndex);	
					}else{
						selectedObject = null;
						selectedIndex = 0;
					}

					break;
				default:
					break;
				}

			}else if(keycode == Keys.A){
				// A clears the selection, so Up, Down and Backspace then act on the whole level.
				selectedObject = null;
				selectedIndex = 0;
			}else if(keycode == Keys.R){

				// R and T rotate the selection by 5 degrees in opposite directions. A selection
				// with a body is rotated through that body, so the body and the rotation value
				// agree. On a hole, R shrinks gravityRadius by 1 and T grows it by 1.
				if(selectedObject != null){

					if(selectedObject.objectType != ObjectType.HOLE){

						if(selectedObject.usesBody() && selectedObject.body != null){
							// rotate by 5 degrees (in radians)
							selectedObject.body.setTransform(
									selectedObject.body.getPosition().x,
									selectedObject.body.getPosition().y,
									selectedObject.body.getAngle() + 0.08726646f
									);

							// The body angle is in radians and is converted to degrees for rotation.
							selectedObject.rotation = selectedObject.body.getAngle() * MathUtils.radiansToDegrees;

						}else{
							selectedObject.rotation += 5.0f;
						}

						// saveLevel writes startRotation, so the new rotation is kept when the
						// level is saved.
						selectedObject.startRotation = selectedObject.rotation;

						message = "rotation: " + selectedObject.rotation;
						messageTimer = 1;

					}else if(selectedObject.objectType == ObjectType.HOLE){
						((CircleObject) selectedObject).gravityRadius-=1;

						message = "gravity radius: " + ((CircleObject) selectedObject).gravityRadius;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.T){

				if(selectedObject != null){

					if(selectedObject.objectType != ObjectType.HOLE){

						if(selectedObject.usesBody() && selectedObject.body != null){
							// rotate by -5 degrees (in radians)
							selectedObject.body.setTransform(
									selectedObject.body.getPosition().x,
									selectedObject.body.getPosition().y,
									selectedObject.body.getAngle() - 0.08726646f
									);

							selectedObject.rotation = selectedObject.body.getAngle() * MathUtils.radiansToDegrees;

						}else{
							selectedObject.rotation -= 5.0f;
						}

						selectedObject.startRotation = selectedObject.rotation;

						message = "rotation: " + selectedObject.rotation;
						messageTimer = 1;

					}else if(selectedObject.objectType == ObjectType.HOLE){
						((CircleObject) selectedObject).gravityRadius+=1;

						message = "gravity radius: " + ((CircleObject) selectedObject).gravityRadius;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.PLUS){

				// Plus and Minus change angularVelocity by 10; numpad plus reaches here through
				// editorKeycode.
				if(selectedObject != null){

					selectedObject.angularVelocity += 10;

					message = "angular velocity: " + selectedObject.angularVelocity;
					messageTimer = 1;

				}

			}else if(keycode == Keys.MINUS){

				if(selectedObject != null){

					selectedObject.angularVelocity -= 10;

					message = "angular velocity: " + selectedObject.angularVelocity;
					messageTimer = 1;

				}

			}else if(keycode == Keys.J){

				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.position.x -= 0.1f;
					}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.position.x -= 2;
					}else{
						selectedObject.position.x -= 0.5f;
					}

					selectedObject.startPosition.set(selectedObject.position);

					if(selectedObject.body != null && selectedObject.usesBody()){
						selectedObject.body.setTransform(selectedObject.position.x,selectedObject.position.y,selectedObject.body.getAngle());
					}

					if(selectedObject instanceof Chain){
						((Chain) selectedObject).updateLinks(0);
					}
				}

			}else if(keycode == Keys.L){

				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.position.x += 0.1f;
					}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.position.x += 2;
					}else{
						selectedObject.position.x += 0.5f;
					}

					selectedObject.startPosition.set(selectedObject.position);

					if(selectedObject.body != null && selectedObject.usesBody()){
						selectedObject.body.setTransform(selectedObject.position.x,selectedObject.position.y,selectedObject.body.getAngle());
					}

					if(selectedObject instanceof Chain){
						((Chain) selectedObject).updateLinks(0);
					}
				}

			}else if(keycode == Keys.K){

				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.position.y -= 0.1f;
					}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.position.y -= 2;
					}else{
						selectedObject.position.y -= 0.5f;
					}

					selectedObject.startPosition.set(selectedObject.position);

					if(selectedObject.body != null && selectedObject.usesBody()){
						selectedObject.body.setTransform(selectedObject.position.x,selectedObject.position.y,selectedObject.body.getAngle());
					}

					if(selectedObject instanceof Chain){
						((Chain) selectedObject).updateLinks(0);
					}
				}

			}else if(keycode == Keys.I){

				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.position.y += 0.1f;
					}else if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.position.y += 2;
					}else{
						selectedObject.position.y += 0.5f;
					}

					selectedObject.startPosition.set(selectedObject.position);

					if(selectedObject.body != null && selectedObject.usesBody()){
						selectedObject.body.setTransform(selectedObject.position.x,selectedObject.position.y,selectedObject.body.getAngle());
					}

					if(selectedObject instanceof Chain){
						((Chain) selectedObject).updateLinks(0);
					}
				}

			}else if(keycode == Keys.BACKSPACE){

				// With nothing selected, Backspace clears the whole level through clearLevel,
				// which also destroys the walls. With a selection it removes the entry at
				// selectedIndex from the list selectedType picks, queues its body and returns it
				// to its pool.
				if(selectedObject == null){

					clearLevel();

					message = "All objects deleted";

				}else{

					switch(selectedType){
					case CHAIN:
					case ENEMY_CHAIN:
					case COLLISION_CHAIN:
					case COLLISION_DYNAMIC:
					case COLLISION_DYNAMIC_EXPLODE:

						chains.remove(selectedIndex);
						bodiesToRemove.add(selectedObject.body);
						chainPool.free((Chain)selectedObject);

						break;
					case HOLE:

						holes.remove(selectedIndex);
						bodiesToRemove.add(selectedObject.body);
						holePool.free((CircleObject)selectedObject);

						break;
					default:
						break;
					}

					message = "Selected objects deleted";

				}

				selectedObject = null;
				selectedIndex = 0;

				messageTimer = 2;

			}else if(keycode == 133){

				// Insert removes every chain and hole whose width is 0.5 or less, in one pass over
				// each list.
				Iterator<Chain> iter = chains.iterator();

				while(iter.hasNext()){

					Chain chain = iter.next();

					if(chain.width <= 0.5f){

						bodiesToRemove.add(chain.body);

						chainPool.free(chain);
						iter.remove();
					}

				}

				Iterator<CircleObject> holeIter = holes.iterator();

				while(holeIter.hasNext()){

					CircleObject circle = holeIter.next();

					if(circle.width <= 0.5f){

						bodiesToRemove.add(circle.body);

						holePool.free(circle);
						holeIter.remove();
					}

				}

				message = "Invisible objects removed";

				messageTimer = 2;

				return false;

			}else if(keycode == Keys.HOME){
				// With nothing selected, Home rounds every chain and hole to whole-number
				// positions. Without left Control it also clears rotation, spin, waypoints and
				// velocity, rounds circular chain widths, and rebuilds each hole body at radius 7.
				// With a selection, rotation, spin and waypoints are always cleared and the
				// position is rounded; without left Control its velocity is also zeroed and its
				// size rounded.
				if(selectedObject == null){

					for(Chain chain : chains){

						chain.position.x = Math.round(chain.position.x);
						chain.position.y = Math.round(chain.position.y);

						if(!Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
							chain.angularVelocity = 0;

							chain.rotation = 0;

							if(chain.waypoints != null){
								chain.waypoints.clear();
								chain.waypoints = null;
							}

							if(chain.circular){
								chain.width = Math.round(chain.width);	
							}

							chain.velocity.set(0,0);
						}

					}

					for(CircleObject circle : holes){

						circle.position.x = Math.round(circle.position.x);
						circle.position.y = Math.round(circle.position.y);

						if(!Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
							circle.angularVelocity = 0;

							circle.rotation = 0;

							if(circle.waypoints != null){
								circle.waypoints.clear();
								circle.waypoints = null;
							}

							circle.velocity.set(0,0);
							circle.shape.value = 7;
							bodiesToRemove.add(circle.body);

							circle.createBody();
						}

					}

					message = "All objects reset";

				}else{

					selectedObject.angularVelocity = 0;

					selectedObject.rotation = 0;

					if(selectedObject.body != null){
						selectedObject.body.setTransform(selectedObject.body.getPosition(), 0);
					}

					if(selectedObject.waypoints != null){
						selectedObject.waypoints.clear();
						selectedObject.waypoints = null;
					}

					selectedObject.position.x = Math.round(selectedObject.position.x);
					selectedObject.position.y = Math.round(selectedObject.position.y);

					if(!Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.velocity.set(0,0);

						if(selectedObject instanceof Chain){

							if(((Chain) selectedObject).circular){
								selectedObject.width = Math.round(selectedObject.width);	
							}

						}else if(selectedObject instanceof CircleObject){
							// A hole's new radius needs a new body, so the old one is queued and
							// createBody builds another.
							selectedObject.shape.value = Math.round(selectedObject.shape.value);

							bodiesToRemove.add(selectedObject.body);
							selectedObject.createBody();
						}

					}

					message = "Selected objects reset";

				}

				messageTimer = 2;

			}else if(keycode == Keys.LEFT){

				// Left and Right reach here only when right Control and right Shift are up, since
				// those pairs are handled earlier in the chain. With left Alt they move the centre
				// offset on x. Otherwise they shrink or grow both width and shape value by 1, or
				// 0.1 with left Control, and rebuild the body.
				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.offset.x -= (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) ? 0.1f : 0.5f);

						selectedObject.updateOffset();

						message = "center offset: " + selectedObject.offset;
						messageTimer = 1;

					}else{

						if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
							selectedObject.width-=0.1f;
							selectedObject.shape.value-=0.1f;
						}else{
							selectedObject.width--;
							selectedObject.shape.value--;
						}

						bodiesToRemove.add(selectedObject.body);

						// angularVelocity is saved before createBody and restored after it, so a
						// resize keeps the object's spin.
						float angularVelocity = selectedObject.angularVelocity;

						selectedObject.createBody();

						selectedObject.angularVelocity = angularVelocity;

						message = "width: " + selectedObject.width;

						if(selectedType == ObjectType.HOLE){
							message = "radius: " + selectedObject.shape.value;	
						}

						messageTimer = 1;
					}

				}

			}else if(keycode == Keys.RIGHT){

				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						selectedObject.offset.x += (Gdx.input.isKeyPressed(Keys.CONTROL_LEFT) ? 0.1f : 0.5f);

						selectedObject.updateOffset();

						message = "center offset: " + selectedObject.offset;
						messageTimer = 1;

					}else{

						if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){

							selectedObject.width += 0.1f;

							selectedObject.shape.value+=0.1f;

						}else{

							selectedObject.width++;

							selectedObject.shape.value++;

						}

						bodiesToRemove.add(selectedObject.body);

						float angularVelocity = selectedObject.angularVelocity;

						selectedObject.createBody();

						selectedObject.angularVelocity = angularVelocity;

						message = "width: " + selectedObject.width;

						if(selectedType == ObjectType.HOLE){
							message = "radius: " + selectedObject.shape.value;	
						}

						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.PAGE_UP){

				// Page Up and Page Down change the radius of balls spawned later by 0.5, never
				// below 0.5.
				circleRadius += 0.5f;

				message = "circle radius: " + circleRadius;
				messageTimer = 1;				

			}else if(keycode == Keys.PAGE_DOWN){

				circleRadius -= 0.5f;

				if(circleRadius < 0.5f){
					circleRadius = 0.5f;
				}

				message = "circle radius: " + circleRadius;
				messageTimer = 1;				

			}else if(keycode == Keys.NUM_9){

				// 9 and 0 change launchTimer by 1 s, never below 1; 7 and 8 change the spawn speed
				// by 5, never below 0.
				launchTimer -= 1;

				if(launchTimer < 1){
					launchTimer = 1;
				}

				message = "timer: " + launchTimer;
				messageTimer = 1;

			}else if(keycode == Keys.NUM_0){

				launchTimer += 1;

				message = "timer: " + launchTimer;
				messageTimer = 1;

			}else if(keycode == Keys.NUM_7){

				circleVelocity -= 5;

				if(circleVelocity < 0){
					circleVelocity = 0;
				}

				message = "horizontal velocity: " + circleVelocity;
				messageTimer = 1;

			}else if(keycode == Keys.NUM_8){

				circleVelocity += 5;

				message = "horizontal velocity: " + circleVelocity;
				messageTimer = 1;

			}else if(keycode == 248){
				// F5 and F6 change the selection's waypoint speed by 1, never below 1.
				if(selectedObject != null){

					selectedObject.wayPointVelocity -= 1;

					if(selectedObject.wayPointVelocity < 1){
						selectedObject.wayPointVelocity = 1;
					}

					message = "waypoint velocity: " + selectedObject.wayPointVelocity;
					messageTimer = 1;

				}
			}else if(keycode == 249){
				if(selectedObject != null){

					selectedObject.wayPointVelocity +=1;

					message = "waypoint velocity: " + selectedObject.wayPointVelocity;
					messageTimer = 1;
				}
			}else if(keycode == 246){

				// F3 and F4 step to the previous or next level, by 10 with left Control, and F3
				// never goes below 1. An existing level is loaded; a missing one leaves an empty
				// level with no global timer. Walls are rebuilt in both cases, since clearLevel
				// and loadLevel remove them.
				if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
					levelNumber -= 10;
				}else{
					levelNumber--;
				}

				selectedObject = null;

				if(levelNumber < 1){
					levelNumber = 1;
				}

				Level level = game.levelService.getLevel(levelNumber);

				levelExists = true;

				if(level == null){
					clearLevel();
					selectedObject = null;
					levelExists = false;
					globalTimer = false;
				}else{
					loadLevel(levelNumber);
				}

				createWalls();

			}else if(keycode == 247){

				if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
					levelNumber += 10;
				}else{
					levelNumber++;
				}

				selectedObject = null;

				Level level = game.levelService.getLevel(levelNumber);

				levelExists = true;

				if(level == null){
					clearLevel();
					selectedObject = null;
					levelExists = false;
					globalTimer = false;
				}else{
					loadLevel(levelNumber);
				}

				createWalls();

			}else if(keycode == 250){
				// F7 toggles the shared cooldown for all launches of an attempt.
				globalTimer = !globalTimer;
				message = "global timer: " + globalTimer;
				messageTimer = 1;
			}else if(keycode == 251){

				// F8 with left Alt rebuilds a selected chain as a circular object of its own type
				// and clears the selection; without Alt it toggles ball mode for new objects.
				if(selectedObject != null && selectedObject instanceof Chain && Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
					selectedType = selectedObject.objectType;
					bodiesToRemove.add(selectedObject.body);
					((Chain) selectedObject).initSimple(
							selectedObject.position.x, 
							selectedObject.position.y, 
							0, 
							0, 
							selectedObject.width, 
							0, 
							selectedObject.rotation, 
							selectedObject.angularVelocity, 
							selectedType, 
							true
							);
					selectedObject = null;
					selectedIndex = 0;
				}else{
					ballMode = !ballMode;
					message = "Ball mode: " + ballMode;
					messageTimer = 1;
				}

			}else if(keycode == 252){

				if(selectedObject != null){
					// F9 toggles whether the selection can be dragged during play.
					selectedObject.draggable = !selectedObject.draggable;
					message = "Draggable: " + selectedObject.draggable;
					messageTimer = 1;
				}

			}else if(keycode == 253){
				// F10 toggles automatic angular-velocity increase, on chains only.
				if(selectedObject != null && selectedObject.isChain()){
					selectedObject.angleVelocityAutoIncrease = !selectedObject.angleVelocityAutoIncrease;
					message = "Angle vel auto increase: " + selectedObject.angleVelocityAutoIncrease;
					messageTimer = 1;
				}
			}else if(keycode == 254){
				// F11 toggles rotationLocked, or angleVelocityLocked with left Control.
				if(selectedObject != null){

					if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
						selectedObject.angleVelocityLocked = !selectedObject.angleVelocityLocked;
						message = "custom angle vel disabled: " + selectedObject.angleVelocityLocked;
					}else{
						selectedObject.rotationLocked = !selectedObject.rotationLocked;
						message = "custom rotation disabled: " + selectedObject.rotationLocked;
					}

					messageTimer = 1;

				}

			}else if(keycode == 244){

				// F1 reloads the level from levelService and discards unsaved edits.
				selectedObject = null;

				loadLevel(levelNumber);

				createWalls();

			}else if(keycode == 245){

				// F2 saves. With left Control it walks levels from 1 upward until levelService has
				// no level, loading each one, setting the ball radius to 2 and saving it back.
				// With left Shift it reloads the current level's objects, keeps the launch
				// settings now in the editor, and saves. Otherwise it saves the current edits,
				// first reloading all levels in the service when left Alt is held, and sets the
				// ball radius to 2 on this path too.
				if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){

					selectedObject = null;

					levelNumber = 1;

					Level level = game.levelService.getLevel(levelNumber);

					while(level != null){

						levelExists = true;

						loadLevel(levelNumber);

						circleRadius = 2;

						createWalls();

						saveLevel();

						levelNumber++;

						level = game.levelService.getLevel(levelNumber);

					}

					return false;

				}else if(Gdx.input.isKeyPressed(Keys.SHIFT_LEFT)){

					selectedObject = null;

					// These locals hold the editor's settings across loadLevel, which overwrites
					// the fields, and are written back before the save.
					float gravity = this.gravity;
					float circleRadius = this.circleRadius;
					float launchTimer = this.launchTimer;
					float circleVelocity = this.circleVelocity;
					boolean globalTimer = this.globalTimer;
					int rings = this.rings;

					loadLevel(levelNumber);

					createWalls();

					this.gravity = gravity;
					this.circleRadius = circleRadius;
					this.launchTimer = launchTimer;
					this.circleVelocity = circleVelocity;
					this.globalTimer = globalTimer;
					this.rings = rings;

					saveLevel();

				}else{

					if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){
						game.levelService.loadAllLevels();
					}

					circleRadius = 2;

					saveLevel();
				}

			}else if(keycode == 255 && Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){

				// F12 with left Control toggles the Box2D debug drawing in render.
				debugMode = !debugMode;

			}else if(keycode == Keys.ENTER){
				// Enter leaves test play; End counts as a loss.
				stopPlaying();
			}else if(keycode == 132){
				fail();
			}else if(keycode == Keys.S){

				// S toggles switcher mode on a selected chain, starting with a 0.5 s switch time
				// and the type list from EditorSelectedTypes.
				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(!chain.switcher){

						chain.setSwitcher(0.5f, new EditorSelectedTypes(this));

					}else{
						chain.clearSwitch();
					}

					message = "Switcher: " + chain.switcher;
					messageTimer = 1;

				}

			}else if(keycode == Keys.NUMPAD_8){
				// Numpad 8 and 9 change a switcher's switchTime by 0.1 s; it is lowered only while
				// above 0.1.
				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						if(chain.switchTime > 0.1f){
							chain.switchTime -= 0.1f;
						}

						message = "time: " + chain.switchTime;
						messageTimer = 1;

					}

				}
			}else if(keycode == Keys.NUMPAD_9){

				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						chain.switchTime += 0.1f;

						message = "time: " + chain.switchTime;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.NUMPAD_0){

				// Numpad 0 removes a type from the switcher's list and reports the type returned.
				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						message = "removed: " + chain.removeSwitchType();
						messageTimer = 1;

					}

				}


			}else if(keycode == Keys.NUMPAD_1){

				// On a switcher chain, Numpad 1 and 2 add CHAIN or ENEMY_CHAIN to its types. On a
				// reborn chain that is not a switcher they lower or raise rebornTime by 0.1, with
				// no bound. Other reborn objects keep rebornTime above 0.1 when it is lowered and
				// below 10 when it is raised.
				if(selectedObject != null){

					if(selectedObject instanceof Chain){

						Chain chain = (Chain)selectedObject;

						if(chain.switcher){

							chain.addSwitchType(ObjectType.CHAIN);

							message = "added: " + ObjectType.CHAIN;
							messageTimer = 1;

							return false;

						}

						if(chain.reborn){
							chain.rebornTime-=0.1f;

							message = "reborn time: " + chain.rebornTime;
							messageTimer = 1;

							return false;
						}

					}

					if(selectedObject.reborn){
						if(selectedObject.rebornTime > 0.1f){
							selectedObject.rebornTime -= 0.1f;
						}

						message = "time before reborn: " + selectedObject.rebornTime;
						messageTimer = 1;
					}

				}

			}else if(keycode == Keys.NUMPAD_2){

				if(selectedObject != null){

					if(selectedObject instanceof Chain){

						Chain chain = (Chain)selectedObject;

						if(chain.switcher){

							chain.addSwitchType(ObjectType.ENEMY_CHAIN);

							message = "added: " + ObjectType.ENEMY_CHAIN;
							messageTimer = 1;

							return false;

						}

						if(chain.reborn){
							chain.rebornTime+=0.1f;

							message = "reborn time: " + chain.rebornTime;
							messageTimer = 1;

							return false;
						}

					}

					if(selectedObject.reborn){
						if(selectedObject.rebornTime <10f){
							selectedObject.rebornTime+=0.1f;
						}

						message = "time before reborn: " + selectedObject.rebornTime;
						messageTimer = 1;
					}

				}
			}else if(keycode == Keys.NUMPAD_3){

				// Numpad 3, 4 and 5 add the three collision types to a switcher chain.
				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						chain.addSwitchType(ObjectType.COLLISION_CHAIN);

						message = "added: " + ObjectType.COLLISION_CHAIN;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.NUMPAD_4){

				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						chain.addSwitchType(ObjectType.COLLISION_DYNAMIC);

						message = "added: " + ObjectType.COLLISION_DYNAMIC;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.NUMPAD_5){

				if(selectedObject != null && selectedObject instanceof Chain){

					Chain chain = (Chain)selectedObject;

					if(chain.switcher){

						chain.addSwitchType(ObjectType.COLLISION_DYNAMIC_EXPLODE);

						message = "added: " + ObjectType.COLLISION_DYNAMIC_EXPLODE;
						messageTimer = 1;

					}

				}

			}else if(keycode == Keys.D){

				// D toggles reborn on the selection, with a reborn time of 1.
				if(selectedObject != null){
					selectedObject.setReborn(!selectedObject.reborn, 1);

					message = "Reborn: " + selectedObject.reborn;
					messageTimer = 1;
				}

			}else if(keycode == Keys.G){

				// G with left Alt toggles the game-wide gravity immunity flag. With left Control
				// it toggles immunity for the selection, making the body kinematic when gravity
				// pulls down and dynamic otherwise. Alone, G switches world gravity between 0 and
				// -100 and stores the value in gravity for saveLevel.
				if(Gdx.input.isKeyPressed(Keys.ALT_LEFT)){

					AllRightGame.allImmuneToGravity = !AllRightGame.allImmuneToGravity;

					message = "World gravity immune: " + AllRightGame.allImmuneToGravity;
					messageTimer = 1;

				}else if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){

					if(selectedObject != null && selectedObject.body != null){

						selectedObject.immuneToGravity = !selectedObject.immuneToGravity;

						if(AllRightGame.world.getGravity().y < 0 && selectedObject.immuneToGravity){
							selectedObject.body.setType(BodyType.KinematicBody);
							selectedObject.body.setLinearVelocity(0, 0);
						}else{
							selectedObject.body.setType(BodyType.DynamicBody);
						}
						message = "Immune To Gravity: " + selectedObject.immuneToGravity;
						messageTimer = 1;

					}

				}else{

					if(AllRightGame.world.getGravity().y < 0){
						gravity = 0;
					}else{
						gravity = -100;	
					}

					AllRightGame.world.setGravity(new Vector2(0,gravity));

					message = "Gravity: " + gravity;
					messageTimer = 1;

				}

			}else if(keycode == Keys.F && selectedObject != null){

				// F clones the selection at the same spot, or 2 units right and 5 up with left
				// Control, and selects the clone. A switcher chain is cloned as its first switch
				// type. Drag settings carry over; waypoints, reborn settings and angle stacks do
				// not.
				Chain chain = null;

				float posX = selectedObject.position.x;
				float posY = selectedObject.position.y;

				if(Gdx.input.isKeyPressed(Keys.CONTROL_LEFT)){
					posX = selectedObject.position.x + 2;
					posY = selectedObject.position.y + 5;
				}

				ObjectType type;
				// the object being cloned; selectedObject moves to the clone below
				GameObject original = selectedObject;

				// type decides the list and the init call, so a switcher's clone is built as the
				// type it starts with.
				if(selectedObject instanceof Chain && ((Chain) selectedObject).switcher && ((Chain) selectedObject).switchTypes.size() > 0){
					type = ((Chain) selectedObject).switchTypes.get(0);
				}else{
					type = selectedObject.objectType;	
				}

				switch(type){
				case CHAIN:

					chain = chainPool.obtain();
					chain.initChain(posX,posY,0,0,selectedObject.width,selectedObject.height,selectedObject.rotation,selectedObject.angularVelocity,((Chain) selectedObject).maxCircles, type, ((Chain) selectedObject).circular);
					chain.draggable = selectedObject.draggable;
					chain.dragOnlyX = selectedObject.dragOnlyX;
					chain.dragOnlyY = selectedObject.dragOnlyY;
					chains.add(chain);

					selectedObject = chain;
					selectedIndex = chains.size() - 1;

					break;
				case ENEMY_CHAIN:

					chain = chainPool.obtain();
					chain.initSimple(posX,posY,0,0,selectedObject.width,selectedObject.height,selectedObject.rotation,selectedObject.angularVelocity, type, ((Chain) selectedObject).circular);
					chain.draggable = selectedObject.draggable;
					chain.dragOnlyX = selectedObject.dragOnlyX;
					chain.dragOnlyY = selectedObject.dragOnlyY;
					chains.add(chain);

					selectedObject = chain;
					selectedIndex = chains.size() - 1;

					break;
				case COLLISION_CHAIN:
				case COLLISION_DYNAMIC:
				case COLLISION_DYNAMIC_EXPLODE:

					chain = chainPool.obtain();
					chain.initSimple(posX,posY,0,0,selectedObject.width,selectedObject.height,selectedObject.rotation,selectedObject.angularVelocity, type, ((Chain) selectedObject).circular);
					chain.draggable = selectedObject.draggable;
					chain.dragOnlyX = selectedObject.dragOnlyX;
					chain.dragOnlyY = selectedObject.dragOnlyY;
					chains.add(chain);

					selectedObject = chain;
					selectedIndex = chains.size() - 1;

					break;
				case HOLE:

					CircleObject circle = holePool.obtain();
					circle.initWithRadius(posX,posY,0,0,selectedObject.shape.value,((CircleObject) selectedObject).gravityForce, ((CircleObject) selectedObject).gravityRadius, type);
					circle.draggable = selectedObject.draggable;
					circle.dragOnlyX = selectedObject.dragOnlyX;
					circle.dragOnlyY = selectedObject.dragOnlyY;
					holes.add(circle);

					selectedObject = circle;
					selectedIndex = holes.size() - 1;

					break;
				default:
					break;
				}

				// The clone gets its own copy of the switch list with the same switch time, so
				// later edits to one list leave the other unchanged.
				if(chain != null && original instanceof Chain && ((Chain) original).switcher && ((Chain) original).switchTypes.size() > 0){

					{

						ArrayList<ObjectType> list = new ArrayList<ObjectType>();

						list.addAll(((Chain) original).switchTypes);

						chain.setSwitcher(((Chain) original).switchTime, list);

					}

				}

			}

		}

		return false;
	}

	/**
	 * Builds a Level from the live objects and settings and stores it under levelNumber. Objects
	 * are written at startPosition and startRotation, so movement during test play is not saved.
	 * Before writing, each object's angular velocity and angle are reset to the first entry of its
	 * stacks, and this also changes the live object.
	 */
	private void saveLevel(){

		Level level = new Level();

		for(Chain chain : chains){

			if(chain.angleVelocityStack != null && chain.angleVelocityStack.size() > 0){
				chain.angularVelocity = chain.angleVelocityStack.get(0); 
			}

			if(chain.angleStack != null && chain.angleStack.size() > 0){
				chain.angle = chain.angleStack.get(0); 
			}

			// Angular velocity is stored as radians converted to degrees, times 10: 0.5 becomes
			// about 286.5. The drag axis flags are packed into one code.
			level.addObject(new LevelObject(
					chain.startPosition.x,
					chain.startPosition.y,
					chain.velocity.x,
					chain.velocity.y,
					chain.offset.x,
					chain.offset.y,
					chain.width,
					chain.startRotation,
					chain.angularVelocity * MathUtils.radiansToDegrees * 10,
					chain.objectType,
					chain.switchTypes,
					chain.maxCircles,
					chain.dragOnlyX || chain.dragOnlyY ? chain.dragOnlyX ? 1 : 2 : 0, // 0:Normal, 1:OnlyXAxis, 2:OnlyYAxis
							0,
							0,
							chain.rebornTime,
							chain.switchTime,
							chain.circular,
							chain.draggable,
							chain.switcher,
							chain.reborn,
							chain.angleVelocityAutoIncrease,
							chain.immuneToGravity,
							chain.wayPointVelocity,
							chain.angleVelocityTimer,
							chain.waypoints,
							chain.angleStack,
							chain.angleVelocityStack
					));

		}

		for(CircleObject circle : holes){

			if(circle.angleVelocityStack != null && circle.angleVelocityStack.size() > 0){
				circle.angularVelocity = circle.angleVelocityStack.get(0); 
			}

			if(circle.angleStack != null && circle.angleStack.size() > 0){
				circle.angle = circle.angleStack.get(0); 
			}

			// Holes store their radius in the width slot, which loadLevel passes back to
			// initWithRadius. They also store their gravity force and radius, and have no
			// switcher.
			level.addObject(new LevelObject(
					circle.startPosition.x,
					circle.startPosition.y,
					circle.velocity.x,
					circle.velocity.y,
					circle.offset.x,
					circle.offset.y,
					circle.shape.value,
					circle.startRotation,
					circle.angularVelocity * MathUtils.radiansToDegrees * 10,
					circle.objectType,
					null,
					0,
					circle.dragOnlyX || circle.dragOnlyY ? circle.dragOnlyX ? 1 : 2 : 0, // 0:Normal, 1:OnlyXAxis, 2:OnlyYAxis
							circle.gravityForce,
							circle.gravityRadius,
							circle.rebornTime,
							0,
							false,
							circle.draggable,
							false,
							circle.reborn,
							circle.angleVelocityAutoIncrease,
							circle.immuneToGravity,
							circle.wayPointVelocity,
							circle.angleVelocityTimer,
							circle.waypoints,
							circle.angleStack,
							circle.angleVelocityStack
					));

		}

		level.circleRadius   = circleRadius;
		level.launchTimer    = launchTimer;
		level.circleXYVelocity = circleVelocity;
		level.gravity = gravity;
		level.globalTimer = globalTimer;

		// validateRings can raise rings before it is written, so a saved level has at least as
		// many rings as its chain slots.
		validateRings();

		level.rings = rings;


		game.levelService.saveLevel(level, levelNumber);

		message = "Level " + levelNumber + " saved successfully";
		messageTimer = 2;
		levelExists = true;

	}

	/**
	 * Rebuilds the level from levelService: clearLevel runs first, then world gravity is set, each
	 * object is built from its pool by type, and the launch settings are read last. The level read
	 * is the one in the levelNumber field; the argument is not used, and every call in this class
	 * passes that field. clearLevel removes the walls, so callers run createWalls afterwards. A
	 * missing level only clears levelExists and leaves the previous settings.
	 */
	public void loadLevel(int levelNumber){

		clearLevel();

		Level level = game.levelService.getLevel(this.levelNumber);

		levelExists = true;

		if(level != null){

			gravity = level.gravity;

			// The world gravity changes at once, before any body is built.
			AllRightGame.world.setGravity(new Vector2(0,gravity));

			for(LevelObject object : level.objects){

				switch(object.type){
				case CHAIN:{

					Chain chain = chainPool.obtain();
					chain.immuneToGravity = object.isImmuneToGravity;
					chain.offset.set(object.offsetX, object.offsetY);
					chain.initChain(object.x, object.y, object.vx, object.vy, object.width, 0, object.angle, object.angleV, object.maxCircles, object.type, object.isBall);

					//add drag
					chain.draggable = object.isDraggable;
					// draggableAxis 1 means horizontal-only and 2 vertical-only dragging; 0 sets
					// neither flag here.
					if(object.draggableAxis == 1){
						chain.dragOnlyX = true;
						chain.dragOnlyY = false;
					}else if(object.draggableAxis == 2){
						chain.dragOnlyX = false;
						chain.dragOnlyY = true;
					}

					// Waypoints are added with false as the third argument, and the waypoint speed
					// is read only when the level has waypoints.
					if(object.wayPoints != null){

						for(Vector2 vector : object.wayPoints){
							chain.addWaypointAt(vector.x, vector.y, false);
						}

						chain.wayPointVelocity = object.wayPointVelocity;
					}

					// add switcher
					if(object.isSwitcher){
						chain.setSwitcher(object.switchTime, object.switcherTypes);
					}

					chain.setReborn(object.isReborn, object.rebornTime);

					//create angle vel auto increase
					chain.angleVelocityAutoIncrease = object.isAngleVelocityAutoIncrease;

					chain.angleVelocityTimer = object.cAngleVelocityTimer;

					// Stored rotations and angular velocities are pushed in order, and the first
					// entry of each becomes the starting value, as saveLevel expects.
					if(object.cRotations != null){

						for(Float rotation : object.cRotations){
							chain.pushAngle(rotation.floatValue());
						}

						if(chain.angleStack != null && chain.angleStack.size() > 0){
							chain.angle = chain.angleStack.get(0); 
						}

					}

					if(object.cAngleVelocities != null){

						for(Float angleVelocity : object.cAngleVelocities){
							chain.pushAngleVelocity(angleVelocity.floatValue());
						}

						if(chain.angleVelocityStack != null && chain.angleVelocityStack.size() > 0){
							chain.angularVelocity = chain.angleVelocityStack.get(0); 
						}

					}

					chains.add(chain);
				}
				break;             
				case ENEMY_CHAIN:{

					Chain chain = chainPool.obtain();
					chain.immuneToGravity = object.isImmuneToGravity;
					chain.offset.set(object.offsetX, object.offsetY);
					chain.initSimple(object.x, object.y, object.vx, object.vy, object.width, 0, object.angle, object.angleV, object.type, object.isBall);

					//add drag
					chain.draggable = object.isDraggable;
					if(object.draggableAxis == 1){
						chain.dragOnlyX = true;
						chain.dragOnlyY = false;
					}else if(object.draggableAxis == 2){
						chain.dragOnlyX = false;
						chain.dragOnlyY = true;
					}

					if(object.wayPoints != null){

						for(Vector2 vector : object.wayPoints){
							chain.addWaypointAt(vector.x, vector.y, false);
						}

						chain.wayPointVelocity = object.wayPointVelocity;
					}

					// add switcher
					if(object.isSwitcher){
						chain.setSwitcher(object.switchTime, object.switcherTypes);
					}

					chain.setReborn(object.isReborn, object.rebornTime);

					//create angle vel auto increase
					chain.angleVelocityAutoIncrease = object.isAngleVelocityAutoIncrease;

					chain.angleVelocityTimer = object.cAngleVelocityTimer;

					if(object.cRotations != null){

						for(Float rotation : object.cRotations){
							chain.pushAngle(rotation.floatValue());
						}

						if(chain.angleStack != null && chain.angleStack.size() > 0){
							chain.angle = chain.angleStack.get(0); 
						}

					}

					if(object.cAngleVelocities != null){

						for(Float angleVelocity : object.cAngleVelocities){
							chain.pushAngleVelocity(angleVelocity.floatValue());
						}

						if(chain.angleVelocityStack != null && chain.angleVelocityStack.size() > 0){
							chain.angularVelocity = chain.angleVelocityStack.get(0); 
						}

					}

					chains.add(chain);
				}                
				break;                      
				case COLLISION_CHAIN: 
				case COLLISION_DYNAMIC: 
				case COLLISION_DYNAMIC_EXPLODE:
				{

					Chain chain = chainPool.obtain();
					chain.immuneToGravity = object.isImmuneToGravity;
					chain.offset.set(object.offsetX, object.offsetY);
					chain.initSimple(object.x, object.y, object.vx, object.vy, object.width, 0, object.angle, object.angleV, object.type, object.isBall);

					//add drag
					chain.draggable = object.isDraggable;
					if(object.draggableAxis == 1){
						chain.dragOnlyX = true;
						chain.dragOnlyY = false;
					}else if(object.draggableAxis == 2){
						chain.dragOnlyX = false;
						chain.dragOnlyY = true;
					}

					if(object.wayPoints != null){

						for(Vector2 vector : object.wayPoints){
							chain.addWaypointAt(vector.x, vector.y, false);
						}

						chain.wayPointVelocity = object.wayPointVelocity;
					}

					// add switcher
					if(object.isSwitcher){
						chain.setSwitcher(object.switchTime, object.switcherTypes);
					}

					chain.setReborn(object.isReborn, object.rebornTime);

					//create angle vel auto increase
					chain.angleVelocityAutoIncrease = object.isAngleVelocityAutoIncrease;

					chain.angleVelocityTimer = object.cAngleVelocityTimer;

					if(object.cRotations != null){

						for(Float rotation : object.cRotations){
							chain.pushAngle(rotation.floatValue());
						}

						if(chain.angleStack != null && chain.angleStack.size() > 0){
							chain.angle = chain.angleStack.get(0); 
						}

					}

					if(object.cAngleVelocities != null){

						for(Float angleVelocity : object.cAngleVelocities){
							chain.pushAngleVelocity(angleVelocity.floatValue());
						}

						if(chain.angleVelocityStack != null && chain.angleVelocityStack.size() > 0){
							chain.angularVelocity = chain.angleVelocityStack.get(0); 
						}

					}

					chains.add(chain);
				}                
				break;
				case HOLE:{

					CircleObject circle = holePool.obtain();
					circle.immuneToGravity = object.isImmuneToGravity;
					circle.offset.set(object.offsetX, object.offsetY);
					// The saved width is the hole's radius, as saveLevel wrote it.
					circle.initWithRadius(
							object.x,
							object.y,
							object.vx,
							object.vy,
							object.width,
							object.gravityForce,
							object.gravityRadius,
							object.type
							);

					//add drag
					circle.draggable = object.isDraggable;
					if(object.draggableAxis == 1){
						circle.dragOnlyX = true;
						circle.dragOnlyY = false;
					}else if(object.draggableAxis == 2){
						circle.dragOnlyX = false;
						circle.dragOnlyY = true;
					}

					if(object.wayPoints != null){

						for(Vector2 vector : object.wayPoints){
							circle.addWaypointAt(vector.x, vector.y, false);
						}

						circle.wayPointVelocity = object.wayPointVelocity;
					}

					circle.setReborn(object.isReborn, object.rebornTime);

					//create angle vel auto increase
					circle.angleVelocityAutoIncrease = object.isAngleVelocityAutoIncrease;

					circle.angleVelocityTimer = object.cAngleVelocityTimer;

					if(object.cRotations != null){

						for(Float rotation : object.cRotations){
							circle.pushAngle(rotation.floatValue());
						}

						if(circle.angleStack != null && circle.angleStack.size() > 0){
							circle.angle = circle.angleStack.get(0); 
						}

					}

					if(object.cAngleVelocities != null){

						for(Float angleVelocity : object.cAngleVelocities){
							circle.pushAngleVelocity(angleVelocity.floatValue());
						}

						if(circle.angleVelocityStack != null && circle.angleVelocityStack.size() > 0){
							circle.angularVelocity = circle.angleVelocityStack.get(0); 
						}

					}

					holes.add(circle);

				}

				break; 
				default:
					break;
				}

			}

			// Launch settings are read after the objects, so validateRings can compare rings
			// against the chains just built.
			circleRadius = level.circleRadius;
			launchTimer = level.launchTimer;
			circleVelocity = level.circleXYVelocity;
			globalTimer = level.globalTimer;
			rings = level.rings;

			validateRings();

			message = "Level " + this.levelNumber + " loaded successfully";
			messageTimer = 2;

		}else{
			levelExists = false;
		}

	}

	/**
	 * Raises rings to the total maxCircles of the chains that report isChain, and logs the
	 * shortfall. Example: slots of 3 and 2 with rings 4 log the error and set rings to 5.
	 */
	private void validateRings(){

		int sumCircles = 0;

		for(Chain chain : chains){

			if(chain.isChain()){
				sumCircles += chain.maxCircles;
			}

		}

		if(rings < sumCircles){
			Gdx.app.log("ALLRIGHT_LEVEL_ERROR", "rings: " + rings + " < sumCircles: " + sumCircles);

			rings = sumCircles;
		}

	}

	/**
	 * True when the balls still to come cannot fill the free slots. Free slots are maxCircles
	 * minus links, summed over isChain chains. Available balls are rings, plus launched balls not
	 * yet attached, plus 1 for the ball on the platform, whose ring spawnBall already took.
	 * Example: 4 free slots, rings 1 and one free launched ball give 1 + 1 + 1 = 3 < 4, so the
	 * attempt fails early.
	 */
	private boolean ringsInsufficient(){

		int sumCircles = 0;

		for(Chain chain : chains){

			if(chain.isChain()){
				sumCircles += chain.maxCircles - chain.links.size();
			}

		}

		int launchedBulletsNum = 0;

		for(TrailObject ball : balls){

			if(!ball.attached){
				launchedBulletsNum++;
			}

		}

		if(rings + launchedBulletsNum + 1 < sumCircles){
			return true;
		}

		return false;

	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Starts every press. It records the screen point for fling tracking and unprojects the press
	 * into world coordinates for dragStart. Then it picks an object in select mode, grabs a
	 * draggable object, or prepares a new object for touchUp. A left press outside select and
	 * waypoint modes clears the selection. During play nothing is created, and in waypoint mode
	 * the press edits the selection's waypoints.
	 */
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		super.touchDown(x, y, pointer, button);

		flinging = false;

		// Screen y grows downward, so it is negated to make drag steps point the same way as world
		// velocities.
		currentTouch.set(x, -y);
		previousTouch.set(currentTouch);
		dragDistance = 0;

		AllRightGame.instance.smallCamera.unproject(touchVec.set(x,y,0));

		dragStart.set(touchVec.x,touchVec.y);
		dragEnd.set(dragStart);

		creatingObject = true;

		// right button never creates objects
		if(button == Buttons.RIGHT || selectMode || addingWayPoints){
			creatingObject = false;
		}else{
			selectedObject = null;
		}

		if(selectMode){

			// Select mode takes the chain with the smallest range from rangeSqTo, if that range is
			// between 0 and 10, exclusive. Holes are searched only when no chain qualified.
			// closestDistanceSq stays -1 while nothing is found.
			float closestDistanceSq = -1.0f;

			for(int i = 0; i < chains.size(); i++){

				Chain chain = chains.get(i);

				float distanceSq = chain.rangeSqTo(dragStart.x, dragStart.y, 10);

				if(distanceSq > 0 && distanceSq < 10){
					if(closestDistanceSq < 0 || closestDistanceSq > distanceSq){
						selectedObject = chain;
						selectedIndex = i;
						selectedType = chain.objectType;
						closestDistanceSq = distanceSq;
					}
				}

			}

			if(closestDistanceSq < 0){
				for(int i = 0; i < holes.size(); i++){

					CircleObject hole = holes.get(i);

					float distanceSq = hole.rangeSqTo(dragStart.x, dragStart.y, 10);

					if(distanceSq > 0 && distanceSq < 10){
						if(closestDistanceSq < 0 || closestDistanceSq > distanceSq){
							selectedObject = hole;
							selectedIndex = i;
							selectedType = ObjectType.HOLE;
							closestDistanceSq = distanceSq;
						}
					}

				}
			}

		}else{

			// A draggable object under the press comes before creation. The first match in list
			// order is taken, chains before holes, and the method returns at once, so dragging
			// also works during play.
			dragBody = null;
			dragObject = null;

			for(int i = 0; i < chains.size(); i++){

				Chain chain = chains.get(i);

				// A chain is hit within its width of the press; a hole within its radius.
				if(chain.draggable && chain.isWithinRange(dragStart.x, dragStart.y, chain.width)){

					dragBody = chain.body;
					dragObject = chain;

					creatingObject = false;
					selectMode = false;
					addingWayPoints = false;
					dragging = true;

					return false;
				}

			}

			for(int i = 0; i < holes.size(); i++){

				CircleObject hole = holes.get(i);

				if(hole.draggable && hole.isWithinRange(dragStart.x, dragStart.y, hole.shape.value)){

					dragBody = hole.body;
					dragObject = hole;

					creatingObject = false;
					selectMode = false;
					addingWayPoints = false;
					dragging = true;

					return false;
				}

			}

		}

		// During play a press only starts fling tracking, so no object is created or edited.
		if(playing){

			creatingObject = false;
			selectMode = false;
			addingWayPoints = false;
			dragging = false;

			panned = false;

		}else if(addingWayPoints){

			if(selectedObject == null){
				return false;
			}

			// A right press removes the last waypoint; any other button adds one at the press
			// point.
			if(button == Buttons.RIGHT){
				selectedObject.removeLastWaypoint();
			}else{
				selectedObject.addWaypoint(touchVec.x, touchVec.y);
			}

		}

		return false;

	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		super.touchUp(x, y, pointer, button);

		// Finishes a press. A drag stops the dragged object dead; otherwise the segment from
		// dragStart to dragEnd becomes a new object of selectedType. Lines shorter than 3 world
		// units are dropped unless the type is HOLE or ball mode is on.
		if((creatingObject || dragging) && !playing){

			if(dragging){

				dragging = false;

				if(dragBody != null){
					dragObject.velocity.set(0,0);
					dragBody.setLinearVelocity(0,0);
				}

			}else{

				tmpA.set(dragEnd);
				tmpA.sub(dragStart);

				if(selectedType != ObjectType.HOLE && !ballMode && (tmpA.len() < 3)){
					dragStart.set(-100,-100);
					dragEnd.set(dragStart);
					creatingObject = false;
					return false;
				}

				selectedObject = null;

				switch(selectedType){
				case CHAIN:

					Chain chain = chainPool.obtain();
					// A new chain sits at the drag midpoint with the drag length as its width, the
					// drag angle, and one slot. Dragging from (10, 10) to (20, 10) gives a chain
					// at (15, 10), width 10, angle 0.
					chain.initChain(dragStart.x + tmpA.x/2, dragStart.y + tmpA.y/2, 0, 0, tmpA.len(), 0, tmpA.angleDeg(), 0, 1, selectedType, ballMode);
					chains.add(chain);

					break;
				case ENEMY_CHAIN:

					Chain enemyChain = chainPool.obtain();
					// In ball mode the circle is centred on the press point, with the horizontal
					// drag as radius, as in the preview.
					enemyChain.initSimple(
							ballMode ? dragStart.x : dragStart.x + tmpA.x/2, 
									ballMode ? dragStart.y : dragStart.y + tmpA.y/2, 
											0, 
											0, 
											ballMode ? (dragEnd.x - dragStart.x) : tmpA.len(), 
													0, 
													tmpA.angleDeg(), 
													0, 
													selectedType, 
													ballMode
											);
					chains.add(enemyChain);

					break;
				case COLLISION_CHAIN:
				case COLLISION_DYNAMIC:
				case COLLISION_DYNAMIC_EXPLODE:

					Chain collisionChain = chainPool.obtain();
					collisionChain.initSimple(
							ballMode ? dragStart.x : dragStart.x + tmpA.x/2, 
									ballMode ? dragStart.y : dragStart.y + tmpA.y/2, 
											0, 
											0, 
											ballMode ? (dragEnd.x - dragStart.x) : tmpA.len(), 
													0, 
													tmpA.angleDeg(), 
													0, 
													selectedType, 
													ballMode
											);
					chains.add(collisionChain);

					break;
				case HOLE:

					CircleObject hole = holePool.obtain();
					// A new hole starts with gravityForce 1 and gravityRadius 10.
					hole.initWithRadius(dragStart.x, dragStart.y, 0, 0, (dragEnd.x - dragStart.x), 1, 10, selectedType);
					holes.add(hole);

					break;
				default:
					break;
				}

				// The points are parked at (-100, -100), outside the walls, until the next press.
				dragStart.set(-100,-100);
				dragEnd.set(dragStart);
				creatingObject = false;

			}

		}

		return false;

	}

	/**
	 * Tracks each drag step for flinging and moves the preview end, which lockX and lockY may
	 * hold. When an object is being dragged, its body is moved straight to the pointer and its
	 * velocity zeroed, so physics does not carry it on. While editing, startPosition follows, so
	 * the new spot is saved.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		super.touchDragged(x, y, pointer);

		// dragDistance adds up step lengths: steps of 3 and 4 pixels give 7, which is above 5, so
		// flinging turns on.
		previousTouch.set(currentTouch);
		currentTouch.set(x, -y);
		dragDistance += currentTouch.dst(previousTouch);

		if(dragDistance > 5){
			flinging = true;
		}

		AllRightGame.instance.smallCamera.unproject(touchVec.set(x,y,0));

		dragEnd.set(
				lockX ? dragStart.x : touchVec.x, 
						lockY ? dragStart.y : touchVec.y);

		if(!dragging || dragBody == null){
			return false;
		}

		// Moving an object is not a fling, so it is cleared on each step that reaches here.
		flinging = false;

		dragObject.velocity.set(0,0);
		dragBody.setLinearVelocity(0,0);

		// Axis-locked objects keep their other coordinate, so the pointer moves them along one
		// line.
		if(dragObject.dragOnlyX){

			dragTarget.set(touchVec.x, dragObject.position.y);
			dragObject.position.set(dragTarget);
			dragBody.setTransform(dragObject.position.x,dragObject.position.y,dragBody.getAngle());

		}else if(dragObject.dragOnlyY){

			dragTarget.set(dragObject.position.x, touchVec.y);
			dragObject.position.set(dragTarget);
			dragBody.setTransform(dragObject.position.x,dragObject.position.y,dragBody.getAngle());

		}else{

			// on level 72 the dragged object is kept above y = 30
			if(levelNumber == 72 && touchVec.y < 30){
				touchVec.set(touchVec.x,dragTarget.y,touchVec.z);
			}

			dragTarget.set(touchVec.x, touchVec.y);
			dragObject.position.set(dragTarget);
			dragBody.setTransform(dragObject.position.x,dragObject.position.y,dragBody.getAngle());

		}

		if(!playing){
			dragObject.startPosition.set(dragObject.position);
		}

		// Chain links follow their chain after the move.
		if(dragObject instanceof Chain){
			((Chain) dragObject).updateLinks(0);
		}

		return false;

	}

	@Override
	public boolean mouseMoved(int x, int y) {

		super.mouseMoved(x, y);

		return false;

	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	/**
	 * A tap during play launches the waiting ball straight up.
	 */
	@Override
	public boolean tap(float x, float y, int count, int button) {

		if(launching && playing){

			launchBall(0, 0, 0);

		}

		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	/**
	 * A fling needs a free drag of more than 5 pixels that moved no object.
	 */
	public boolean isFlingAllowed(int button){
		if(dragging || !flinging){
			return false;
		}
		return true;
	}

	/**
	 * fling only logs. Launches come from panStop, which uses the tracked touch positions.
	 */
	@Override
	public boolean fling(float velX, float velY, int button) {
		if(isFlingAllowed(button)){
			System.out.println("fling: " + velX + " " + velY);    		
		}
		return false;
	}

	/**
	 * A pan only marks that panning is in progress.
	 */
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {

		panning = true;        

		return false;
	}

	/**
	 * When a drag ends as an allowed fling, a ball waiting on the platform is launched from the
	 * last drag step.
	 */
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {

		if(isFlingAllowed(button)){

			if(Globals.debug){
				Gdx.app.log("ALLRIGHT_MAIN", "panStop: " + x + " " + y);    
			}

			if(launching && playing){
				applyFling();
			}

			panning = false;
		}

		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public void pinchStop() {}

	/**
	 * Routes contacts during test play by the BodyConfig on each body. A free ball touching a wall
	 * loses the attempt. A live free ball touching a chain is removed if the chain is full, and
	 * otherwise queued for attaching. Two different numbered balls that are not both attached lose
	 * the attempt. Any other ball contact plays a bounce. Bodies without user data are ignored.
	 */
	@Override
	public void beginContact(Contact contact) {

		if(finished || !playing){
			return;
		}

		// The order of fixtures A and B is not fixed, so every test below is made for both orders.
		BodyConfig c1 = (BodyConfig) contact.getFixtureA().getBody().getUserData();
		BodyConfig c2 = (BodyConfig) contact.getFixtureB().getBody().getUserData();

		if(c1 == null || c2 == null){
			return;
		}

		if(
				(c1.wall && c2.ball && !((TrailObject) c2.object).attached) ||
				(c2.wall && c1.ball && !((TrailObject) c1.object).attached)
				){

			fail();

		}else if(c1.chain && c2.ball && c2.object.alive && !((TrailObject) c2.object).attached && !((TrailObject) c2.object).attaching){

			// A live full chain removes the ball at once. Otherwise the ball is marked as
			// attaching, and tryAttach runs from a posted runnable, since Box2D forbids changing
			// fixtures during a contact callback. The flag keeps repeat contacts before that run
			// from queueing the ball twice.
			if(c1.object.alive && ((Chain) c1.object).isFull()){
				c2.object.alive = false;
				c2.object.markedForRemoval = true;
			}else{
				((TrailObject) c2.object).attaching = true;
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run(){
						tryAttach((Chain) c1.object,(TrailObject) c2.object,null);
					}
				});
			}

		}else if(c2.chain && c1.ball && c1.object.alive && !((TrailObject) c1.object).attached && !((TrailObject) c1.object).attaching){

			if(c2.object.alive && ((Chain) c2.object).isFull()){
				c1.object.alive = false;
				c1.object.markedForRemoval = true;
			}else{
				((TrailObject) c1.object).attaching = true;
				Gdx.app.postRunnable(new Runnable(){
					@Override
					public void run(){
						tryAttach((Chain) c2.object,(TrailObject) c1.object,null);
					}
				});
			}

		}else if((c1.ball && c2.ball) || (c2.ball && c1.ball)){

			// Balls of level 0 and contacts of a ball with itself never end the attempt.
			TrailObject ball1 = (TrailObject)c1.object;
			TrailObject ball2 = (TrailObject)c2.object;

			if(
					ball1.instanceId != ball2.instanceId && 
					!(ball1.attached && ball2.attached) && 
					ball1.level > 0 && 
					ball2.level > 0
					){
				fail();
			}

		}else if(c1.ball || c2.ball){

			TrailObject ball;

			if(c1.ball){
				ball = (TrailObject) c1.object;
			}else{
				ball = (TrailObject) c2.object;
			}

			// Bounces are skipped for attached balls and for reborn obstacles that are respawning.
			if((!ball.attached) && (!c1.obstacle || !c1.object.reborn || !c1.object.isRespawning()) && (!c2.obstacle || !c2.object.reborn || !c2.object.isRespawning()) ){

				// The first world manifold point is used when there is one, and the ball position
				// otherwise. Contacts with chains always use the ball position.
				final Vector2 vector = contact.getWorldManifold() != null && contact.getWorldManifold().getPoints().length > 0 ? contact.getWorldManifold().getPoints()[0] : ball.position;

				onBallBounce(ball,(c1.ball && c2.chain) || (c2.ball && c1.chain) ? ball.position : vector);
			}

		}

	}

	@Override
	public void endContact(Contact contact) {

	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	/**
	 * After the solver, a free ball that hit an obstacle reacts to the obstacle's type. While
	 * gravity pulls down, collision types double the ball's velocity. An exploding obstacle and
	 * the ball both become sensors and are marked for removal. A reborn collision chain becomes a
	 * sensor and kills the ball. A dynamic obstacle becomes a sensor and then turns into a dynamic
	 * body if it is not reborn, or kills the ball if it is. Body type changes and removal marks
	 * are posted, because the world is locked during the callback.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

		if(finished || !playing){
			return;
		}

		BodyConfig c1 = (BodyConfig) contact.getFixtureA().getBody().getUserData();
		BodyConfig c2 = (BodyConfig) contact.getFixtureB().getBody().getUserData();

		if(c1 == null || c2 == null){
			return;
		}

		// The branch for the obstacle as fixture B repeats these rules and also pushes the ball
		// when the obstacle is draggable.
		if(c1.obstacle && c2.ball && !((TrailObject) c2.object).attached){

			if(c1.object.isCollisionType() && AllRightGame.world.getGravity().y < 0){

				c2.object.body.setLinearVelocity(c2.object.body.getLinearVelocity().scl(2));

			}

			if(c1.object.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){

				// As a sensor the obstacle lets this ball and later ones pass through it.
				contact.getFixtureA().getBody().getFixtureList().get(0).setSensor(true);

				// Marking from a posted runnable lets fixedUpdate's removal pass free the object
				// and queue its body on a later step.
				Gdx.app.postRunnable(new Runnable(){

					@Override
					public void run() {

						c1.object.markedForRemoval = true;

					}

				});

				final TrailObject ball = (TrailObject) c2.object;

				// The ball dies at once, so the contact callbacks stop treating it as live, and
				// its removal waits for the posted mark.
				ball.alive = false;	

				ball.body.getFixtureList().get(0).setSensor(true);

				Gdx.app.postRunnable(new Runnable(){

					@Override
					public void run() {

						ball.markedForRemoval = true;

					}

				});

			}else if(c1.object.reborn && c1.object.objectType == ObjectType.COLLISION_CHAIN){

				contact.getFixtureA().getBody().getFixtureList().get(0).setSensor(true);

				if(c1.object.reborn){

					final TrailObject ball = (TrailObject) c2.object;

					ball.alive = false;	

					ball.body.getFixtureList().get(0).setSensor(true);

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							ball.markedForRemoval = true;

						}

					});

				}

			}else if(c1.object.objectType == ObjectType.COLLISION_DYNAMIC){

				contact.getFixtureA().getBody().getFixtureList().get(0).setSensor(true);

				// Only an obstacle that is not reborn becomes a dynamic body; the type change is
				// posted because it cannot happen inside the step.
				if(!c1.object.reborn){

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							c1.object.body.setType(BodyType.DynamicBody);

						}

					});

				}

				if(c1.object.reborn){

					final TrailObject ball = (TrailObject) c2.object;

					ball.alive = false;	

					ball.body.getFixtureList().get(0).setSensor(true);

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							ball.markedForRemoval = true;

						}

					});

				}

			}

		}else if(c2.obstacle && c1.ball && !((TrailObject) c1.object).attached){

			if(c2.object.isCollisionType() && AllRightGame.world.getGravity().y < 0){

				c1.object.body.setLinearVelocity(c1.object.body.getLinearVelocity().scl(2));

			}

			// A draggable obstacle pushes the ball with a force of 10000 along pinchVector,
			// normalised in place. The axis the obstacle cannot be dragged along is zeroed.
			if(c2.object.draggable){
				System.out.println("drag velocity: " + pinchVector.nor());
				c1.object.body.applyForceToCenter(pinchVector.nor().scl(
						c2.object.dragOnlyY ? 0 : 1, 
								c2.object.dragOnlyX ? 0 : 1).scl(10000
										), true);
			}

			if(c2.object.objectType == ObjectType.COLLISION_DYNAMIC_EXPLODE){

				contact.getFixtureB().getBody().getFixtureList().get(0).setSensor(true);

				Gdx.app.postRunnable(new Runnable(){

					@Override
					public void run() {

						c2.object.markedForRemoval = true;

					}

				});

				final TrailObject ball = (TrailObject) c1.object;

				ball.alive = false;	

				ball.body.getFixtureList().get(0).setSensor(true);

				Gdx.app.postRunnable(new Runnable(){

					@Override
					public void run() {

						ball.markedForRemoval = true;

					}

				});

			}else if(c2.object.reborn && c2.object.objectType == ObjectType.COLLISION_CHAIN){

				contact.getFixtureB().getBody().getFixtureList().get(0).setSensor(true);

				if(c2.object.reborn){

					final TrailObject ball = (TrailObject) c1.object;

					ball.alive = false;	

					ball.body.getFixtureList().get(0).setSensor(true);

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							ball.markedForRemoval = true;

						}

					});

				}

			}else if(c2.object.objectType == ObjectType.COLLISION_DYNAMIC){

				contact.getFixtureB().getBody().getFixtureList().get(0).setSensor(true);

				if(!c2.object.reborn){

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							c2.object.body.setType(BodyType.DynamicBody);

						}

					});

				}

				if(c2.object.reborn){

					final TrailObject ball = (TrailObject) c1.object;

					ball.alive = false;	

					ball.body.getFixtureList().get(0).setSensor(true);

					Gdx.app.postRunnable(new Runnable(){

						@Override
						public void run() {

							ball.markedForRemoval = true;

						}

					});

				}

			}

		}


	}

}
