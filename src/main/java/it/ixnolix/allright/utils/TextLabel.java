package it.ixnolix.allright.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;

/**
 * A line of text with position, scale and colour that tweens can drive (ShapeTweenAccessor).
 */
public class TextLabel
{
	public String text = "";
	public float x, y;
	public float scale = 1f;
	/** the offset a POS_XY_ADD tween (ShapeTweenAccessor) has moved this label by so far */
	public float addedX, addedY;
	public final Color color = new Color(Color.WHITE);
	/**
	 * One scratch colour shared by all labels, so draw allocates nothing. draw must not run on two
	 * threads at once.
	 */
	private static final Color fontColor = new Color();

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setScale(float scale)
	{
		this.scale = scale;
	}

	public void setColor(float r, float g, float b, float a)
	{
		color.set(r, g, b, a);
	}

	/**
	 * Draws the text centred on x with its top at y, in this label's colour and scale; the
	 * font's own scale and colour are put back afterwards.
	 */
	public void draw(Batch batch, BitmapFont font)
	{
		// a font scale of 0 is refused by libGDX, and nothing would show anyway
		if (scale == 0) return;
		// Read before changing, because the label's scale multiplies the font's. A font scale of 2
		// and a label scale of 0.5 draw at 1.
		float scaleX = font.getScaleX(), scaleY = font.getScaleY();
		// Copied, not referenced, because setColor below changes the font's colour object.
		fontColor.set(font.getColor());
		font.getData().setScale(scaleX * scale, scaleY * scale);
		font.setColor(color);
		// A target width of 0 with Align.center centres the text on x.
		font.draw(batch, text, x, y, 0, Align.center, false);
		font.getData().setScale(scaleX, scaleY);
		font.setColor(fontColor);
	}
}
