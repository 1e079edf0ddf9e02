package it.ixnolix.allright.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.screens.GameScreen;
import it.ixnolix.allright.services.LevelObject.ObjectType;

import java.util.Iterator;

public class EndlessSpawner {

	public GameScreen screen;
	public AllRightGame game;
	public boolean active;
	public int score;
	public float spawnTimer;
	public float totalTime;
	public EndlessSpawner(AllRightGame game, GameScreen screen) {
		this.game = game;
		this.screen = screen;
	}

	// initialize all the things
	public void reset() {
		spawnTimer = 0;
		totalTime = 0;
		active = true;
		score = 0;
		nextSpawnInterval = 0;
		lastEnemyTime = 0;

		screen.globalTimer = false;
			// endless
		screen.ballRadius = 2f;
		screen.circleXYVelocity = 0f;
		screen.spawnBall();

		screen.timeLimit = 10f;
		screen.timeLeft = screen.timeLimit;
		screen.drainRate = 1f;
		spawnTimer = 10f;
		// Zero gravity, so spawned chains keep only the velocity set here.
		game.world.setGravity(new Vector2(0, 0));

	}

	public void onTick(float deltaTime) {
		if (screen.roundOver)
			return;

	}

	public void drawScore(float deltaTime) {
		
		screen.batch.setProjectionMatrix(screen.uiCamera.combined);

		screen.batch.begin();
		screen.batch.setShader(game.fontShader);
		game.fontShader.setUniformf("Alpha", screen.timeScale);
		screen.fontH.setColor(game.colorAccent.r, game.colorAccent.g, game.colorAccent.b, 1.0f);

		if (screen.frozen) {
			screen.fontH.draw(screen.batch, "ENDLESS", 205, game.screenHeight - 80);
		} else {
			String scoreStr = score + "";
			// Two-digit scores are shifted further left to stay roughly centred.
			screen.fontH.draw(screen.batch, scoreStr, 360 - (score >= 10 ? 35 : 20),
					game.screenHeight - 80);
		}
		screen.batch.setShader(null);
		screen.batch.end();
		
	}

	float nextSpawnInterval;
	float lastEnemyTime;
	// spawn randomly
	public void updateSpawning(float deltaTime) {
		if (active) {

			spawnTimer += deltaTime;
			totalTime += deltaTime;
			
			// Ends the game when the active piece leaves the bounds or timeLeft drains to
			// zero or below.
			if ((screen.activePiece.alive && screen.activePiece.outOfBounds) || (!screen.roundOver && screen.timeLeft <= 0)) {
				if (Globals.debug)
					System.out.println("gameover endless level timer");
				screen.endGame();
				return;
			}

			Chain enemyToRetire = null;
			
			// check for out of bounds chains
			for (Chain chain : screen.activeChains) {
				// Any player chain that goes inactive or beyond the margins around the reference
				// area ends the game immediately, before any spawn this tick.
				if (chain.isChain() && (!chain.alive || chain.position.x < -12 || chain.position.x > game.referenceWidth + 12 || chain.position.y < -10  || chain.position.y > game.referenceHeight + 9)) {
					// chain inactive or out of the screen
					if (Globals.debug)
						System.out.println("gameover endless level line out of screen");
					screen.endGame();
					return;
				}
				if(chain.isEnemyChain() && chain.alive && chain.position.y < 30) {
					// if an enemy chain is low, retire it
					enemyToRetire = chain;
				}
			}
			
			// time's up: spawn a chain

			if (spawnTimer >= nextSpawnInterval) {
				spawnTimer = 0;
				// Interval shrinks with elapsed time and is clamped at 2 seconds: at 0s it is 2.5,
				// at 15s and later it stays at 2.
				nextSpawnInterval = 2.5f - totalTime / 30f;
				if (nextSpawnInterval < 2f)
					nextSpawnInterval = 2f;
				// reset spawn interval
				Chain chain = screen.chainPool.obtain();
				spawnX = 0f;
				spawnY = 0f;
				speed = 18;
				// Base speed grows with time, e.g. at 20s it adds 5 to the 18 of speed; the later
				// rescale by length fixes the final speed magnitude, so this mostly changes
				// direction.
				speedBonus = totalTime / 4f;
				chainLength = 0;
				chainLength = 7 + game.random.nextFloat() * 4;
				// The branches are exclusive and each draws a fresh random number, so the later,
				// longer tiers are only reached when the earlier roll fails: after 15s the longest
				// chain needs 0.4 * 0.7 * 0.2, about 5.6 percent.
				if (totalTime >= 3 && game.random.nextFloat() <= 0.6f) {
					// longer chain
					chainLength = 14 + game.random.nextFloat() * 2;
				} else if (totalTime >= 10 && game.random.nextFloat() <= 0.3f) {
					// sometimes an even longer chain
					chainLength = 20 + game.random.nextFloat() * 2;
				}
				else if(totalTime >= 15 && game.random.nextFloat() <= 0.2f) {
					// occasionally the longest chain
					chainLength = 26 + game.random.nextFloat() * 2;
				}
				// Ring count follows length: under 14 gives 1, 14 to under 20 gives 2, 20 to under
				// 26 gives 3, 26 and up gives 4.
				ringCount = 1;
				
				if (chainLength >= 14)
					ringCount = 2;
				if (chainLength >= 20)
					ringCount = 3;
				if (chainLength >= 26)
					ringCount = 4;

				spawnType = game.random.nextInt(2);
				// Enemies need at least 5s of play and 3s since the last one; the chance rises
				// from 0.2 to 0.3 after 10s.
				if(totalTime >= 5f && totalTime - lastEnemyTime >= 3f) {
					// permit enemy spawn
					// raise the chance of an enemy later on
					chance = 0.2f;
					if(totalTime >= 10f) {
						chance = 0.3f;
					}
					if(game.random.nextFloat() <= chance) {
						// replace spawntype with enemy attack
						spawnType = 2;
						lastEnemyTime = totalTime;
					}
				}
						
				switch (spawnType) {
				case 0:

					// Longer chains spawn in a narrower horizontal band around the centre: width
					// 50, then 30, then 10.
					spawnX = game.referenceWidth / 2 - 25 + game.random.nextFloat() * 50;
					spawnY = game.referenceHeight;
					
					if(ringCount == 2) {
						spawnX = game.referenceWidth / 2 - 15 + game.random.nextFloat() * 30;
					}
					if(ringCount >= 3) {
						spawnX = game.referenceWidth / 2 - 5 + game.random.nextFloat() * 10;
					}
					
					
					shouldSpin = false;
					if(totalTime >= 15f && ringCount <= 3 && game.random.nextFloat() <= 0.2f)
						shouldSpin = true;
					// spin orbiter
					chain.initChain(spawnX, spawnY, 0f, -speed, chainLength, 0, 0, shouldSpin? MathUtils.radiansToDegrees * 1000f : 0, ringCount, ObjectType.CHAIN, false);

					// Velocity is normalized to a fixed magnitude per ring count, so longer chains
					// travel slower.
					chain.setVelocity((2f * game.random.nextFloat()) - (2f * game.random.nextFloat()),
							-speed - speedBonus);
					if(ringCount >= 4) {
						chain.velocity.setLength(21f);
					}
					else if(ringCount >= 3) {
						// spawn a little slower
						chain.velocity.setLength(23f);
					}
					else if(ringCount >= 2) {
						chain.velocity.setLength(30f);
					}
					else {
						chain.velocity.setLength(36f);
						// spawn a lot faster
					}
					break;
				case 1:
					int side;
					if(game.random.nextFloat() >= 0.5f)
						side = game.referenceWidth + 3;
					else
						side = -3;
					spawnX = side;
					spawnY = game.referenceHeight / 2 - 20 + game.random.nextFloat() * 15;
					
					// later on spawn a little closer to the top of the screen
					if(totalTime >= 5f)
						spawnY += game.random.nextFloat() * 5;
					if(totalTime >= 15f)
						spawnY += game.random.nextFloat() * 10;
					
					// multi-ring chains: put them all in the same lane
					if(ringCount >= 3) {
						spawnY = game.referenceHeight / 2 - 20 + game.random.nextFloat() * 15; 

					}
					
					shouldSpin = false;
					if(totalTime >= 15f && ringCount <= 3 && game.random.nextFloat() <= 0.2f)
						shouldSpin = true;
					
					// spin orbiter
					chain.initChain(spawnX, spawnY, spawnX > 0 ? -speed : speed, (game.random.nextFloat() * 2f) - (game.random.nextFloat() * 2f), chainLength, 0, 0, shouldSpin ? MathUtils.radiansToDegrees * 1000f : 0, ringCount, ObjectType.CHAIN,false);
					if (spawnX > 0)
						chain.setVelocity(-speed - speedBonus, (game.random.nextFloat() * 2f) - (game.random.nextFloat() * 2f));
					else
						chain.setVelocity(speed + speedBonus, (game.random.nextFloat() * 2f) - (game.random.nextFloat() * 2f));
					
					if(ringCount >= 4) {
						chain.velocity.setLength(18f);
					}
					else if(ringCount >= 3) {
						chain.velocity.setLength(20f);

					}
					else if(ringCount >= 2) {
						chain.velocity.setLength(27f);
					}
					else
						chain.velocity.setLength(33f);
					
					break;
				case 2:
					// spawn an enemy chain; it is retired once it falls low on the screen
					spawnX = game.referenceWidth / 2 - 25 + game.random.nextFloat() * 50;
					spawnY = game.referenceHeight;
					shouldSpin = true;
					float enemyLength = 3;
					// Enemy chains use ring count 0 and a fixed length of 3.
					chain.initChain(spawnX, spawnY, 0f, -speed, enemyLength, 0, 0, shouldSpin? MathUtils.radiansToDegrees * (100 + game.random.nextFloat() * 100) * 10f : 0, 0, ObjectType.ENEMY_CHAIN, true);

					chain.setVelocity((2f * game.random.nextFloat()) - (2f * game.random.nextFloat()),
							-speed - speedBonus - 5);
					
					if(shouldSpin)
					{
						chain.offset.y += game.random.nextFloat() * 10f - game.random.nextFloat() * 10f;
						chain.updateOffset();
					}

					chain.velocity.setLength(40f);
					break;
				}
				
				screen.activeChains.add(chain);

			}
			// may have found an enemy chain to remove low in the screen
			if(enemyToRetire != null) {
				retireBody(enemyToRetire);
			}
		}
	}

	public void scoreCollision(TrailObject piece, final Chain chain) {
		// A point only counts when an exploding active piece hits a full chain.
		if(piece.alive && piece.exploding && chain.isFull()) {
			score++;
			retireBody(chain);
		}
	}

	
	public void retireBody(final Chain chain) {
		
		if(chain.isEnemyChain()) {
			screen.spawnEffect("particles/filled_enemy", chain.position);

		}
		// defer the removal to the application loop
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Iterator<Chain> iter = screen.activeChains.iterator();
				while(iter.hasNext()) {
					Chain listed = iter.next();
					if(listed.instanceId == chain.instanceId) {
						for(TrailObject link : chain.links) {
							screen.removePiece(link);
						}
						screen.bodies.add(listed.body);
						screen.chainPool.free(listed);
						iter.remove();
						break;
					}
				}
			}
		});

	}
	
	float spawnX, spawnY, speed, speedBonus, chainLength;
	int ringCount, spawnType;
	boolean shouldSpin;
	float chance;
}
