/*
 * Base screen that runs the per-frame loop, tracks touch input and keeps a pooled list of particle
 * effects for its subclasses. render(float) replaces an abnormal delta, runs at most one pass of
 * fixed steps through fixedUpdate and updateEffects, advances tweens, calls lateUpdate, computes
 * the interpolation alpha and clears the frame. render(float, boolean) then draws the background
 * and the live effects. Cameras, batch, renderers and fonts are taken from the game in the
 * constructor, so the game must create them first. Effects come from effectPool through
 * spawnEffect, update until complete and then return to the pool.
 */
package it.ixnolix.allright.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter.ScaledNumericValue;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.Globals;
import it.ixnolix.allright.objects.MovingObject;
import it.ixnolix.allright.utils.ParticleEffect;
import it.ixnolix.allright.utils.ParticleEmitter;
import it.ixnolix.allright.utils.Timer;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public abstract class AbstractScreen implements InputProcessor, Screen
{
    /**
     * Flipped by a right-button or second-pointer release in debug mode, and cleared by any other
     * release.
     */
    public boolean debugToggled;
    /**
     * Stamped with System.nanoTime() in touchUp.
     */
    public float touchDownTime;
    public boolean touched;
    public boolean dragged;
    public boolean active;
    public boolean enabled;
    public boolean visible;
    /**
     * While true, render skips fixed updates, effect updates and tweens, and each step copies this
     * value into MovingObject.paused.
     */
    public boolean running;
    public float elapsedTime;
    /**
     * Squared length of pinchVector as it stood before the latest drag replaced it.
     */
    public float zoomDistance;

    public float scaleMin;
    public float scaleMax;
    public float scaleStep;

    public boolean inputLocked;
    /**
     * Null until the first mouseMoved call creates it.
     */
    public Vector2 touchPoint;
    public ParticleEffect currentEffect;

    public int screenWidth;
    public int screenHeight;
    public int mouseX;
    public int mouseY;
    public float cameraX;
    public float cameraY;
    public float cameraZ;
    public StringBuilder textBuilder = new StringBuilder(50);
    public Vector2 worldTouch = new Vector2();
    /**
     * World position at touchDown. Drags measure dragDelta from here.
     */
    public Vector2 touchStart = new Vector2();
    public Vector2 dragDelta = new Vector2();
    public Vector2 flingVelocity = new Vector2();
    public Vector3 screenPos = new Vector3();
    public Vector3 unprojected = new Vector3();
    public Vector2 tmpA = new Vector2();
    public Vector2 tmpB = new Vector2();
    public Vector2 tmpC = new Vector2();
    public Vector3 tmpVec3 = new Vector3();
    public Vector2 tmpVec2 = new Vector2();

    public Timer tweenA = new Timer();
    public Timer tweenB = new Timer();
    public Timer tweenC = new Timer();
    public Timer blinkTimer = new Timer();
    public Timer tweenE = new Timer();
    int clearIndex;
    int renderIndex;
    int disposeIndex;
    /**
     * Counts spawns made while more than poolSize effects are live.
     */
    private int overflowCount;

    /**
     * Used both as the pool's initial capacity and as the number of effects pre-filled in the
     * constructor.
     */
    public final int poolSize = 50;
    public Array<ParticleEffect> effects = new Array<ParticleEffect>();
    public Pool<ParticleEffect> effectPool = new ParticlePool(this, poolSize);

    public float timeScale = 1f;
    ArrayList<Integer> pointerIds = new ArrayList<Integer>();
    /**
     * Shared loop counter for the constructor and spawnEffect.
     */
    public int index;

    public AllRightGame game;
    public com.badlogic.gdx.graphics.OrthographicCamera uiCamera;
    public com.badlogic.gdx.graphics.OrthographicCamera worldCamera;
    public com.badlogic.gdx.graphics.OrthographicCamera hudCamera;
    public SpriteBatch batch;
    public ShapeRenderer shapeRenderer;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontBack;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontA;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontB;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontC;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontD;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontE;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontF;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontG;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontH;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontI;
    public com.badlogic.gdx.graphics.g2d.BitmapFont fontJ;
    public com.badlogic.gdx.utils.viewport.Viewport viewport;

    public Vector2 pinchVector;
    public Vector2 lastPanPos;
    public Vector2 pinchPos;
    public Vector3 touchVec;
    public Vector3 tmpTouchVec;
    public Vector3 unprojectedTouch;
    public Vector3 tmpVec;

    public DecimalFormat numberFormat;
    public DecimalFormatSymbols formatSymbols;

    public AbstractScreen(AllRightGame game)
    {
        // pre-fill the effect pool
        for (index = 0; index < poolSize; index++)
        {
            // Free objects are handed out first, so the first 50 obtain calls reuse these and
            // ParticlePool allocates only once more effects are live at the same time.
            effectPool.free(new ParticleEffect());
        }

        this.game = game;

        // Shared objects are only referenced. This screen's dispose releases effects only, not
        // these.
        uiCamera = game.gameCamera;
        worldCamera = game.smallCamera;
        hudCamera = game.hudCamera;
        batch = game.spriteBatch;
        shapeRenderer = game.shapeRenderer;
        fontBack = game.fontBack;
        fontA = game.fontA;
        fontB = game.fontB;
        fontC = game.fontC;
        fontD = game.fontD;
        fontE = game.fontE;
        fontF = game.fontF;
        fontG = game.fontG;
        fontH = game.fontH;
        fontI = game.fontI;
        fontJ = game.fontJ;

        // Keeps a world 720 units wide and game.referenceHeight tall, scaled to fit the window.
        viewport = new com.badlogic.gdx.utils.viewport.FitViewport(720.0f, game.referenceHeight);

        pinchVector = new Vector2();
        lastPanPos = new Vector2();
        pinchPos = new Vector2();
        touchVec = new Vector3();
        tmpTouchVec = new Vector3();
        unprojectedTouch = new Vector3();
        tmpVec = new Vector3();

        numberFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("en_US"));
        formatSymbols = numberFormat.getDecimalFormatSymbols();
        formatSymbols.setGroupingSeparator(',');
    }

    /**
     * Hook called with game.fixedStep for every step inside render's fixed loop.
     */
    public void fixedUpdate(float delta)
    {
    }

    /**
     * Hook called once per frame with the real delta, after tweens and before the interpolation
     * alpha.
     */
    public void lateUpdate(float delta)
    {
    }

    @Override
    public void render(float delta)
    {
        // check for delta abnormal peak
        if (game.isAboveThreshold(delta))
        {
            if (Globals.debugLog)
                System.out.println("delta: " + delta);
            // Resetting both clocks and using a 16 ms frame stops one stall from turning into a
            // burst of catch-up work.
            game.elapsed = 0;
            game.accumulator = 0;
            delta = 0.016f;
        }

        // Screen-local time, reset to zero in show.
        elapsedTime += delta;

        game.paused = false;
        game.elapsed += delta;   // total time elapsed
        game.passCount = 0;

        // passCount limits this to one pass per frame. Any time still left over is carried in
        // elapsed for later frames.
        while (game.elapsed > game.accumulator)
        {
            if (game.passCount >= 1)
                break;
            // fixed time step
            for (game.stepIndex = 0; game.stepIndex < game.stepCount; game.stepIndex++)
            {
                // This assigns running to MovingObject.paused and then tests it. Updates happen
                // only while running is false.
                if ((MovingObject.paused = running) == false)
                {
                    // Each pass runs stepCount steps of fixedStep but moves accumulator forward by
                    // one fixedStep only. A stepCount of 2 therefore runs the simulation twice as
                    // fast; keyUp changes it in debug mode.
                    fixedUpdate(game.fixedStep);
                    updateEffects(game.fixedStep);
                }
            }
            // Ends true only on frames where a fixed pass ran.
            game.paused = true;
            // Afterwards interpolationAlpha = (elapsed + fixedStep - accumulator) / fixedStep.
            // With step 0.016, elapsed 0.05 and accumulator 0.016 it is 3.125, so it can exceed 1.
            // With elapsed 0.01, accumulator 0.016 and no pass, it is 0.625.
            game.accumulator += game.fixedStep;
            game.passCount++;
        }

        // update tween manager (can be paused)
        if (!running) game.tweenManager.update(delta);

        // extra non-fixed update
        lateUpdate(delta);

        // interpolation alpha
        game.interpolationAlpha = (game.elapsed + game.fixedStep - game.accumulator) / game.fixedStep;

        // Updating the cameras after the logic puts this frame's movement in their matrices before
        // anything is drawn.
        uiCamera.update();
        worldCamera.update();

        Gdx.gl.glClearColor(game.clearColor.r, game.clearColor.g, game.clearColor.b, game.clearColor.a);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
    }

    /**
     * Second drawing stage. It relies on render(float) having set interpolationAlpha, then draws
     * the background and then the effects through worldCamera, and ends with clearScreen.
     */
    public void render(float delta, boolean drawPauseMenu)
    {
        Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);

        // MovingObject.speed carries the interpolation alpha from render(float).
        MovingObject.speed = game.interpolationAlpha;


            game.gameViewport.apply();
            drawBackground(delta);

            // Skips the batch begin and end entirely when no effect is live.
            if (effects.size > 0)
            {
                batch.setProjectionMatrix(worldCamera.combined);
                batch.begin();
                drawEffects(effects);
                batch.end();
            }

            clearScreen(delta);
    }

        public void drawBackground(float delta)
        {
        }

        /**
         * Clears only the depth buffer and keeps the colour already drawn.
         */
        public void clearScreen(float delta)
        {
            Gdx.gl.glClear(GL20.GL_DEPTH_BUFFER_BIT);
        }

    @Override
    public void resize(int width, int height)
    {
        // Both game viewports follow the new window size.
        game.gameViewport.update(width, height);
        game.smallViewport.update(width, height);
    }

    @Override
    public void show()
    {
        // A newly shown screen starts with no leftover accumulated time.
        elapsedTime = 0;

        game.elapsed = 0;
        game.accumulator = 0;
    }

    @Override
    public void hide()
    {
        game.elapsed = 0;
        game.accumulator = 0;
    }

    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    public void dispose()
    {
        if (Globals.debugLog)
            System.out.println("AbstractScreen DISPOSE");

        // Disposes every live effect and empties the list; those effects do not go back to the
        // pool.
        disposeEffects(effects);
    }

    @Override
    public boolean keyDown(int keycode)
    {
        return false;
    }

    @Override
    public boolean keyUp(int keycode)
    {
        // Page down never takes stepCount below 1, and doubling has no cap.
        if (Globals.debugMode)
        {
            // page up doubles, page down halves the update steps per frame
            if (keycode == Input.Keys.PAGE_UP)
                game.stepCount *= 2;
            else if (keycode == Input.Keys.PAGE_DOWN && game.stepCount > 1)
                game.stepCount /= 2;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character)
    {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button)
    {
        // ignore the second pointer and the right button
        if (pointer != 1 && button != 1)
        {
            // Screen y is negated, so y grows upward for the pan math. The same point unprojected
            // through worldCamera becomes both touchStart and worldTouch.
            touchVec.set(screenX, -screenY, 0);
            lastPanPos.set(touchVec.x, touchVec.y);
            touched = true;
            dragged = false;
            worldCamera.unproject(unprojectedTouch.set(screenX, screenY, 0));
            touchStart.set(unprojectedTouch.x, unprojectedTouch.y);
            worldTouch.set(unprojectedTouch.x, unprojectedTouch.y);
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button)
    {
        // DEBUG BUTTON
        if (Globals.debugMode && (pointer == 1 || button == Input.Buttons.RIGHT))
            debugToggled = !debugToggled;
        else
            debugToggled = false;

        // ignore the second pointer and the right button
        if (pointer != 1 && button != Input.Buttons.RIGHT)
        {

			// Only the first pointer's release clears touched. Any accepted release clears dragged
			// and stamps touchDownTime.
			if (pointer == 0)
				touched = false;

			dragged = false;
			touchDownTime = System.nanoTime();
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer)
    {
        // 1 finger
        if (pointer != 1)
        {
            // pinchPos blends the new point with the last one by zoomFactor. With zoomFactor 0.5,
            // last (0,0) and new (10,-20), pinchPos is (5,-10) and pinchVector becomes (5,-10).
            // zoomDistance keeps the previous pinchVector's squared length.
            if (pointer == 0)
            {
                touchVec.set(screenX, -screenY, 0);
                pinchPos.set(touchVec.x, touchVec.y);
                pinchPos.set(pinchPos.x * game.zoomFactor + lastPanPos.x * (1f - game.zoomFactor),
                        pinchPos.y * game.zoomFactor + lastPanPos.y * (1f - game.zoomFactor));

                zoomDistance = pinchVector.len2();
                pinchVector.set(pinchPos.x - lastPanPos.x, pinchPos.y - lastPanPos.y);
                lastPanPos.set(touchVec.x, touchVec.y);
                dragged = true;
                worldCamera.unproject(unprojectedTouch.set(screenX, screenY, 0));
                worldTouch.set(unprojectedTouch.x, unprojectedTouch.y);
                // dragDelta is the world-space offset from where the touch began.
                dragDelta.set(worldTouch);
                dragDelta.sub(touchStart);
            }
            // Set for every pointer except the second, including pointers above 1.
            touched = true;
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY)
    {
        if (touchPoint == null)
            touchPoint = new Vector2();
        // Unprojects through the game's gameViewport, so touchPoint is in that viewport's
        // coordinates, not worldCamera's.
        AllRightGame.instance.gameViewport.unproject(tmpTouchVec.set(screenX, screenY, 0));
        touchPoint.set(tmpTouchVec.x, tmpTouchVec.y);
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY)
    {
        return false;
    }

    /**
     * The short overloads load from the cache and loop.
     */
    public ParticleEffect spawnEffect(String effectName, Vector2 position)
    {
        return spawnEffect(effectName, position, null, true, true, null, null);
    }

    public ParticleEffect spawnEffect(String effectName, Vector2 position, com.badlogic.gdx.graphics.Color tint)
    {
        return spawnEffect(effectName, position, null, true, true, tint, null);
    }

    public ParticleEffect spawnEffect(String effectName, Vector2 position, Vector2 velocity, com.badlogic.gdx.graphics.Color tint)
    {
        return spawnEffect(effectName, position, velocity, true, true, tint, null);
    }

    public ParticleEffect spawnEffect(String effectName, Vector2 position, Vector2 velocity, boolean fromFile, boolean loop, com.badlogic.gdx.graphics.Color tint, com.badlogic.gdx.graphics.Color alternateTint)
    {
        // Reuses a free pooled effect, or allocates one through ParticlePool.newObject when none
        // is free.
        currentEffect = effectPool.obtain();
        // With fromFile true the effect comes from loadCached under "particles". Otherwise it
        // loads from internal files on each call, and loop is not passed.
        if (fromFile)
            currentEffect.loadCached(effectName, "particles", loop);
        else
            currentEffect.load(Gdx.files.internal(effectName), Gdx.files.internal("particles"));
        if (tint != null)
        {
            // Each emitter separately picks alternateTint about half the time when one is given.
            // Only the first three values of its tint array, the first gradient colour, are
            // overwritten.
            for (index = 0; index < currentEffect.getEmitters().size; index++)
            {
                if (alternateTint != null && AllRightGame.random.nextFloat() <= 0.5f)
                {
                    currentEffect.getEmitters().get(index).getTint().getColors()[0] = alternateTint.r;
                    currentEffect.getEmitters().get(index).getTint().getColors()[1] = alternateTint.g;
                    currentEffect.getEmitters().get(index).getTint().getColors()[2] = alternateTint.b;
                }
                else
                {
                    currentEffect.getEmitters().get(index).getTint().getColors()[0] = tint.r;
                    currentEffect.getEmitters().get(index).getTint().getColors()[1] = tint.g;
                    currentEffect.getEmitters().get(index).getTint().getColors()[2] = tint.b;
                }
            }
        }
        currentEffect.moveTo(position);
        // Clearing the follow target first drops any target left from the effect's earlier use in
        // the pool.
        currentEffect.follow(null);
        if (velocity != null)
            currentEffect.follow(velocity);
        currentEffect.start();
        effects.add(currentEffect);

        // The list is not capped at poolSize. Extra spawns are only counted.
        if (effects.size > poolSize)
            overflowCount++;

        return currentEffect;
    }

    /**
     * Run inside render's fixed loop. Completed effects are reset, returned to the pool and
     * removed through the iterator, so they leave the list in the same step.
     */
    public void updateEffects(float delta)
    {
        Iterator<ParticleEffect> iter = effects.iterator();
        while (iter.hasNext())
        {
            ParticleEffect effect = iter.next();
            if (!effect.isComplete())
                effect.update(delta);
            else
            { // done
                effect.reset();
                effectPool.free(effect);
                iter.remove();
            }
        }
    }

    /**
     * High range becomes max ± variation and low becomes max. With max 2 and variation 0.5, high
     * is 1.5 to 2.5 and low is 2.
     */
    public void setLifeRange(ParticleEffect effect, float max, float variation)
    {
        Array<ParticleEmitter> array = effect.getEmitters();
        for (int i = 0; i < array.size; i++)
        {
            ScaledNumericValue edited = array.get(i).getLife();
            edited.setHigh(max - variation, max + variation);
            edited.setLow(max);
        }
    }

    /**
     * Same shape as setLifeRange, applied to each emitter's velocity.
     */
    public void setSpeedRange(ParticleEffect effect, float max, float variation)
    {
        Array<ParticleEmitter> array = effect.getEmitters();
        for (int i = 0; i < array.size; i++)
        {
            ScaledNumericValue edited = array.get(i).getVelocity();
            edited.setHigh(max - variation, max + variation);
            edited.setLow(max);
        }
    }

    /**
     * setHigh with one value sets both high bounds. With highMax 10 and scale 2, high becomes 20
     * to 20, so any high range collapses to one value.
     */
    public void scaleEmitter(ParticleEffect effect, float scale)
    {
        Array<ParticleEmitter> array = effect.getEmitters();
        for (int i = 0; i < array.size; i++)
        {
            ScaledNumericValue edited = array.get(i).getXScale();
            edited.setHigh(edited.getHighMax() * scale);
        }
    }

        /**
         * Unlike updateEffects, this also calls release on each effect before resetting it and
         * returning it to the pool, then empties the list at once.
         */
        public void clearEffects()
        {
            for (clearIndex = 0; clearIndex < effects.size; clearIndex++)
            {
                ParticleEffect effect = effects.get(clearIndex);
                effect.release();
                effect.reset();
                effectPool.free(effect);
            }
            effects.clear();
        }

        /**
         * Completed effects are skipped but stay in the list until updateEffects removes them.
         */
        public void drawEffects(Array<ParticleEffect> array)
        {
            for (renderIndex = 0; renderIndex < array.size; renderIndex++)
            {
                ParticleEffect effect = array.get(renderIndex);
                if (!effect.isComplete())
                    effect.draw(batch);
            }
        }

        /**
         * Disposed effects are removed from the list and not returned to the pool.
         */
        public void disposeEffects(Array<ParticleEffect> array)
        {
            for (disposeIndex = 0; disposeIndex < array.size; disposeIndex++)
            {
                array.get(disposeIndex).dispose();
            }
            array.clear();
        }

}
