/*
 * Tween Engine accessor for TextLabel covering absolute position, a relative offset, scale and
 * color. POS_XY_ADD is relative: getValues resets the stored offset to zero, and setValues moves
 * the label only by the change since the previous update. This lets the offset tween run on top of
 * other changes to the label's position.
 */
package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import it.ixnolix.allright.utils.TextLabel;

public class ShapeTweenAccessor implements TweenAccessor<TextLabel>
{
	public static final int	POS_XY						= 1;
	public static final int	POS_XY_ADD					= 2;
	public static final int	SCALE						= 3;
	public static final int	ALPHA						= 5;
	public static final int	COLOR						= 6;
	
	@Override
	public int getValues(TextLabel target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POS_XY:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
				
			case POS_XY_ADD:
				// the offset starts at 0 from where the label stands now
				target.addedX = 0;
				target.addedY = 0;
				returnValues[0] = 0;
				returnValues[1] = 0;
				return 2;
				
			case SCALE:
				returnValues[0] = target.scale;
				return 1;
				
			case ALPHA:
				returnValues[0] = target.color.a;
				return 1;
				
			case COLOR:
				returnValues[0] = target.color.r;
				returnValues[1] = target.color.g;
				returnValues[2] = target.color.b;
				return 3;
				
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(TextLabel target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POS_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;
				
			// Example: a label at x 100 is tweened by 30; updates of 10, 25 and 30 move it to 110,
			// 125 and 130, with addedX set to 10, 25 and 30 in turn.
			case POS_XY_ADD:
				// only the part of the offset gained since the last update moves the label
				target.setPosition(target.x + newValues[0] - target.addedX, target.y + newValues[1] - target.addedY);
				target.addedX = newValues[0];
				target.addedY = newValues[1];
				break;
				
			case SCALE:
				target.setScale(newValues[0]);
				break;

			
			case ALPHA:
				// Alpha and color both go through the four-component setColor, keeping the parts
				// they do not tween.
				target.setColor(target.color.r, target.color.g, target.color.b, newValues[0]);
				break;
				
			case COLOR:
				target.setColor(newValues[0], newValues[1], newValues[2], target.color.a);
				break;
			
			default:
				assert false;
				break;
		}
	}
}
