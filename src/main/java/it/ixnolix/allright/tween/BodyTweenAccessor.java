/*
 * Lets the Universal Tween Engine animate a Box2D Body. getValues copies the chosen attribute into
 * the engine's buffer and returns how many floats it wrote, and setValues writes the interpolated
 * floats back. Each tween type id selects one attribute, and the count returned for an id must
 * match how many floats setValues reads for it.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.physics.box2d.Body;

public class BodyTweenAccessor implements TweenAccessor<Body>
{
	public static final int	POSITION_XY	= 1;
	public static final int	RADIUS		= 2;
	public static final int	ANGLE		= 3;
	
	public static final int	POSITION_XY_VELOCITY		= 4;
	public static final int	POSITION_X_VELOCITY			= 5;
	
	public static final int	POSITION_Y_VELOCITY			= 6;
	
	public static final int	POSITION_X_VELOCITY_SUMMED	= 7;
	public static final int	POSITION_Y_VELOCITY_SUMMED	= 8;
	
	@Override
	public int getValues(Body target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				returnValues[0] = target.getPosition().x;
				returnValues[1] = target.getPosition().y;
				return 2;
			
			case RADIUS:
				// Reads only the first fixture's shape radius, so the body needs at least one
				// fixture, and any other fixtures are ignored.
				returnValues[0] = target.getFixtureList().get(0).getShape().getRadius();
				return 1;
			
			case ANGLE:
				returnValues[0] = target.getAngle();
				return 1;
				
				
			case POSITION_XY_VELOCITY:
				returnValues[0] = target.getLinearVelocity().x;
				returnValues[1] = target.getLinearVelocity().y;
				return 2;
				
			case POSITION_X_VELOCITY:
				returnValues[0] = target.getLinearVelocity().x;
				return 1;
				
			case POSITION_Y_VELOCITY:
				returnValues[0] = target.getLinearVelocity().y;
				return 1;
				
			// The SUMMED ids read the same velocity component as the plain X and Y ids, and
			// setValues writes them the same way.
			case POSITION_X_VELOCITY_SUMMED:
				returnValues[0] = target.getLinearVelocity().x;
				return 1;
				
			case POSITION_Y_VELOCITY_SUMMED:
				returnValues[0] = target.getLinearVelocity().y;
				return 1;
			default:
				// With assertions off, an unknown id returns -1 instead of a count.
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(Body target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				// Keeps the current angle so that a position tween does not reset the rotation.
				target.setTransform(newValues[0], newValues[1], target.getAngle());
				break;
			
			case RADIUS:
				target.getFixtureList().get(0).getShape().setRadius(newValues[0]);
				break;
				
			case ANGLE:
				// Passes the current position back unchanged, so only the angle moves.
				target.setTransform(target.getPosition(), newValues[0]);
				break;
			
			case POSITION_XY_VELOCITY:
				target.setLinearVelocity(newValues[0], newValues[1]);
				break;
				
			case POSITION_X_VELOCITY:
				// Keeps the current y velocity so that only x changes.
				target.setLinearVelocity(newValues[0], target.getLinearVelocity().y);
				break;
				
			case POSITION_Y_VELOCITY:
				target.setLinearVelocity(target.getLinearVelocity().x, newValues[0]);
				break;
				
			case POSITION_X_VELOCITY_SUMMED:
				target.setLinearVelocity(newValues[0], target.getLinearVelocity().y);
				break;
				
			case POSITION_Y_VELOCITY_SUMMED:
				target.setLinearVelocity(target.getLinearVelocity().x, newValues[0]);
				break;
				
			default:
				assert false;
				break;
		}
	}
	
}
