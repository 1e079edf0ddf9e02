package it.ixnolix.allright.screens;

import com.badlogic.gdx.math.Vector2;

import it.ixnolix.allright.AllRightGame;
import it.ixnolix.allright.objects.GameObject;
import it.ixnolix.allright.objects.TrailObject;
import it.ixnolix.allright.utils.ParticleEffect;

import java.util.ArrayList;

/**
 * The menu, over a background of balls bouncing between the walls and level objects.
 */
public class MenuScreen extends AbstractScreen
{
	public ArrayList<TrailObject> trailObjects = new ArrayList<TrailObject>();
	public ArrayList<GameObject> levelObjects = new ArrayList<GameObject>();
	/** the background may start moving */
	public boolean ready;
	/** 1 when a ball hits that wall, then fades */
	public float leftWallFlash, rightWallFlash;

	public MenuScreen(AllRightGame game)
	{
		super(game);
	}

	public boolean isPlaying()
	{
		return ready;
	}

	/** places the effect at the ball's trail, pointing against its motion */
	public void positionEffect(ParticleEffect effect, float angle, int length)
	{
	}

	public void onWallBounce(TrailObject ball, Vector2 point)
	{
	}

	/** shows the state after a change made outside the menu (a loaded saved game) */
	public void refresh()
	{
	}
}
