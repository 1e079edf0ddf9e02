/*
 * Tween Engine accessor for MovingObject covering position, center, angle, color and velocity.
 * getValues reads through the object's getters and returns how many floats it wrote, one, two or
 * three. setValues applies the interpolated values through setters, except for the SUMMED ids,
 * which assign the public velocity field. Color tweens keep alpha apart from red, green and blue,
 * so each tween keeps the components it does not drive.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

import it.ixnolix.allright.objects.MovingObject;

public class GameObjectTweenAccessor implements TweenAccessor<MovingObject>
{
	
	public static final int	POSITION_XY					= 1;
	public static final int	POSITION_XY_ORIGIN			= 2;
	public static final int	POSITION_XY_CENTER			= 3;
	public static final int	ANGLE						= 4;
	public static final int	ALPHA						= 5;
	public static final int	COLOR						= 6;
	public static final int	POSITION_XY_VELOCITY		= 7;
	public static final int	POSITION_X_VELOCITY			= 8;
	public static final int	POSITION_Y_VELOCITY			= 9;
	public static final int	POSITION_X_VELOCITY_SUMMED	= 10;
	public static final int	POSITION_Y_VELOCITY_SUMMED	= 11;
	
	
	@Override
	public int getValues(MovingObject target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
				
			// ORIGIN and CENTER both read the box center: x plus half the width, y plus half the
			// height.
			case POSITION_XY_ORIGIN:
				returnValues[0] = target.getX() + target.getWidth() / 2;
				returnValues[1] = target.getY() + target.getHeight() / 2;
				return 2;
				
			case POSITION_XY_CENTER:
				returnValues[0] = target.getX() + target.getWidth() / 2;
				returnValues[1] = target.getY() + target.getHeight() / 2;
				return 2;
				
			case ANGLE:
				returnValues[0] = target.getAngle();
				return 1;
				
			case ALPHA:
				returnValues[0] = target.getColor().a;
				return 1;
				
			case COLOR:
				returnValues[0] = target.getColor().r;
				returnValues[1] = target.getColor().g;
				returnValues[2] = target.getColor().b;
				return 3;
				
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
				// With assertions off, an unknown id returns -1 instead of a count.
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(MovingObject target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
				
			case POSITION_XY_ORIGIN:
				// ORIGIN converts back itself: center (50, 30) on a 20 by 10 object sets position
				// (40, 25).
				target.setPosition(newValues[0] - target.getWidth() / 2, newValues[1] - target.getHeight() / 2);
				break;
				
			case POSITION_XY_CENTER:
				// CENTER leaves the conversion to setCenter.
				target.setCenter(newValues[0], newValues[1]);
				break;
				
			case ANGLE:
				target.setAngle(newValues[0]);
				break;
				
			case ALPHA:
				// color is declared here and reused by the COLOR case through the shared switch
				// scope; alpha changes while r, g and b stay.
				Color color = target.getColor();
				color.set(color.r, color.g, color.b, newValues[0]);
				target.setColor(color);
				break;
				
			case COLOR:
				color = target.getColor();
				// Keeps alpha, then passes the edited color back through setColor.
				color.set(newValues[0], newValues[1], newValues[2], color.a);
				target.setColor(color);
				break;
				
			case POSITION_XY_VELOCITY:
				target.setVelocity(newValues[0], newValues[1]);
				break;
				
			case POSITION_X_VELOCITY:
				// Goes through setVelocityX, while the SUMMED case below assigns the field without
				// any setter call.
				target.setVelocityX(newValues[0]);
				break;
				
			case POSITION_Y_VELOCITY:
				target.setVelocityY(newValues[0]);
				break;
				
			case POSITION_X_VELOCITY_SUMMED:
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
