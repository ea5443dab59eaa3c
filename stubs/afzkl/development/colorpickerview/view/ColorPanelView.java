/*
 * Stand-in for the colour picker library's colour panel (afzkl.development.colorpickerview):
 * getColor() reads the shown colour, setColor(int) sets it.
 */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ColorPanelView extends View
{
	private int color = 0xFF000000;

	public ColorPanelView(Context context)
	{
		super(context);
	}

	public ColorPanelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Fills the whole view with the colour; the library's panel also draws a border around it.
		canvas.drawColor(color);
	}
}
