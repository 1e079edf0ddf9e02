/*
 * Tween Engine accessor that animates both coordinates of a Vector2 together under one id,
 * VECTOR2.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.math.Vector2;

public class Vector2TweenAccessor implements TweenAccessor<Vector2>
{
	
	public static final int	VECTOR2	= 1;
	
	@Override
	public int getValues(Vector2 target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case VECTOR2:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
				
								
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(Vector2 target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case VECTOR2:
				// Writes into the target vector itself, so every holder of this reference sees
				// each step.
				target.set(newValues[0], newValues[1]);
				break;
				
				
			default:
				assert false;
				break;
		}
	}
}
