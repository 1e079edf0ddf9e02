/*
 * Tween Engine accessor for a libgdx Sprite covering position, center, scale, rotation and color.
 * getValues returns the float count for each id, from one to three, and setValues applies the
 * values through Sprite setters. Color tweens edit the sprite's color and hand it back through
 * setColor.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteTweenAccessor implements TweenAccessor<Sprite>
{
	
	public static final int	POSITION_XY			= 1;
	public static final int	POSITION_XY_ORIGIN	= 2;
	public static final int	SCALE_XY			= 3;
	public static final int	ANGLE				= 4;
	public static final int	ALPHA				= 5;
	public static final int	COLOR				= 6;
	
	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
				
			case POSITION_XY_ORIGIN:
				// The center uses the unscaled width and height, not the sprite's origin: x 10
				// with width 8 gives 14.
				returnValues[0] = target.getX() + target.getWidth() / 2;
				returnValues[1] = target.getY() + target.getHeight() / 2;
				return 2;
				
			case SCALE_XY:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				return 2;
				
			case ANGLE:
				// Rotation is in degrees, as Sprite stores it.
				returnValues[0] = target.getRotation();
				return 1;
				
			case ALPHA:
				returnValues[0] = target.getColor().a;
				return 1;
				
			case COLOR:
				returnValues[0] = target.getColor().r;
				returnValues[1] = target.getColor().g;
				returnValues[2] = target.getColor().b;
				return 3;
				
				
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
				
			case POSITION_XY_ORIGIN:
				// Inverse of the getter: center 14 with width 8 puts x at 10.
				target.setPosition(newValues[0] - target.getWidth() / 2, newValues[1] - target.getHeight() / 2);
				break;
				
			case SCALE_XY:
				target.setScale(newValues[0], newValues[1]);
				break;
				
			case ANGLE:
				target.setRotation(newValues[0]);
				break;
				
			case ALPHA:
				// color is declared here and reused by the COLOR case through the shared switch
				// scope; only alpha changes.
				Color color = target.getColor();
				color.set(color.r, color.g, color.b, newValues[0]);
				target.setColor(color);
				break;
				
			case COLOR:
				color = target.getColor();
				// Keeps alpha while r, g and b take the new values.
				color.set(newValues[0], newValues[1], newValues[2], color.a);
				target.setColor(color);
				break;
				
				
			default:
				assert false;
				break;
		}
	}
}
