package it.ixnolix.allright.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.s;

public class SpriteTweenAccessor implements TweenAccessor<s>
{
	
	public static final int	POSITION_XY			= 1;
	public static final int	POSITION_XY_ORIGIN	= 2;
	public static final int	POSITION_XY_CENTER	= 3;
	public static final int	ANGLE				= 4;
	public static final int	ALPHA				= 5;
	public static final int	COLOR				= 6;
	
	@Override
	public int getValues(s target, int tweenType, float[] returnValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				returnValues[0] = target.c();
				returnValues[1] = target.d();
				return 2;
				
			case POSITION_XY_ORIGIN:
				returnValues[0] = target.c() + target.e() / 2;
				returnValues[1] = target.d() + target.f() / 2;
				return 2;
				
			case POSITION_XY_CENTER:
				returnValues[0] = target.i();
				returnValues[1] = target.j();
				return 2;
				
			case ANGLE:
				returnValues[0] = target.a();
				return 1;
				
			case ALPHA:
				returnValues[0] = target.k().w;
				return 1;
				
			case COLOR:
				returnValues[0] = target.k().t;
				returnValues[1] = target.k().u;
				returnValues[2] = target.k().v;
				return 3;
				
				
			default:
				assert false;
				return -1;
		}
	}
	
	@Override
	public void setValues(s target, int tweenType, float[] newValues)
	{
		switch (tweenType)
		{
			case POSITION_XY:
				target.b(newValues[0], newValues[1]);
				break;
				
			case POSITION_XY_ORIGIN:
				target.b(newValues[0] - target.e() / 2, newValues[1] - target.f() / 2);
				break;
				
			case POSITION_XY_CENTER:
				target.f(newValues[0], newValues[1]);
				break;
				
			case ANGLE:
				target.h(newValues[0]);
				break;
				
			case ALPHA:
				Color color = target.k();
				color.a(color.t, color.u, color.v, newValues[0]);
				target.a(color);
				break;
				
			case COLOR:
				color = target.k();
				color.a(newValues[0], newValues[1], newValues[2], color.w);
				target.a(color);
				break;
				
				
			default:
				assert false;
				break;
		}
	}
}
