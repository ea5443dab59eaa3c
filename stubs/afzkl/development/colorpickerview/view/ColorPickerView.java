/*
 * Stand-in for the colour picker library's picker view (afzkl.development.colorpickerview), written
 * from how the app calls it: a strip of hues; a touch picks the hue under it at full saturation and
 * value, and tells the listener.
 */
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View
{
	public interface OnColorChangedListener
	{
		void onColorChanged(int color);
	}

	private final Paint paint = new Paint();
	private OnColorChangedListener listener;
	private int color;

	public ColorPickerView(Context context)
	{
		super(context);
		setMinimumHeight(120);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener)
	{
		this.listener = listener;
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

	static int hueColor(float fraction)
	{
		return Color.HSVToColor(new float[] { Math.max(0f, Math.min(1f, fraction)) * 359f, 1f, 1f });
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = Math.max(getWidth(), 1);
		for (int x = 0; x < width; x++)
		{
			paint.setColor(hueColor(x / (float) width));
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch only picks a hue across the width, at full saturation and value; the library's
		// view also has a saturation-value panel.
		setColor(hueColor(event.getX() / Math.max(getWidth(), 1)));
		if (listener != null)
			listener.onColorChanged(color);
		return true;
	}
}
