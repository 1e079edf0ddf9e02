/*
 * Groups particle emitters that are loaded from an effect file and then moved, updated and drawn
 * together. loadCached reads a file once and stores its emitters in a static map keyed by the file
 * path plus the image path. Later effects with the same key either share those emitter objects or
 * get pooled copies of them. update moves every emitter to the followed point before advancing it.
 * Textures are disposed only by an effect that loaded them itself and did not hand them to the
 * cache.
 */
package it.ixnolix.allright.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.badlogic.gdx.utils.StreamUtils;

import it.ixnolix.allright.Globals;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/** A set of particle emitters. Loaded effects are cached by file path,
 *  and emitters can be taken from a shared pool. */
public class ParticleEffect implements Disposable, Poolable
{
	/**
	 * Shared across all effects and never cleared here. Each stored array holds the very emitters
	 * of the first effect that loaded the file.
	 */
	public static HashMap<String, Array<ParticleEmitter>> effectCache = new HashMap<String, Array<ParticleEmitter>>();
	/**
	 * Reused to build the cache key, so a lookup doesn't allocate a new builder.
	 */
	private StringBuilder keyBuilder = new StringBuilder(100);
	/**
	 * True only while this effect owns textures it loaded itself, and dispose checks it.
	 */
	private boolean texturesLoaded;
	public boolean playing;
	
	/**
	 * Static pool for the dontShare copies, with 60 as its initial capacity. newObject runs only
	 * when no freed emitter is available.
	 */
	private static Pool<ParticleEmitter> emitterPool = new Pool<ParticleEmitter>(60) {
		@Override
		protected ParticleEmitter newObject() {
			if (Globals.debug) System.out.println ("ParticleEmitter");
			return new ParticleEmitter();
		}
	};
	
	/**
	 * Pre-allocates 60 emitters, so the first obtain calls don't construct new ones.
	 */
	public static void fillPool()
	{
		for (int i = 0; i < 60; i ++)
		{
			emitterPool.free(new ParticleEmitter());
		}
	}
	
	public void follow(Vector2 point) {
		// Keeps the reference, so later changes to point move the effect on every update.
		position = point;
	}
	public Vector2 position;
	public final Array<ParticleEmitter> emitters = new Array<ParticleEmitter>(8);
	
	protected Texture loadTexture(FileHandle imagePath)
	{
		return new Texture(imagePath, false);
	}
	
	public ParticleEffect()
	{
		
	}
	
	public void updateEmitters() {
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).refresh();
		}
	}
	
	public void update(float deltaTime)
	{
		// Moving first means the emitters spawn this frame at the followed point's current
		// coordinates.
		if (position != null) {
			moveTo(position);
		}
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).update(deltaTime);
		}
	}
	
	public void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch spriteBatch)
	{
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).draw(spriteBatch);
		}
	}
	
	public void start()
	{
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).start();
		}
	}
	
	/**
	 * An effect with no emitters counts as complete.
	 */
	public boolean isComplete() {
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			if (!emitters.get(i).isComplete()) {
				return false;
			}
		}
		return true;
	}
	
	public void moveTo(Vector2 point) {
		setEmitterPosition(point.x, point.y);
	}
	
	public void setEmitterPosition(float x, float y) {
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).setPosition(x, y);
		}
	}
	
	public Array<ParticleEmitter> getEmitters() {
		return emitters;
	}
	
	public void loadCached(String filePath, String imagesPath, boolean dontShare) {
		TextUtils.clear(keyBuilder);
		keyBuilder.append(filePath);
		keyBuilder.append(imagesPath);
		if (effectCache.containsKey(keyBuilder.toString())) {
			emitters.clear();
			// Without dontShare, this effect and the cache hold the same emitter objects, so
			// updating or moving one effect also moves every other effect that shares them.
			if (!dontShare) {
				emitters.addAll(effectCache.get(keyBuilder.toString()));
			} else {
				// Copy the cached emitters into pooled ones
				for (ParticleEmitter emitter : effectCache.get(filePath + imagesPath)) {
					// These copies come from the pool and go back to it through freeEmitters.
					emitters.add(emitterPool.obtain().copyFrom(emitter));
				}
			}
			// Restarts every emitter and clears playing. The cache-miss branch below does neither.
			reset();
		} else {
			load(Gdx.files.internal(filePath), Gdx.files.internal(imagesPath));
			// The new Array copies the list, not the emitters, so the cache and this effect share
			// the emitter objects.
			effectCache.put(filePath + imagesPath, new Array<ParticleEmitter>(emitters));
			// the cache now hands these textures to later effects, so they are no longer this one's own
			texturesLoaded = false;
			if (Globals.debug) System.out.println ("Loading new particle effect: " +filePath);
		}
		
	}
	
	public void load (FileHandle effectFile, FileHandle imagesDir)
	{
		loadEmitters(effectFile);
		loadImages(imagesDir);
	}
	
	public void loadEmitters (FileHandle effectFile)
	{
		InputStream input = effectFile.read();
		emitters.clear();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(input), 512);
			while (true)
			{
				ParticleEmitter emitter = new ParticleEmitter(reader);
				emitters.add(emitter);
				// Two more lines are read after each emitter. Running out of input at either line
				// ends the loop.
				if (reader.readLine() == null) break;
				if (reader.readLine() == null) break;
			}
		}
		catch (IOException ex)
		{
			throw new GdxRuntimeException("Error loading effect: " + effectFile, ex);
		}
		finally
		{
			StreamUtils.closeQuietly(reader);
		}
	}
	
	public void loadImages (FileHandle imagesDir)
	{
		texturesLoaded = true;
		
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			ParticleEmitter emitter = emitters.get(i);
			String imagePath = emitter.getImagePath();
			if (imagePath != null) {
			    // Backslashes become slashes so that Windows-style paths still reduce to the bare
			    // file name, which is then looked up inside imagesDir.
			    String imageName = new File(imagePath.replace('\\', '/')).getName();
			    emitter.setSprite(new com.badlogic.gdx.graphics.g2d.Sprite(loadTexture(imagesDir.child(imageName))));
			}
		}
	}
	
	@Override
	public void dispose()
	{
		// Textures handed to the cache stay alive, because other effects may still draw with them.
		if (texturesLoaded)
		{
			for (int i = 0, n = emitters.size; i < n; i++)
				emitters.get(i).getSprite().getTexture().dispose();
		}
	}
	
	@Override
	public void reset() {
		playing = false;
		for (ParticleEmitter emitter : emitters) {
			emitter.start();
		}
	}
	
	/**
	 * Stops emitting: continuous emitters may finish, so the effect completes once its particles
	 * die out, and the screen's updateEffects then resets it and returns it to the pool.
	 */
	public void release() {
		for (int i = 0, n = emitters.size; i < n; i++)
		{
			emitters.get(i).allowCompletion();
		}
	}
	
	/**
	 * Returns each emitter to the shared pool but leaves it in the list, so this effect must not
	 * use those emitters afterwards.
	 */
	public void freeEmitters() {
		for (ParticleEmitter emitter : emitters) {
			emitterPool.free(emitter);
		}
	}
}
