/*
 * Tween Engine accessor for a libgdx Color: ALPHA tweens one float, and COLOR tweens red, green
 * and blue as three floats.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;

public class ColorTweenAccessor implements TweenAccessor<Color>
{
	
	public static final int	ALPHA	= 1;
	public static final int	COLOR	= 2;
	
	@Override
	public int getValues(Color target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case ALPHA:
				returnValues[0] = target.a;
				return 1;
				
			case COLOR:
				returnValues[0] = target.r;
				returnValues[1] = target.g;
				returnValues[2] = target.b;
				return 3;
				
				
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(Color target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case ALPHA:
				// Keeps r, g and b, so an alpha fade leaves the hue as it is.
				target.set(target.r, target.g, target.b, newValues[0]);
				break;
				
			case COLOR:
				// Keeps alpha, so a color tween and a fade touch separate components of the same
				// Color.
				target.set(newValues[0], newValues[1], newValues[2], target.a);
				break;
				
				
			default:
				assert false;
				break;
		}
	}
}
