package it.ixnolix.allright.utils;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * libGDX's emitter with the single-image calls ParticleEffect uses, and an in-place copy so
 * pooled emitters can be refilled from a cached one.
 */
public class ParticleEmitter extends com.badlogic.gdx.graphics.g2d.ParticleEmitter
{
	public ParticleEmitter()
	{
		super();
	}

	public ParticleEmitter(BufferedReader reader) throws IOException
	{
		super(reader);
	}

	/**
	 * Takes up changed values (life, emission, spawn size...) by restarting the emitter's
	 * timers; particles already alive are kept.
	 */
	public void refresh()
	{
		start();
	}

	/**
	 * Copies every setting and the images of emitter into this one, as libGDX's copy
	 * constructor does. Value arrays are copied, the sprites are shared. Particles alive here
	 * are dropped.
	 */
	public ParticleEmitter copyFrom(ParticleEmitter emitter)
	{
		setName(emitter.getName());
		setSpriteMode(emitter.getSpriteMode());
		setMaxParticleCount(emitter.getMaxParticleCount());
		setMinParticleCount(emitter.getMinParticleCount());
		// The arrays are copied so that a later setSprite or setSprites here never changes the
		// source emitter's lists. The Sprite objects stay shared.
		setSprites(new Array<Sprite>(emitter.getSprites()));
		setImagePaths(new Array<String>(emitter.getImagePaths()));
		// load copies values into this emitter's own value objects, so the two emitters share no
		// value afterwards.
		getDelay().load(emitter.getDelay());
		getDuration().load(emitter.getDuration());
		// Life and life offset are loaded through IndependentScaledNumericValue, so their
		// independent setting is copied too.
		getEmission().load(emitter.getEmission());
		((IndependentScaledNumericValue) getLife()).load((IndependentScaledNumericValue) emitter.getLife());
		((IndependentScaledNumericValue) getLifeOffset()).load((IndependentScaledNumericValue) emitter.getLifeOffset());
		getXScale().load(emitter.getXScale());
		getYScale().load(emitter.getYScale());
		getRotation().load(emitter.getRotation());
		getVelocity().load(emitter.getVelocity());
		getAngle().load(emitter.getAngle());
		getWind().load(emitter.getWind());
		getGravity().load(emitter.getGravity());
		getTransparency().load(emitter.getTransparency());
		getTint().load(emitter.getTint());
		getXOffsetValue().load(emitter.getXOffsetValue());
		getYOffsetValue().load(emitter.getYOffsetValue());
		getSpawnWidth().load(emitter.getSpawnWidth());
		getSpawnHeight().load(emitter.getSpawnHeight());
		getSpawnShape().load(emitter.getSpawnShape());
		setAttached(emitter.isAttached());
		setContinuous(emitter.isContinuous());
		setAligned(emitter.isAligned());
		setBehind(emitter.isBehind());
		setAdditive(emitter.isAdditive());
		setPremultipliedAlpha(emitter.isPremultipliedAlpha());
		setCleansUpBlendFunction(emitter.cleansUpBlendFunction());
		// Returns this, so a pooled emitter can be refilled and used in one expression.
		return this;
	}

	/** The first image path of the effect file, or null when it names none. */
	public String getImagePath()
	{
		// An effect with no image lines leaves the array empty, and first() would throw there.
		return getImagePaths().size == 0 ? null : getImagePaths().first();
	}

	public void setSprite(Sprite sprite)
	{
		// A new array on every call, since setSprites keeps the array it is given.
		Array<Sprite> sprites = new Array<Sprite>(1);
		sprites.add(sprite);
		setSprites(sprites);
	}

	/** The first sprite, or null when no image was set. */
	public Sprite getSprite()
	{
		// No image set leaves the array empty, and first() would throw there.
		return getSprites().size == 0 ? null : getSprites().first();
	}
}
