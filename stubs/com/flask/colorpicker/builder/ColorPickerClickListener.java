package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/**
 * Stand-in for the colour-picker library's listener type, the one library type the app implements:
 * called with the chosen colour when a colour dialog is confirmed.
 */
public interface ColorPickerClickListener {
	void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
