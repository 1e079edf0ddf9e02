/*
 * Runs a timed round for mode 1 and keeps its objects in step with other players. reset reseeds
 * the shared random generator and, for mode 1, sets up the screen's ball, timer and zero gravity.
 * update is called each frame: it checks the loss conditions, spawns chains at random intervals,
 * and every third call sends the positions of active balls and chains as packets. It also eases
 * the chains and links held in its own queues toward their targets. onHit counts score and can
 * trigger finishChain, and gameOver ends the round through either the win branch or
 * screen.endGame.
 */
package it.ixnolix.allright.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.merge.MergedPacket;
import it.ixnolix.allright.merge.PacketList;
import it.ixnolix.allright.objects.Chain;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.screens.GameScreen;
import it.ixnolix.allright.services.LevelObject.ObjectType;
import it.ixnolix.allright.services2.PurchaseItem;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LevelManager {
    public PurchaseItem listener = new PurchaseItem() {
    };
    public GameScreen screen;
    public AllRightGame game;
    public boolean active;
    /**
     * spawnTimer counts seconds since the last spawn and is compared with nextSpawn; elapsed is
     * total round time, which later steers chain direction; centerY is the height of the drawn
     * centre line.
     */
    public float spawnTimer, nextSpawn, elapsed, centerY = 0;
    /**
     * nextId is taken and incremented for every packet built here, so each packet gets its own
     * orderId; spawnTicks counts update calls between position sends.
     */
    public int mode, nextId, spawnTicks, score, hits;
    public boolean ended, won, started;
    /**
     * Static, so all instances share it; reset feeds it to the shared generator, so the same seed
     * repeats the same spawn sequence.
     */
    public static long seed;
    /**
     * Concurrent queues, so adding to them while update or gameOver iterates does not throw
     * ConcurrentModificationException.
     */
    public Queue<TrailObject> links = new ConcurrentLinkedQueue<TrailObject>();
    public Queue<Chain> chains = new ConcurrentLinkedQueue<Chain>();
    public float chainLength;
    public LevelManager (AllRightGame game, GameScreen screen){
        this.game = game;
        this.screen = screen;
        // Half the reference height; for example, a reference height of 120 gives a centre line at
        // 60.
        centerY = game.referenceHeight / 2;
    }
    public void reset(){
        // Reseeding before any draw makes every random choice in update follow the seed from the
        // start of the round.
        AllRightGame.random.setSeed(seed);
        if (Globals.debug)
            AllRightGame.platformServices.log("start seed: " + seed, 0);
        spawnTimer = 0;
        nextId = 0;
        elapsed = 0;
        score = 0;
        nextSpawn = 0;
        active = true;
        spawnTicks = 0;
        hits = 0;
        // The ball radius and velocity are set before spawnBall is called, and timeLeft is copied
        // from timeLimit, so the round starts with 10 on its clock.
        if (mode == 1){
            score = 0;
            screen.globalTimer = false;
            screen.ballRadius = 2;
            screen.circleXYVelocity = 0;
            screen.spawnBall();
            screen.timeLimit = 10;
            screen.timeLeft = screen.timeLimit;
            screen.drainRate = 1;
            // nextSpawn is 0 here, so spawnTimer already meets it and the first update spawns a
            // chain at once.
            spawnTimer = 10;

            AllRightGame.world.setGravity(new Vector2 (0, 0));

        }
    }
    /**
     * Does nothing once the round is over; otherwise it resets the transform and draws a filled
     * box the full reference width wide and 0.5 high at centerY.
     */
    public void render (float delta){
        if (screen.roundOver) return;
        game.shapeRenderer.identity();
        game.shapeRenderer.translate(0, 0, 0);
        game.shapeRenderer.rotate(0, 0, 1f, 0);
        game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        game.shapeRenderer.setColor(game.colorAccent.r, game.colorAccent.g, game.colorAccent.b, 1);
        game.shapeRenderer.box(0, centerY, 0, game.referenceWidth, 0.5f, 0);
        game.shapeRenderer.end();

    }

    public void renderScore(float delta){
        if (!active) return;
        screen.batch.setProjectionMatrix(screen.uiCamera.combined);
        screen.batch.begin();
        screen.batch.setShader(game.fontShader);
        game.fontShader.setUniformf("Alpha", screen.timeScale);
        screen.fontH.setColor(game.colorAccent.r, game.colorAccent.g, game.colorAccent.b, 1);
        // The x position moves left by 15 once the score has two digits: a score of 9 is drawn at
        // 340 and 12 at 325.
        screen.fontH.draw(screen.batch, score + "", 340 - (score >= 10 ? 15 : 0), game.screenHeight - 50);
        screen.batch.setShader(null);
        screen.batch.end();
    }
    public void update (final float delta) {
        if (!active) return;

        // Both timers advance before the mode check, so elapsed keeps growing on every active
        // frame.
        spawnTimer += delta;
        elapsed += delta;
        if (mode == 1) {
            // Either losing condition ends the round as a loss: the active piece is flagged out of
            // bounds, or timeLeft (set to timeLimit, 10, in reset) has drained to zero or below
            // while the screen is still live.
            if ((screen.activePiece.alive && screen.activePiece.outOfBounds) || (!screen.roundOver && screen.timeLeft <= 0)) {
                if (Globals.debug)
                    System.out.println("gameover multiplayer level timer");
                gameOver(false);
                return;
            }
            // A chain that is no longer alive, or is past the margins (12 beyond either side, 10
            // below, 9 above), ends the round as a loss.
            for (Chain c : screen.activeChains){
                if (c.isChain()) {
                    if (!c.alive || (c.position.x < -12 || c.position.x > game.referenceWidth + 12) || (c.position.y < -10 || c.position.y > game.referenceHeight + 9)) {
                        if (Globals.debug)
                            System.out.println("gameover multiplayer level line out of screen");
                        gameOver(false);
                        return;
                    }
                }
            }

            if (spawnTimer >= nextSpawn) {
                spawnTimer = 0;
                // The next interval is drawn between 2 and 3 seconds.
                nextSpawn = 2 + AllRightGame.random.nextFloat();
                Chain chain = screen.chainPool.obtain();

                float x = 0, y = 0, offset = 18;
                // gap grows with round time, 10 after 30 seconds. It only tilts the velocity,
                // because setLength later fixes the speed.
                float gap = elapsed / 3;
                chainLength = 0;
                int chainCount = 1, side = 0;
                boolean mirrored;
                // The else branches each draw a new number, so the chances chain together. 60%
                // give 14–16, 40%×30% = 12% give 20–22, 40%×70%×20% = 5.6% give 26–28, and the
                // remaining 22.4% keep the base 7–11.
                chainLength = 7 + AllRightGame.random.nextFloat() * 4;
                if (AllRightGame.random.nextFloat() <= 0.6f) {
                    chainLength = 14 + AllRightGame.random.nextFloat() * 2;
                }else if (AllRightGame.random.nextFloat() <= 0.3f){
                    chainLength = 20 + AllRightGame.random.nextFloat() * 2;
                }else if (AllRightGame.random.nextFloat() <= 0.2f){
                    chainLength = 26 + AllRightGame.random.nextFloat() * 2;
                }
                // Each threshold crossed adds one segment: 7–11 gives 1, 14–16 gives 2, 20–22
                // gives 3 and 26–28 gives 4.
                chainCount = 1;
                if (chainLength >= 14) chainCount++;
                if (chainLength >= 20) chainCount++;
                if (chainLength >= 26) chainCount++;

                side = AllRightGame.random.nextInt(2);
                switch (side) {
                    case 0:
                        // The chain starts on the centre line within ±25 of the middle; the spread
                        // narrows to ±15 for two segments and ±5 for three or more.
                        x = game.referenceWidth / 2 - 25 + AllRightGame.random.nextFloat() * 50;
                        y = centerY;
                        if (chainCount == 2){
                            x = game.referenceWidth / 2 - 15 + AllRightGame.random.nextFloat() * 30;
                        }
                        if (chainCount >= 3){
                            x = game.referenceWidth / 2 - 5 + AllRightGame.random.nextFloat() * 10;
                        }
                        mirrored = false;
                        // Only chains of up to three segments can be mirrored, with a 20% chance;
                        // mirroring swaps 0 for the fixed 57295.777f in initChain.
                        if (chainCount <= 3){
                            if (AllRightGame.random.nextFloat() <= 0.2f){
                                mirrored = true;
                            }
                        }
                        chain.initChain(x, y, 0, -offset, chainLength, 0, 0, mirrored ? 57295.777f : 0, chainCount, ObjectType.CHAIN, false);
                        // The sideways part is the difference of two draws, so it lies between -2
                        // and 2; the downward part is offset plus gap.
                        chain.setVelocity((AllRightGame.random.nextFloat() * 2 - AllRightGame.random.nextFloat() * 2), -offset - gap);
                        if (chainCount >= 4){
                            // The velocity is rescaled by setLength, with a smaller
                            // value for more segments (21, 23, 30, 36), so heavier chains travel
                            // slower.
                            chain.velocity.setLength(21);
                        }else if (chainCount >= 3){
                            chain.velocity.setLength(23);
                        }else if (chainCount >= 2){
                            chain.velocity.setLength(30);
                        }else{
                            chain.velocity.setLength(36);
                        }
                        break;
                    case 1:
                        // The chain starts 3 units outside the left or right edge, and the x > 0
                        // test below points it inward, so a chain on the right moves left.
                        x = AllRightGame.random.nextFloat() >= 0.5f ?  game.referenceWidth + 3 : -3;
                        // The start height is centerY/2 from -3 to +4; chains of three or more
                        // segments use half the reference height minus 20 to minus 5.
                        y = centerY / 2 - 3 + AllRightGame.random.nextFloat() * 7;
                        if (chainCount >= 3){
                            y = game.referenceHeight / 2 - 20 + AllRightGame.random.nextFloat() * 15;
                        }
                        mirrored = false;
                        if (chainCount <= 3){
                            if (AllRightGame.random.nextFloat() <= 0.2f){
                                mirrored = true;
                            }
                        }
                        chain.initChain(x, y, x > 0 ? -offset : offset, AllRightGame.random.nextFloat() * 2 - AllRightGame.random.nextFloat() * 2, chainLength, 0, 0, mirrored ? 57295.777f : 0, chainCount, ObjectType.CHAIN, false);
                        if (x > 0) {
                            chain.setVelocity(-offset - gap, (AllRightGame.random.nextFloat() * 2 - AllRightGame.random.nextFloat() * 2));
                        }else{
                            chain.setVelocity(offset + gap, (AllRightGame.random.nextFloat() * 2 - AllRightGame.random.nextFloat() * 2));
                        }
                        // Each speed here is 3 below the matching speed for chains that start on
                        // the centre line.
                        if (chainCount >= 4){
                            chain.velocity.setLength(18);
                        }else if (chainCount >= 3){
                            chain.velocity.setLength(20);
                        }else if (chainCount >= 2){
                            chain.velocity.setLength(27);
                        }else{
                            chain.velocity.setLength(33);
                        }
                        break;
                    default:
                        break;
                }
                screen.activeChains.add(chain);
            }
            // The count is by calls, not time, so positions go out every third update whatever the
            // frame length.
            spawnTicks++;
            if (spawnTicks >= 3) {
                spawnTicks = 0;
                sendChains();
            }
        }
        // Each update moves the position halfway to the target; from 0 toward 10 it goes 5, 7.5,
        // 8.75. The body is then placed there with zero velocity and angle.
        for (Chain c : chains){
            c.position.lerp(c.targetPosition, 0.5f);
            if (c.body != null) {
                c.body.setLinearVelocity(0, 0);
                c.body.setTransform(c.position, 0);
            }
        }
        for (TrailObject link : links){
            link.position.lerp(link.targetPosition, 0.5f);
            if (link.body != null) {
                link.body.setLinearVelocity(0, 0);
                link.body.setTransform(link.position, 0);
            }
        }
    }

    /**
     * Returns without sending when there are no balls and no chains. Otherwise it puts one packet
     * per ball and per chain into one list, and only chain packets carry a width.
     */
    void sendChains(){
        if (screen.activeBalls.size() == 0 && screen.activeChains.size() == 0)
            return;
        PacketList packets = new PacketList();
        for (TrailObject ball : screen.activeBalls){
            MergedPacket packet = new MergedPacket();
            packet.senderId = AllRightGame.platformListener.getPlayerId();
            packet.orderId = nextId++;
            packet.charHashId = ball.instanceId;
            packet.posX = (ball.position.x);
            packet.posY = (ball.position.y);
            packets.add(packet);
        }
        for (Chain c : screen.activeChains){
            MergedPacket packet = new MergedPacket();
            packet.senderId = AllRightGame.platformListener.getPlayerId();
            packet.orderId = nextId++;
            packet.charHashId = c.instanceId;
            packet.posX = (c.position.x);
            packet.posY = (c.position.y);
            packet.width = (c.width);
            packets.add(packet);
        }

        AllRightGame.platformListener.sendPackets(packets, false, false);
    }

    /**
     * Sends one packet marked disable for the object, with width filled only for a Chain and 0 for
     * anything else. The two flags passed differ from those in sendChains.
     */
    public void sendEntity(GameObject object){
        PacketList packets = new PacketList();
        MergedPacket packet = new MergedPacket();
        packet.senderId = AllRightGame.platformListener.getPlayerId();
        packet.orderId = nextId++;
        packet.charHashId = object.instanceId;
        packet.width = 0;
        if (object instanceof Chain) packet.width = ((Chain) object).width;
        packet.disable = true;
        packet.posX = (object.position.x);
        packet.posY = (object.position.y);
        packets.add(packet);
        AllRightGame.platformListener.sendPackets(packets, true, false);
    }

    /**
     * Carries no object or position, only sender, order and a winnerId of 0.
     */
    public void sendClear(){
        PacketList packets = new PacketList();
        MergedPacket packet = new MergedPacket();
        packet.orderId = nextId++;
        packet.senderId = AllRightGame.platformListener.getPlayerId();
        packet.winnerId = 0;
        packets.add(packet);
        AllRightGame.platformListener.sendPackets(packets, true, false);
    }

    /**
     * A hit scores only when the ball is both alive and exploding; the chain is finished once
     * isFull reports true.
     */
    public void onHit(TrailObject ball, Chain chain){
        if (!ball.alive || !ball.exploding) return;
        score++;
        if (chain.isFull())
            finishChain(chain);
    }

    /**
     * The removal messages are sent at once, but the local removal is posted to the render thread,
     * so it does not change activeChains while update is iterating over it.
     */
    public void finishChain(final Chain chain) {
        // Disable packets go out for every link before the one for the chain itself.
        for (TrailObject link : chain.links) {
            sendEntity(link);
        }
        sendEntity(chain);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {

                // The match is by instanceId, not by reference. The loop stops at the first match,
                // removing that chain's links, handing its body to screen.bodies and returning it
                // to the pool.
                for (Iterator<Chain> iterator = screen.activeChains.iterator(); iterator.hasNext(); ) {
                    Chain listed = iterator.next();
                    if (listed.instanceId == chain.instanceId) {
                        for (TrailObject link : chain.links)
                            screen.removePiece(link);
                        screen.bodies.add(listed.body);
                        screen.chainPool.free(listed);
                        iterator.remove();
                        return;
                    }
                }
            }
        });
    }

    /**
     * Returns at once if ended is set. Otherwise onExit is called on both paths before the win or
     * loss branch runs.
     */
    public void gameOver(boolean won){

        if (ended) return;
        AllRightGame.platformListener.onExit();

        if (won) {
            this.won = true;
            // The message and the state change, delayed 0.5, run on the render thread. The queued
            // links and chains are returned to their pools now and the queues cleared.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    game.showMessage("YOU WON!", game.colorSecond, 5);
                    AllRightGame.instance.stateMachine.changeStateDelayed(AllRightGame.instance.stateMachine.endState, 0.5f);
                }
            });
            for (TrailObject link : links) {
                screen.ballPool.free(link);
            }
            links.clear();
            for (Chain c : chains) {
                screen.chainPool.free(c);
            }
            chains.clear();
            return;
        }

        // A loss sets both screen flags and then hands off to screen.endGame.
        screen.gameEnded = true;
        screen.cameraReset = true;

        screen.endGame();
    }
}
