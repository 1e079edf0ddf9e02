/*
 * Loads every sound effect from the game's shared asset manager, keeping each one in a named field
 * for direct playback and also in a list so all of them can be freed together. The play helpers
 * all route through playSoundAt, which applies the volume from the current settings and records
 * the id of the instance just started. The game's static instance, with its assets and settings,
 * must exist before construction and before any play call.
 */
package it.ixnolix.allright.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.audio.Music;

import it.ixnolix.allright.AllRightGame;

import java.util.ArrayList;

public class SoundManager {

	public ArrayList<Music> music;
	/**
	 * Every Sound field assigned in the constructor is also added here, so disposeAll frees each
	 * one once; a new sound field that is not added here is never disposed.
	 */
	public ArrayList<Sound> sounds;
	public Sound clickSound, levelClickSound, bounceSound, levelInOutSound, menuInOutSound, gameOverSound,
			explosionSound, launchSound, filledSound, splatSound, winSound, scoreSound,
			attachC3Sound, attachD3Sound, attachE3Sound, attachF3Sound, attachG3Sound, attachA3Sound, attachB3Sound, attachC4Sound;
	/**
	 * Id returned by the most recent Sound.play call, overwritten on every play, so it only refers
	 * to the latest instance; libGDX returns -1 when play fails.
	 */
	public long lastPlayId;

	/**
	 * All listed paths must already be loaded by the asset manager, because AssetManager.get
	 * throws for an asset that is not loaded.
	 */
	public SoundManager() {
		music = new ArrayList<Music>();
		sounds = new ArrayList<Sound>();

		clickSound = AllRightGame.instance.assets.assetManager.get("sfx/click.wav", Sound.class);
		sounds.add(clickSound);
		levelClickSound = AllRightGame.instance.assets.assetManager.get("sfx/levelClick.wav", Sound.class);
		sounds.add(levelClickSound);
		bounceSound = AllRightGame.instance.assets.assetManager.get("sfx/bounce.wav", Sound.class);
		sounds.add(bounceSound);
		explosionSound = AllRightGame.instance.assets.assetManager.get("sfx/explosion.wav", Sound.class);
		sounds.add(explosionSound);
		
		attachC3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachC3.wav", Sound.class);
		sounds.add(attachC3Sound);
		
		attachD3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachD3.wav", Sound.class);
		sounds.add(attachD3Sound);
		
		attachE3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachE3.wav", Sound.class);
		sounds.add(attachE3Sound);
		
		attachF3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachF3.wav", Sound.class);
		sounds.add(attachF3Sound);
		
		attachG3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachG3.wav", Sound.class);
		sounds.add(attachG3Sound);
	
		attachA3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachA3.wav", Sound.class);
		sounds.add(attachA3Sound);
		
		attachB3Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachB3.wav", Sound.class);
		sounds.add(attachB3Sound);
		
		attachC4Sound = AllRightGame.instance.assets.assetManager.get("sfx/attachC4.wav", Sound.class);
		sounds.add(attachC4Sound);
		
		filledSound = AllRightGame.instance.assets.assetManager.get("sfx/filled.wav", Sound.class);
		sounds.add(filledSound);
		gameOverSound = AllRightGame.instance.assets.assetManager.get("sfx/gameover.wav", Sound.class);
		sounds.add(gameOverSound);
		winSound = AllRightGame.instance.assets.assetManager.get("sfx/win.wav", Sound.class);
		sounds.add(winSound);
		scoreSound = AllRightGame.instance.assets.assetManager.get("sfx/score.wav", Sound.class);
		sounds.add(scoreSound);
		launchSound = AllRightGame.instance.assets.assetManager.get("sfx/launch.wav", Sound.class);
		sounds.add(launchSound);
		levelInOutSound = AllRightGame.instance.assets.assetManager.get("sfx/levelInOut.wav", Sound.class);
		sounds.add(levelInOutSound);
		menuInOutSound = AllRightGame.instance.assets.assetManager.get("sfx/menuInOut.wav", Sound.class);
		sounds.add(menuInOutSound);
		splatSound = AllRightGame.instance.assets.assetManager.get("sfx/splat.wav", Sound.class);
		sounds.add(splatSound);

	}

	// call play on a sound with behavior determined by current settings
	public void playSound(Sound sound) {
		playSoundAt(sound, AllRightGame.instance.settings.getVolume(), 1.0f, 0f);
	}

	// call play on a sound with behavior determined by current settings but
	// scaled in volume
	public void playSoundScaled(Sound sound, float volumeScale) {
		// The scale multiplies the settings volume, e.g. settings volume 0.8 with volumeScale 0.5
		// plays at 0.4.
		playSoundAt(sound, AllRightGame.instance.settings.getVolume() * volumeScale, 1.0f, 0f);
	}

	/**
	 * Pitch is passed through unchanged, where 1.0 is normal pitch, together with the unscaled
	 * settings volume.
	 */
	public void playSoundWithPitch(Sound sound, float pitch) {
		playSoundAt(sound, AllRightGame.instance.settings.getVolume(), pitch, 0f);
	}

	// call play on a sound
	public void playSoundAt(Sound sound, float volume, float pitch, float pan) {
		// A pan of 0 used by the helpers plays the sound centered.
		lastPlayId = sound.play(volume, pitch, pan);
	}

	/**
	 * After this call the named fields still point at disposed sounds, so no play method may be
	 * used afterwards.
	 */
	public void disposeAll() {
		for (Music track : music) {
			track.dispose();
		}
		for (Sound sound : sounds) {
			sound.dispose();
		}
	}

}
