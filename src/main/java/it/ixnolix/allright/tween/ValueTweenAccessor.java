/*
 * Tween Engine accessor that animates the single float field value of a Timer, with VALUE as its
 * only id.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import it.ixnolix.allright.utils.Timer;

public class ValueTweenAccessor implements TweenAccessor<Timer>
{
	public static final int	VALUE	= 1;
	
	@Override public int getValues(Timer target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case VALUE:
				returnValues[0] = target.value;
				return 1;
			
			default:
				// Any other id trips the assertion, or returns -1 when assertions are off.
				assert false;
				return -1;
		}
	}
	
	@Override public void setValues(Timer target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case VALUE:
				target.value = newValues[0];
				break;
			
			default:
				assert false;
				break;
		}
	}
}
