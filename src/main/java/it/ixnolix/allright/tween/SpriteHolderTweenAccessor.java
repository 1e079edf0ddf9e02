package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.h;

public class SpriteHolderTweenAccessor implements TweenAccessor<h>
{
	
	public static final int	POSITION_XY_CENTER			= 1;
	public static final int	ALPHA						= 2;
	
	@Override
	public int getValues(h target, int tweenType, float[] returnValues)
	{
		
		
		switch (tweenType)
		{
		
			case POSITION_XY_CENTER:
				returnValues[0] = target.a.x;
				returnValues[1] = target.a.y;
				return 2;
				
			case ALPHA:
				returnValues[0] = target.m;
				return 1;
				
			
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(h target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
		
			case POSITION_XY_CENTER:
				target.a.a(newValues[0], newValues[1], target.a.z);
				break;
				
			case ALPHA:
				target.m =  newValues[0];
				break;
			
			default:
				assert false;
				break;
		}
	}
}
