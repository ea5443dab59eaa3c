/*
 * Stand-in for the colour picker library's dialog (afzkl.development.colorpickerview.dialog):
 * an AlertDialog holding a ColorPickerView; getColor() gives the picked colour.
 */
package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.view.ColorPickerView;

import android.app.AlertDialog;
import android.content.Context;

public class ColorPickerDialog extends AlertDialog
{
	private final ColorPickerView picker;

	public ColorPickerDialog(Context context, int initialColor, ColorPickerView.OnColorChangedListener listener)
	{
		super(context);
		picker = new ColorPickerView(context);
		setView(picker);
		picker.setColor(initialColor);
		picker.setOnColorChangedListener(listener);
	}

	public int getColor()
	{
		return picker.getColor();
	}
}
