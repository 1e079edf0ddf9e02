/*
 * Loads and holds the game's textures and sounds through one libGDX AssetManager. queueAssets
 * creates the manager and queues every file. Once the manager has finished loading, loadTextures
 * copies each texture into a public field and wraps the two particle textures in sprites. Sounds
 * get no field here and stay only in the manager. dispose saves settings, frees the manager and
 * sets the disposed flag, and resume rebuilds everything synchronously while that flag is set.
 */
package it.ixnolix.allright.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

import it.ixnolix.allright.AllRightGame;

public class Assets {
	public Texture versusTexture;
	public Texture quickmatchTexture;
	public Texture challengeTexture;
	public Texture invitesTexture;
	public Texture twitterTexture;
	public Texture facebookTexture;
	public Texture paletteBackTexture;
	public Texture paletteBgTexture;
	public Texture paletteBackDefaultTexture;
	public Texture paletteBgDefaultTexture;
	public Texture paletteFrontTexture;
	public Texture fingerTexture;
	public Texture nextTexture;
	public Texture arrowTexture;
	public Texture pauseTexture;
	public Texture moreGamesTexture;
	/**
	 * Created anew by each queueAssets call. Every Texture field and sprite below is taken from
	 * it, so they all become invalid once it is disposed.
	 */
	public AssetManager assetManager;
	/**
	 * Set by dispose and cleared by resume, which reloads only while it is true.
	 */
	public boolean disposed;
	public Texture particleTexture;
	public com.badlogic.gdx.graphics.g2d.Sprite particleSprite;
	public Texture deathParticleTexture;
	public com.badlogic.gdx.graphics.g2d.Sprite deathParticleSprite;
	public Texture ringTexture;
	public Texture ballTexture;
	public Texture soundOnTexture;
	public Texture soundOffTexture;
	public Texture noAdsTexture;
	public Texture rateTexture;
	public Texture achievementsTexture;
	public Texture leaderboardTexture;
	public Texture playTexture;
	public Texture themeTexture;
	public Texture iapTexture;
	public Texture menuCircleTexture;
	public Texture homeTexture;
	public Texture retryTexture;
	public Texture shareTexture;
	public Texture starTexture;
	public Texture arcadeTexture;
	public Texture logoTexture;
	public Texture adsIconTexture;
	public Texture savedGamesTexture;
	
	/**
	 * Only queues the loads. Nothing is ready until the manager's update loop or finishLoading
	 * completes, and loadTextures must wait for that.
	 */
	public void queueAssets() {
		
		assetManager = new AssetManager();
		TextureParameter nearestParams = new TextureParameter();
		nearestParams.minFilter = TextureFilter.Nearest;
		nearestParams.magFilter = TextureFilter.Nearest;
		
		// Linear min and mag filtering smooths textures when they are drawn scaled. No mipmaps are
		// requested, so only these two filters apply.
		TextureParameter linearParams = new TextureParameter();
		linearParams.minFilter = TextureFilter.Linear;
		linearParams.magFilter = TextureFilter.Linear;
		
		
		
		// Paths are relative to the internal asset root. loadTextures must fetch each file by the
		// exact same string, because get throws for an asset that was never loaded.
		assetManager.load("logo.png", Texture.class, linearParams);
		
		assetManager.load("particles/particle2.png", Texture.class, linearParams);
		assetManager.load("particles/death_particle2.png", Texture.class, linearParams);
		assetManager.load("ball.png", Texture.class, linearParams);
		assetManager.load("ring.png", Texture.class, linearParams);
		assetManager.load("soundn.png", Texture.class, linearParams);
		assetManager.load("soundy.png", Texture.class, linearParams);
		assetManager.load("rate.png", Texture.class, linearParams);
		assetManager.load("share.png", Texture.class, linearParams);
		assetManager.load("noads.png", Texture.class, linearParams);
		assetManager.load("achievements.png", Texture.class, linearParams);
		assetManager.load("leaderboard.png", Texture.class, linearParams);
		assetManager.load("play.png", Texture.class, linearParams);
		assetManager.load("theme.png", Texture.class, linearParams);
		assetManager.load("iap.png", Texture.class, linearParams);
		assetManager.load("menu_circle.png", Texture.class, linearParams);
		assetManager.load("home.png", Texture.class, linearParams);
		assetManager.load("retry.png", Texture.class, linearParams);
		assetManager.load("star.png", Texture.class, linearParams);
		assetManager.load("ads-icon.png", Texture.class, linearParams);
		assetManager.load("saved_games.png", Texture.class, linearParams);
		assetManager.load("versus.png", Texture.class, linearParams);
		assetManager.load("quickmatch.png", Texture.class, linearParams);
		assetManager.load("challenge.png", Texture.class, linearParams);
		assetManager.load("invites.png", Texture.class, linearParams);
		assetManager.load("arcade.png", Texture.class, linearParams);
		assetManager.load("twitter.png", Texture.class, linearParams);
		assetManager.load("facebook.png", Texture.class, linearParams);
		assetManager.load("palette_back.png", Texture.class, linearParams);
		assetManager.load("palette_bg.png", Texture.class, linearParams);
		assetManager.load("palette_back_default.png", Texture.class, linearParams);
		assetManager.load("palette_bg_default.png", Texture.class, linearParams);
		assetManager.load("palette_front.png", Texture.class, linearParams);
		assetManager.load("finger.png", Texture.class, linearParams);
		assetManager.load("next.png", Texture.class, linearParams);
		assetManager.load("arrow.png", Texture.class, linearParams);
		assetManager.load("pause.png", Texture.class, linearParams);
		assetManager.load("moregames.png", Texture.class, linearParams);
		
		// Sounds are queued with the default loader parameters and get no field in this class, so
		// callers have to fetch them from assetManager by these paths.
		assetManager.load("sfx/click.wav", Sound.class);
		assetManager.load("sfx/levelClick.wav", Sound.class);
		assetManager.load("sfx/bounce.wav", Sound.class);
		assetManager.load("sfx/explosion.wav", Sound.class);
		assetManager.load("sfx/attachC3.wav", Sound.class);
		assetManager.load("sfx/attachD3.wav", Sound.class);
		assetManager.load("sfx/attachE3.wav", Sound.class);
		assetManager.load("sfx/attachF3.wav", Sound.class);
		assetManager.load("sfx/attachG3.wav", Sound.class);
		assetManager.load("sfx/attachA3.wav", Sound.class);
		assetManager.load("sfx/attachB3.wav", Sound.class);
		assetManager.load("sfx/attachC4.wav", Sound.class);
		assetManager.load("sfx/filled.wav", Sound.class);
		assetManager.load("sfx/gameover.wav", Sound.class);
		assetManager.load("sfx/win.wav", Sound.class);
		assetManager.load("sfx/score.wav", Sound.class);
		assetManager.load("sfx/launch.wav", Sound.class);
		assetManager.load("sfx/levelInOut.wav", Sound.class);
		assetManager.load("sfx/menuInOut.wav", Sound.class);
		assetManager.load("sfx/splat.wav", Sound.class);
	}
	
	/**
	 * Requires that every queued texture has finished loading, because get throws for any that is
	 * still pending. Rerun it after each reload, or the fields keep textures from a disposed
	 * manager.
	 */
	public void loadTextures() {
		ringTexture = assetManager.get("ring.png", Texture.class);
		ballTexture = assetManager.get("ball.png", Texture.class);
		soundOnTexture = assetManager.get("soundn.png", Texture.class);
		soundOffTexture = assetManager.get("soundy.png", Texture.class);
		rateTexture = assetManager.get("rate.png", Texture.class);
		noAdsTexture = assetManager.get("noads.png", Texture.class);
		achievementsTexture = assetManager.get("achievements.png", Texture.class);
		leaderboardTexture = assetManager.get("leaderboard.png", Texture.class);
		shareTexture = assetManager.get("share.png", Texture.class);
		playTexture = assetManager.get("play.png", Texture.class);
		themeTexture = assetManager.get("theme.png", Texture.class);
		iapTexture = assetManager.get("iap.png", Texture.class);
		menuCircleTexture = assetManager.get("menu_circle.png", Texture.class);
		homeTexture = assetManager.get("home.png", Texture.class);
		retryTexture = assetManager.get("retry.png", Texture.class);
		starTexture = assetManager.get("star.png", Texture.class);
		logoTexture = assetManager.get("logo.png", Texture.class);
		adsIconTexture = assetManager.get("ads-icon.png", Texture.class);
		savedGamesTexture = assetManager.get("saved_games.png", Texture.class);
		versusTexture = assetManager.get("versus.png", Texture.class);
		quickmatchTexture = assetManager.get("quickmatch.png", Texture.class);
		challengeTexture = assetManager.get("challenge.png", Texture.class);
		invitesTexture = assetManager.get("invites.png", Texture.class);
		arcadeTexture = assetManager.get("arcade.png", Texture.class);
		twitterTexture = assetManager.get("twitter.png", Texture.class);
		facebookTexture = assetManager.get("facebook.png", Texture.class);
		paletteBackTexture = assetManager.get("palette_back.png", Texture.class);
		paletteBgTexture = assetManager.get("palette_bg.png", Texture.class);
		paletteBackDefaultTexture = assetManager.get("palette_back_default.png", Texture.class);
		paletteBgDefaultTexture = assetManager.get("palette_bg_default.png", Texture.class);
		paletteFrontTexture = assetManager.get("palette_front.png", Texture.class);
		fingerTexture = assetManager.get("finger.png", Texture.class);
		nextTexture = assetManager.get("next.png", Texture.class);
		arrowTexture = assetManager.get("arrow.png", Texture.class);
		pauseTexture = assetManager.get("pause.png", Texture.class);
		moreGamesTexture = assetManager.get("moregames.png", Texture.class);
		particleTexture = assetManager.get("particles/particle2.png", Texture.class);
		// The sprite covers the whole texture and refers to the manager's texture object rather
		// than owning a texture of its own.
		particleSprite = new com.badlogic.gdx.graphics.g2d.Sprite(particleTexture);
		deathParticleTexture = assetManager.get("particles/death_particle2.png", Texture.class);
		deathParticleSprite = new com.badlogic.gdx.graphics.g2d.Sprite(deathParticleTexture);
	}
	
	public void dispose() {
		// Settings are saved first, and only when the game singleton and its settings both exist,
		// so disposing before they are set up doesn't throw on null.
		if (AllRightGame.instance != null && AllRightGame.instance.settings != null) {
			AllRightGame.instance.settings.save();
		}
		
		particleTexture.dispose();
		deathParticleTexture.dispose();
		// AssetManager.dispose unloads and disposes every asset it loaded. After this call every
		// Texture field and sprite refers to a freed texture until resume reloads them.
		assetManager.dispose();
		disposed = true;
		
	}
	
	/**
	 * Does nothing unless dispose has run. The reload blocks until all assets are in memory and
	 * then refreshes the fields, so it can stall the calling thread for the whole load.
	 */
	public void resume() {
		if (disposed) {
			if (assetManager == null) {
				assetManager = new AssetManager();
			}
			queueAssets();
			// Blocks until every queued asset is loaded, which loadTextures requires.
			assetManager.finishLoading();
			loadTextures();
			disposed = false;
			// Logs at error level under the tag ALLRIGHT_ERROR after a reload succeeds, so each
			// resume that follows a dispose shows up in the log.
			Gdx.app.error("ALLRIGHT_ERROR", "Assets.resume called after dispose");
		}
	}
}
