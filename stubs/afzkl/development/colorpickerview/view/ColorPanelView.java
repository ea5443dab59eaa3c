/*
 * Stand-in for the colour picker library's colour panel (afzkl.development.colorpickerview), with
 * its obfuscated names as the app calls them: a() reads the shown colour, a(int) sets it.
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

	public int a()
	{
		return color;
	}

	public void a(int color)
	{
		this.color = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(color);
	}
}
