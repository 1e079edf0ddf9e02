/*
 * Tween Engine accessor that pans and zooms an OrthographicCamera: POSITION_XY moves x and y, and
 * ZOOM sets the zoom factor.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class SpriteHolderTweenAccessor implements TweenAccessor<OrthographicCamera>
{
	
	public static final int	POSITION_XY					= 1;
	public static final int	ZOOM						= 2;
	
	@Override
	public int getValues(OrthographicCamera target, int tweenType, float[] returnValues)
	{
		
		
		switch (tweenType)
		{
		
			case POSITION_XY:
				returnValues[0] = target.position.x;
				returnValues[1] = target.position.y;
				return 2;
				
			case ZOOM:
				returnValues[0] = target.zoom;
				return 1;
				
			
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(OrthographicCamera target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
		
			case POSITION_XY:
				// Keeps z. The camera's matrices change only after its update() is called, and
				// setValues does not call it.
				target.position.set(newValues[0], newValues[1], target.position.z);
				break;
				
			case ZOOM:
				// A single float; no range is enforced here.
				target.zoom =  newValues[0];
				break;
			
			default:
				assert false;
				break;
		}
	}
}
