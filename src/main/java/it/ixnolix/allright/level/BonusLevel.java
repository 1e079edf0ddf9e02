/*
 * Runs the special rounds: the credits round and the four fixed bonus rounds picked by
 * levelNumber. setup resets the timers and configures GameScreen (ball counts, time limits, fixed
 * chains and holes) for the chosen round. update is called each frame to spawn falling or
 * side-entering chains, check the loss conditions and start the next round once remaining reaches
 * zero. render draws the remaining counter or the credit text. onBonusHit counts hits and frees
 * balls, and removeObject defers chain removal. levelNumber must be set before setup, and setup
 * must run before update because it resets spawnTimer, frameTime and lastType.
 */
package it.ixnolix.allright.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.CircleObject;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.screens.GameScreen;
import it.ixnolix.allright.services.LevelObject;

import java.util.Iterator;

public class BonusLevel {

	/**
	 * Type of the most recent object spawned in levels 1 and 4. It keeps an enemy chain from ever
	 * following another enemy chain, and setup resets it to ENEMY_CHAIN so the first spawn is
	 * always a normal chain.
	 */
	public LevelObject.ObjectType lastType = LevelObject.ObjectType.ENEMY_CHAIN;
	public boolean started;
	/**
	 * Hits still needed to clear the round. onBonusHit decrements it, render shows it, and update
	 * starts the next round once it is zero or below.
	 */
	public int remaining;
	/**
	 * spawnX through segmentCount are scratch values that update rewrites on every spawn; nothing
	 * reads them between spawns.
	 */
	float spawnX;
	float spawnY;
	float spawnOffset;
	float spawnDrift;
	float chainLength;
	int segmentCount;
	/**
	 * Time spawnTimer must reach before the next spawn in level 4 and in the credits; the other
	 * levels draw their threshold inline.
	 */
	float nextSpawnDelay;
	public int levelNumber; // 1000 = credits
	public boolean isCredits() { return levelNumber == 1000; }
	/**
	 * Number of credit entries spawned since setup; the credits run ends once it passes 10.
	 */
	int creditStep;
	public float frameTime;
	
	/**
	 * Seconds since the last spawn. setup sets it to 10, above every spawn threshold used in
	 * update (the highest is 2.5), so each round spawns on its first update.
	 */
	public float spawnTimer;
	public boolean active;
	public AllRightGame game;
	public GameScreen screen;
	public BonusLevel(AllRightGame game, GameScreen screen) {
		this.game = game;
		this.screen = screen;
	}
	/**
	 * The credits id is one past levelService.maxLevel, so it moves when the level count
	 * changes; the other ids are fixed rounds.
	 */
	public static boolean isBonusId(int roundId) { return roundId == AllRightGame.instance.levelService.maxLevel+1 || roundId == 20 || roundId == 42 || roundId == 59 || roundId == 77; }
	/**
	 * Maps a round id to the levelNumber this class switches on: the credits id gives 1000, 20,
	 * 42, 59 and 77 give 1 to 4, and anything else gives 0. The credits test comes first, so with
	 * maxLevel 80 the id 81 maps to 1000.
	 */
	public static int toBonusIndex(int roundId) { 
		return roundId == AllRightGame.instance.levelService.maxLevel+1 ? 1000 : roundId == 20 ? 1 : roundId == 42 ? 2 : roundId == 59 ? 3 : roundId == 77 ? 4 : 0;
		
	}
	/**
	 * Resets the shared per-run state first, then applies one round's settings; a levelNumber
	 * outside 1-4 and 1000 gets only the reset. In each branch ballsLeft is remaining plus a spare
	 * margin, for example 15 + 10 = 25 in level 1.
	 */
	public void setup() {
		// Sets the world gravity to zero before any bodies are created.
		game.world.setGravity(new Vector2(0,0));
		spawnTimer = 0;
		frameTime = 0f;
		remaining = 0;
		active = true;
		started = false;
		lastType = LevelObject.ObjectType.ENEMY_CHAIN;
		if(levelNumber == 1) {
			started = true;
			remaining = 15;
			screen.ballsLeft = remaining+10;
			screen.globalTimer = false;
			screen.ballRadius = 2f;
			screen.circleXYVelocity = 0f;
			screen.spawnBall();
			screen.timeLimit = 8f;
			screen.timeLeft = screen.timeLimit;
			screen.drainRate = 1f;
			// This repeats the reset to 10 so the first falling chain appears on the first frame
			// of the round.
			spawnTimer = 10f;
			screen.createWalls();
		}
		else if(levelNumber == 2) {
			started = true;
			remaining = 20;
			screen.ballsLeft = remaining+5;
			screen.globalTimer = false;
			screen.ballRadius = 2f;
			screen.circleXYVelocity = 0f;
			screen.spawnBall();
			screen.timeLimit = 5f;
			screen.timeLeft = screen.timeLimit;
			screen.drainRate = 1f;
			spawnTimer = 10f;
			Chain sideChain = screen.chainPool.obtain();
			// Two fixed enemy chains are placed at x 0.2 and 72 - 0.2, the same 72-wide field
			// whose middle update takes as 72f/2.
			sideChain.initChain(0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
			sideChain = screen.chainPool.obtain();
			sideChain.initChain(72f - 0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
		}
		else if(levelNumber == 3) {
			started = true;
			remaining = 30;
			screen.ballsLeft = remaining+5;
			screen.globalTimer = false;
			screen.ballRadius = 2f;
			screen.circleXYVelocity = 0f;
			screen.spawnBall();
			screen.timeLimit = 5f;
			screen.timeLeft = screen.timeLimit;
			screen.drainRate = 1f;
			spawnTimer = 10f;
			CircleObject hole = screen.holePool.obtain();
			// Two holes are added at x 20 and x 50, at the same height as the side chains.
			hole.initWithRadius(20, 60, 0, 0, 2f, 1f, 30f, LevelObject.ObjectType.HOLE);
			screen.activeHoles.add(hole);
			hole = screen.holePool.obtain();
			hole.initWithRadius(50, 60, 0, 0, 2f, 1f, 30f, LevelObject.ObjectType.HOLE);
			screen.activeHoles.add(hole);
			Chain sideChain = screen.chainPool.obtain();
			sideChain.initChain(0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
			sideChain = screen.chainPool.obtain();
			sideChain.initChain(72f - 0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
		}
		else if(levelNumber == 4) {
			// Unlike the other rounds, level 4 leaves started false. Its first spawn uses
			// nextSpawnDelay 0 rather than a random threshold.
			remaining = 30;
			nextSpawnDelay = 0;
			screen.ballsLeft = remaining+3;
			screen.globalTimer = false;
			screen.ballRadius = 2f;
			screen.circleXYVelocity = 0f;
			screen.spawnBall();
			screen.timeLimit = 5f;
			screen.timeLeft = screen.timeLimit;
			screen.drainRate = 1f;
			spawnTimer = 10f;
			Chain sideChain = screen.chainPool.obtain();
			sideChain.initChain(0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
			sideChain = screen.chainPool.obtain();
			sideChain.initChain(72f - 0.2f, 60, 0, 0, 120f, 0, 90f, 0f, 0, LevelObject.ObjectType.ENEMY_CHAIN, false);
			screen.activeChains.add(sideChain);
		}
		else if(levelNumber == 1000) {
			// The credits round needs 10 hits and gives a 100-second time limit, so the text
			// sequence can play out.
			started = true;
			remaining = 10;
			creditStep = 0;
			screen.ballsLeft = remaining+5;
			screen.globalTimer = false;
			screen.ballRadius = 2f;
			screen.circleXYVelocity = 0f;
			screen.spawnBall();
			screen.timeLimit = 100f;
			screen.timeLeft = screen.timeLimit;
			screen.drainRate = 1f;
			spawnTimer = 10f;
			nextSpawnDelay = 0f;
		}
	}
	public void idle(float deltaTime) { }
	/**
	 * Nothing is drawn while the screen is frozen or the round is over. Levels 1 to 4 draw the
	 * same counter: its x is 360 minus 40 for two digits or 25 for one, so 15 is drawn at 320 and
	 * 9 at 335.
	 */
	public void render(float deltaTime) {
		if(!screen.frozen && !screen.roundOver) {
			if(levelNumber == 1) {
				screen.batch.setProjectionMatrix(screen.uiCamera.combined);
				screen.batch.begin();

				screen.batch.setShader(game.fontShader);
				// Passing timeScale as the shader's Alpha ties the text opacity to the screen's
				// time scale.
				game.fontShader.setUniformf("Alpha", screen.timeScale);
				screen.fontH.setColor(game.colorAccent.r,game.colorAccent.g,game.colorAccent.b,1f);
				screen.fontH.draw(screen.batch,""+remaining,360-(remaining>=10?40:25),game.screenHeight-80);

				screen.batch.setShader(null);
				screen.batch.end();
			}
			else if(levelNumber == 2) {
				screen.batch.setProjectionMatrix(screen.uiCamera.combined);
				screen.batch.begin();

				screen.batch.setShader(game.fontShader);
				game.fontShader.setUniformf("Alpha", screen.timeScale);
				screen.fontH.setColor(game.colorAccent.r,game.colorAccent.g,game.colorAccent.b,1f);
				screen.fontH.draw(screen.batch,""+remaining,360-(remaining>=10?40:25),game.screenHeight-80);

				screen.batch.setShader(null);
				screen.batch.end();
			}
			else if(levelNumber == 3) {
				screen.batch.setProjectionMatrix(screen.uiCamera.combined);
				screen.batch.begin();

				screen.batch.setShader(game.fontShader);
				game.fontShader.setUniformf("Alpha", screen.timeScale);
				screen.fontH.setColor(game.colorAccent.r,game.colorAccent.g,game.colorAccent.b,1f);
				screen.fontH.draw(screen.batch,""+remaining,360-(remaining>=10?40:25),game.screenHeight-80);

				screen.batch.setShader(null);
				screen.batch.end();
				
			}
			else if(levelNumber == 4) {
				screen.batch.setProjectionMatrix(screen.uiCamera.combined);
				screen.batch.begin();

				screen.batch.setShader(game.fontShader);
				game.fontShader.setUniformf("Alpha", screen.timeScale);
				screen.fontH.setColor(game.colorAccent.r,game.colorAccent.g,game.colorAccent.b,1f);
				screen.fontH.draw(screen.batch,""+remaining,360-(remaining>=10?40:25),game.screenHeight-80);

				screen.batch.setShader(null);
				screen.batch.end();
			}
			else if(levelNumber == 1000) {
				screen.batch.setProjectionMatrix(screen.uiCamera.combined);
				screen.batch.begin();

				screen.batch.setShader(game.fontShader);
				game.fontShader.setUniformf("Alpha", screen.timeScale);
				screen.fontC.setColor(game.colorAccent.r, game.colorAccent.g, game.colorAccent.b,1f);
				screen.fontE.setColor(game.colorAccent.r, game.colorAccent.g, game.colorAccent.b,1f);
				// Credit text follows each chain's world position scaled by 10 into UI units. The
				// x offset is a multiple of the chain width, chosen by how long the text is.
				for(Chain c : screen.activeChains) {
					// Entries with a third line draw all three lines in fontE. Single-line entries
					// use fontE with a two-width offset from 30 characters up, fontC with a
					// one-width offset from 17, and fontC with a half-width offset below that.
					// "Thanks for playing" has 18 characters, so it takes the middle case.
					if(c.line3.length() > 0) {
						screen.fontE.draw(screen.batch,c.line1,(c.position.x - c.width * 0.6f)*10f,c.position.y*10f+120);
						screen.fontE.draw(screen.batch,c.line2,(c.position.x - c.width * 1.2f)*10f,c.position.y*10f+80);
						screen.fontE.draw(screen.batch,c.line3,(c.position.x - c.width * 0.85f)*10f,c.position.y*10f+40);
					}
					else {
						if(c.line1.length() >= 30) screen.fontE.draw(screen.batch,c.line1,(c.position.x - c.width * 2f)*10f,c.position.y*10f+60);
						else if(c.line1.length() >= 17) screen.fontC.draw(screen.batch,c.line1,(c.position.x - c.width)*10f,c.position.y*10f+60);
						else screen.fontC.draw(screen.batch,c.line1,(c.position.x - c.width / 2f)*10f,c.position.y*10f+60);
					}
				}
				screen.batch.setShader(null);
				screen.batch.end();
			}
		}
	}
	/**
	 * The branch for each level follows one pattern: start the next round when remaining is used
	 * up, otherwise check the loss conditions and then possibly spawn. A branch that ends the game
	 * returns at once, so no spawn follows in that frame.
	 */
	public void update(float deltaTime) {

		spawnTimer += deltaTime;
		// frameTime sums the deltas since setup; the spawn speed terms below scale
		// with this value.
		frameTime += deltaTime;
		if(levelNumber == 1) {
			// This check is evaluated every frame while remaining stays at zero or below, so
			// startRound is reached before any loss check.
			if(remaining <= 0) {
				screen.startRound(true);
			}
			else {

					// The round ends when the active ball has finished, or when timeLeft (which
					// setup starts at timeLimit) runs down to zero.
					if((screen.activePiece.alive && screen.activePiece.outOfBounds)
							|| (!screen.roundOver && screen.timeLeft <= 0f)) {
						if(Globals.debug) System.out.println("gameover bonusLevel timer");
						screen.endGame();
					}
					else {
						Chain removeObstacle = null;
						for(Chain c : screen.activeChains) {
							// The game is lost when a live normal chain drops below y -10 while
							// horizontally inside 2..70; a chain that left through the side
							// margins does not count. A live enemy chain below y 30 is marked for
							// removal instead.
							if(c.isChain() && c.alive && (c.position.x >= 2 && c.position.x <= 70) && c.position.y < -10) {
								if(Globals.debug) System.out.println("gameover bonusLevel line out of screen");
								screen.endGame();
								return;
							}
							if(c.isEnemyChain() && c.alive && c.position.y < 30) {
								// Only the last matching enemy chain in list order is kept, so at
								// most one is removed per frame; any others are caught on later
								// frames.
								removeObstacle = c;
							}
						}
	
						// A fresh threshold between 1.5 and 2.5 is drawn on every frame. The spawn
						// fires on the first frame whose draw is at or below the elapsed time.
						if(spawnTimer >= 1.5f+AllRightGame.random.nextFloat()*1f) {
							spawnTimer = 0;
							Chain newObject = screen.chainPool.obtain();
							// random position from -x to x where x is roughly in the middle with enough space to each side
							spawnX = 72f/2-25+AllRightGame.random.nextFloat()*50f;
							spawnY = 121;
							// random chain length, longer chains are spawned closer to the middle
							chainLength = 7f+AllRightGame.random.nextFloat()*4f;
							// The length is 16..18 with chance 0.5, otherwise 24..26 with chance
							// 0.3, otherwise it stays 7..11. Longer chains get one or two more
							// segments and a narrower x range: 21..51 for 16 and up, 31..41 for 24
							// and up.
							if(AllRightGame.random.nextFloat() <= .5f) chainLength = 16f + AllRightGame.random.nextFloat()*2f;
							else if(AllRightGame.random.nextFloat() <= .3f) chainLength = 24f + AllRightGame.random.nextFloat()*2f;
							segmentCount = 1;
							if(chainLength >= 16) {
								spawnX = 72f/2-15+AllRightGame.random.nextFloat()*30f;
								++segmentCount;
							}
							if(chainLength >= 24) {
								spawnX = 72f/2-5+AllRightGame.random.nextFloat()*10f;
								++segmentCount;
							}
							if(lastType == LevelObject.ObjectType.ENEMY_CHAIN || AllRightGame.random.nextFloat() < .7f)
							{
								newObject.initChain(spawnX, spawnY, 0,-10, chainLength, 0,0,0,segmentCount,LevelObject.ObjectType.CHAIN, false);
								lastType = LevelObject.ObjectType.CHAIN;
							}
							else
							{
								newObject.initChain(spawnX, spawnY, 0,-10, chainLength, 0,0,0,0,LevelObject.ObjectType.ENEMY_CHAIN, false);
								lastType = LevelObject.ObjectType.ENEMY_CHAIN;
							}
							// The horizontal speed is in (-1, 1) and the fall speed grows with
							// time: at frameTime 20 it is -10 - 5 = -15. From frameTime 32 on it
							// is held at -18, with a new horizontal draw.
							newObject.setVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(), -10-frameTime/4f);
							if(newObject.velocity.y <= -18) newObject.setVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(), -18);
							screen.activeChains.add(newObject);
	
						}
						if(removeObstacle != null) {
							removeObject(removeObstacle);
						}
					}

				
			}
		}
		else if(levelNumber == 2) {
			if(remaining <= 0) {
				screen.startRound(true);
			}
			else {

					if((screen.activePiece.alive && screen.activePiece.outOfBounds)
							|| (!screen.roundOver && screen.timeLeft <= 0f)) {
						if(Globals.debug) System.out.println("gameover bonusLevel timer");
						screen.endGame();
					}
					else {
						// Levels 2 and 3 check only objects that use a body. Nothing is marked for
						// removal here, so obstacles stay until they leave the field.
						for(Chain c : screen.activeChains) {
							if(c.usesBody() && c.alive && (c.position.x >= 2 && c.position.x <= 70) && c.position.y < -10) {
								if(Globals.debug) System.out.println("gameover bonusLevel line out of screen");
								screen.endGame();
								return;
							}
						}
	
						if(spawnTimer >= 1+AllRightGame.random.nextFloat()*1f) {
							spawnTimer = 0;
							Chain newObject = screen.chainPool.obtain();
							// Each obstacle starts at y 109 with x in 5.5..70 and length 7..22.
							// The body's fall speed is -10 minus up to 20, minus up to frameTime/5
							// more.
							newObject.initSimple(2f+3.5f+AllRightGame.random.nextFloat()*(68-3.5f),109,0,0,7+AllRightGame.random.nextFloat()*15f,0,90,0,LevelObject.ObjectType.COLLISION_DYNAMIC,false);
							newObject.body.setLinearVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(),-10-AllRightGame.random.nextFloat()*20f-AllRightGame.random.nextFloat()*frameTime / 5f);
							screen.activeChains.add(newObject);
	
						}
					}

				
			}
		}
		else if(levelNumber == 3) {
			if(remaining <= 0) {
				screen.startRound(true);
			}
			else {

					if((screen.activePiece.alive && screen.activePiece.outOfBounds)
							|| (!screen.roundOver && screen.timeLeft <= 0f)) {
						if(Globals.debug) System.out.println("gameover bonusLevel timer");
						screen.endGame();
					}
					else {
						for(Chain c : screen.activeChains) {
							if(c.usesBody() && c.alive && (c.position.x >= 2 && c.position.x <= 70) && c.position.y < -10) {
								if(Globals.debug) System.out.println("gameover bonusLevel line out of screen");
								screen.endGame();
								return;
							}
						}
	
						if(spawnTimer >= 1+AllRightGame.random.nextFloat()*1f) {
							spawnTimer = 0;
							Chain newObject = screen.chainPool.obtain();
							newObject.initSimple(2f+3.5f+AllRightGame.random.nextFloat()*(68-3.5f),109,0,0,7+AllRightGame.random.nextFloat()*15f,0,90,0,LevelObject.ObjectType.COLLISION_DYNAMIC,false);
							newObject.body.setLinearVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(),-10-AllRightGame.random.nextFloat()*20f-AllRightGame.random.nextFloat()*frameTime / 5f);
							screen.activeChains.add(newObject);
	
						}
					}

				
			}
		}
		else if(levelNumber == 4) {
			if(remaining <= 0) {
				screen.startRound(true);
			}
			else {

					if((screen.activePiece.alive && screen.activePiece.outOfBounds)
							|| (!screen.roundOver && screen.timeLeft <= 0f)) {
						if(Globals.debug) System.out.println("gameover bonusLevel timer");
						screen.endGame();
					}
					else {
						Chain removeObstacle=null;
						for(Chain c : screen.activeChains) {
							// Level 4 is stricter: a normal chain ends the game if it dies or
							// leaves the box x -8..80, y -10..129 on any side.
							if(c.isChain() && (
									!c.alive
									|| (c.position.x < -8 || c.position.x > 80)
									|| c.position.y < -10 || c.position.y > 129)) {
								if(Globals.debug) System.out.println("gameover bonusLevel line out of screen");
								screen.endGame();
								return;
							}

							if(c.isEnemyChain() && c.alive && c.position.y < 30) {
								removeObstacle = c;
							}
						}
	
						if(spawnTimer >= nextSpawnDelay) {
							spawnTimer = 0;
							// The delay shrinks from 2.5 by frameTime/20 and is floored at 2,
							// which it reaches at frameTime 10; at frameTime 4 it is 2.3.
							nextSpawnDelay = 2.5f-frameTime/20;
							if(nextSpawnDelay < 2f) nextSpawnDelay = 2f;
							Chain newObject = screen.chainPool.obtain();
							// chains enter from the left or right edge
							spawnOffset = 15f;
							spawnDrift = frameTime / 4f;
							// Side chains start just outside the left or right edge, at a height
							// between 45 and 75.
							spawnX = AllRightGame.random.nextFloat() >= .5f ? 75 : -3;
							spawnY = 120f/2-15f+AllRightGame.random.nextFloat()*30f ;
							chainLength = 7f+AllRightGame.random.nextFloat()*4f;
							// A fourth length tier, 28..30, is possible only after 15 seconds.
							// Each tier adds one segment, up to 4.
							if(AllRightGame.random.nextFloat() <= .5f) chainLength = 16f + AllRightGame.random.nextFloat()*2f;
							else if(AllRightGame.random.nextFloat() <= .3f) chainLength = 24f + AllRightGame.random.nextFloat()*2f;
							else if(frameTime >= 15f && AllRightGame.random.nextFloat() <= .2f) chainLength = 28f + AllRightGame.random.nextFloat()*2f;
							segmentCount = 1;
							if(chainLength >= 16) {
								++segmentCount;
							}
							if(chainLength >= 24) {
								++segmentCount;
							}
							if(chainLength >= 28) {
								++segmentCount;
							}
							// An enemy chain falls from the top instead, with length 7..22. Its x
							// narrows to 21..51 at length 12 and to 31..41 at length 20; it
							// replaces the side-chain values drawn above.
							if(lastType != LevelObject.ObjectType.ENEMY_CHAIN && AllRightGame.random.nextFloat() >= .7f)
							{
								spawnX = 72f/2-25+AllRightGame.random.nextFloat()*50f;
								spawnY = 121;
								chainLength = 7f+AllRightGame.random.nextFloat()*15f;
								if(chainLength >= 12f) spawnX = 72f/2-15+AllRightGame.random.nextFloat()*30f;
								if(chainLength >= 20f) spawnX = 72f/2-5+AllRightGame.random.nextFloat()*10f;
								
								newObject.initChain(spawnX, spawnY, 0,-30f, chainLength, 0,0,0,0,LevelObject.ObjectType.ENEMY_CHAIN, false);
								lastType = LevelObject.ObjectType.ENEMY_CHAIN;
							}
							else
							{
								newObject.initChain(spawnX, spawnY, spawnX > 0 ? -spawnOffset : spawnOffset,AllRightGame.random.nextFloat()*2f-AllRightGame.random.nextFloat()*2f, chainLength, 0,0,AllRightGame.random.nextFloat() >= .8f?57295.777f:0,segmentCount,LevelObject.ObjectType.CHAIN, false);
								lastType = LevelObject.ObjectType.CHAIN;
								// A chain from the right moves left and a chain from the left
								// moves right. The speed is 15 plus frameTime/4, so a right-side
								// chain at frameTime 8 moves at -17.
								if(spawnX > 0) {
									newObject.setVelocity(-spawnOffset-frameTime/4f, AllRightGame.random.nextFloat()*2f-AllRightGame.random.nextFloat()*2f);
									if(newObject.velocity.x <= -22) newObject.setVelocity(AllRightGame.random.nextFloat()*2f-AllRightGame.random.nextFloat()*2f, -22);
								}
								else {
									newObject.setVelocity(spawnOffset+frameTime/4f, AllRightGame.random.nextFloat()*2f-AllRightGame.random.nextFloat()*2f);
									if(newObject.velocity.x >= 22) newObject.setVelocity(AllRightGame.random.nextFloat()*2f-AllRightGame.random.nextFloat()*2f, 22);
								}
								
							}
							screen.activeChains.add(newObject);
	
						}
						if(removeObstacle != null) {
							removeObject(removeObstacle);
						}
					}

	
			}
		}
		else if(levelNumber == 1000) {
			// Credit entries appear every 3 seconds, with a 5-second gap after entry 9 and a
			// 15-second hold after entry 10. Once the hold elapses creditStep becomes 11 and this
			// call returns; the next frame takes the else branch and starts the round. Running out
			// of remaining hits ends the credits early.
			if(creditStep <= 10 && remaining > 0) {

				if(spawnTimer >= nextSpawnDelay) {
					nextSpawnDelay = 3f;
					++creditStep;
					if(creditStep == 9) nextSpawnDelay = 5f;
					if(creditStep == 10) nextSpawnDelay = 15f;
					else if(creditStep > 10) return;
					spawnTimer = 0;
					Chain newObject = screen.chainPool.obtain();
					// The switch fills the text lines that render draws for this chain; entry 9 is
					// the only three-line entry.
					switch(creditStep) {
					case 1:
						newObject.line1 = "Game Developed By";
						break;
					case 2:
						newObject.line1 = "Bright Pixel Studio";
						break;
					case 3:
						newObject.line1 = "Code and Design";
						break;
					case 4:
						newObject.line1 = "Alex Rivera";
						break;
					case 5:
						newObject.line1 = "Graphics and Design";
						break;
					case 6:
						newObject.line1 = "Jordan Blake";
						break;
					case 7:
						newObject.line1 = "Published By";
						break;
					case 8:
						newObject.line1 = "Example Publishing";
						break;
					case 9:
						newObject.line1 = "If you liked the game";
						newObject.line2 = "and want more level to be added soon";
						newObject.line3 = "please rate us on the stores!!!";
						break;
					case 10:
						newObject.line1 = "Thanks for playing";
						break;
					}
					// The last two entries fall from the centre at x 34 and speed -8. The earlier
					// ones start at x 27..40 and fall at -10.
					if(creditStep >= 9) {
						newObject.initSimple(34, 129, 0,0,15+AllRightGame.random.nextFloat()*10f,0,0,0,LevelObject.ObjectType.COLLISION_DYNAMIC,false);
						newObject.body.setLinearVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(),-8);
					}
					else {
						newObject.initSimple(2f+25f+AllRightGame.random.nextFloat()*(68-55f), 129, 0,0,15+AllRightGame.random.nextFloat()*10f,0,0,0,LevelObject.ObjectType.COLLISION_DYNAMIC,false);
						newObject.body.setLinearVelocity(AllRightGame.random.nextFloat()-AllRightGame.random.nextFloat(), -10);
					}
					screen.activeChains.add(newObject);
	
				}
			}
			else {
				screen.startRound(true);
			}
		}
		
	}
	
	/**
	 * In levels 1 and 4 a hit counts only when a live, exploding ball meets a full chain, and that
	 * chain is then removed. In the other rounds the ball itself is used up: it is marked dead,
	 * counted once and returned to ballPool.
	 */
	public void onBonusHit(final TrailObject ball, final Chain chain) {
		if(levelNumber == 1 || levelNumber == 4) {
			if(ball.alive && ball.exploding && chain.isFull()) {
				--remaining;
				removeObject(chain);
			}
		}
		else {
			if(ball.alive) {
				ball.alive = false;
				--remaining;
			}
			// The first fixture of the ball body gets setSensor(true) on every hit in levels 2, 3
			// and the credits, even when the ball was already dead, so a repeated hit repeats the
			// call.
			ball.body.getFixtureList().get(0).setSensor(true);
			
			// Before the active piece is freed, the next ball is queued. Any other ball is found
			// in activeBalls by instanceId.
			if(ball.instanceId == screen.activePiece.instanceId) {
				screen.queueNextBall();
				screen.bodies.add(ball.body);
				screen.ballPool.free(ball);
				screen.activeBalls.remove(ball);
			}
			else {

				for(final TrailObject piece : screen.activeBalls) {
					if(piece.instanceId == ball.instanceId) {
						screen.bodies.add(piece.body);
						screen.ballPool.free(piece);
						screen.activeBalls.remove(piece);
						// The break is required: removing from activeBalls inside the for-each and
						// then continuing to iterate would throw a
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}
	}
	/**
	 * The chain is matched by instanceId rather than by reference. If nothing in activeChains
	 * carries that id when the runnable runs, it does nothing.
	 */
	public void removeObject(final Chain chain) {
		if(chain.isEnemyChain()) {
			screen.spawnEffect("particles/filled_enemy", chain.position);
		}
		// Removal is deferred to the next frame through postRunnable, so callers iterating
		// screen.activeChains (update, the hit handler) never see the list change under them. The
		// effect is spawned at once, while the chain's position is still valid.
		Gdx.app.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				Iterator<Chain> i = screen.activeChains.iterator();
				while(i.hasNext()) {
					Chain listed = i.next();
					if(listed.instanceId == chain.instanceId) {
						// The links removed are taken from the chain passed in, which is the one
						// whose id matched.
						for(TrailObject link : chain.links) {
							screen.removePiece(link);
						}
						// The chain's body is queued on screen.bodies before the Chain goes back
						// to chainPool; the pooled object may be reused on the next obtain.
						screen.bodies.add(listed.body);
						screen.chainPool.free(listed);
						// Removing through the iterator keeps the loop valid. The break stops
						// after the first chain with that id.
						i.remove();
						break;
					}
				}
			}
		});
	}
}
