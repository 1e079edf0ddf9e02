/*
 * Tween Engine accessor for GameObject that reads the position, size and velocity fields directly.
 * getValues fills the buffer and returns the float count. setValues writes positions through
 * setPosition and setVelocity, and writes single velocity components straight into the velocity
 * field. Ids 7 to 11 use the same numbers as in GameObjectTweenAccessor.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import it.ixnolix.allright.objects.GameObject;

public class EntityTweenAccessor implements TweenAccessor<GameObject>
{
	public static final int	POSITION_XY					= 1;
	public static final int	POSITION_XY_CENTER			= 2;
	public static final int	POSITION_XY_VELOCITY		= 7;
	public static final int	POSITION_X_VELOCITY			= 8;
	public static final int	POSITION_Y_VELOCITY			= 9;
	public static final int	POSITION_X_VELOCITY_SUMMED	= 10;
	public static final int	POSITION_Y_VELOCITY_SUMMED	= 11;
	
	@Override
	public int getValues(GameObject target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				returnValues[0] = target.position.x;
				returnValues[1] = target.position.y;
				return 2;
				
			// The center is the position plus half the size: position (10, 20) with width 4 and
			// height 6 gives (12, 23).
			case POSITION_XY_CENTER:
				returnValues[0] = target.position.x + target.width / 2;
				returnValues[1] = target.position.y + target.height / 2;
				return 2;
				
			case POSITION_XY_VELOCITY:
				returnValues[0] = target.velocity.x;
				returnValues[1] = target.velocity.y;
				return 2;
				
			case POSITION_X_VELOCITY:
				returnValues[0] = target.velocity.x;
				return 1;
				
			case POSITION_Y_VELOCITY:
				returnValues[0] = target.velocity.y;
				return 1;
				
			case POSITION_X_VELOCITY_SUMMED:
				returnValues[0] = target.velocity.x;
				return 1;
				
			case POSITION_Y_VELOCITY_SUMMED:
				returnValues[0] = target.velocity.y;
				return 1;
				
				
				
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(GameObject target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
				
			case POSITION_XY_CENTER:
				// Inverse of the getter: center (12, 23) with width 4 and height 6 sets position
				// (10, 20); width and height are read again at each update.
				target.setPosition(newValues[0] - target.width / 2, newValues[1] - target.height / 2);
				break;
				
				
			case POSITION_XY_VELOCITY:
				target.setVelocity(newValues[0], newValues[1]);
				break;
				
			case POSITION_X_VELOCITY:
				// Writes the field itself and leaves y untouched, instead of going through
				// setVelocity.
				target.velocity.x = newValues[0];
				break;
				
			case POSITION_Y_VELOCITY:
				target.velocity.y = newValues[0];
				break;
				
			case POSITION_X_VELOCITY_SUMMED:
				// Overwrites x just like POSITION_X_VELOCITY; nothing is added to the current
				// value.
				target.velocity.x = newValues[0];
				break;
				
			case POSITION_Y_VELOCITY_SUMMED:
				target.velocity.y = newValues[0];
				break;
				
				
			default:
				assert false;
				break;
		}
	}
}
