/*
 * Stand-in for the colour picker library's obfuscated dialog base (afzkl.development.colorpickerview.a.a):
 * an AlertDialog holding a ColorPickerView; a() gives the picked colour.
 */
package afzkl.development.colorpickerview.a;

import afzkl.development.colorpickerview.view.ColorPickerView;

import android.app.AlertDialog;
import android.content.Context;

public class a extends AlertDialog
{
	protected final ColorPickerView picker;

	public a(Context context)
	{
		super(context);
		picker = new ColorPickerView(context);
		setView(picker);
	}

	public int a()
	{
		return picker.getColor();
	}
}
