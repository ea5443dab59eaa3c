/* Stand-in for the colour picker library's dialog (afzkl.development.colorpickerview.dialog). */
package afzkl.development.colorpickerview.dialog;

import afzkl.development.colorpickerview.a.a;
import afzkl.development.colorpickerview.view.ColorPickerView;

import android.content.Context;

public class ColorPickerDialog extends a
{
	public ColorPickerDialog(Context context, int initialColor, ColorPickerView.OnColorChangedListener listener)
	{
		super(context);
		picker.setColor(initialColor);
		picker.setOnColorChangedListener(listener);
	}
}
