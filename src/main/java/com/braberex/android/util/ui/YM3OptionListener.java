/*
 * Callbacks for a dialog's positive, negative and neutral buttons, each receiving the dialog
 * itself.
 */
package com.braberex.android.util.ui;

import android.content.DialogInterface;

public interface YM3OptionListener {

	public abstract void onPositiveClick(DialogInterface dialog);
	public abstract void onNegativeClick(DialogInterface dialog);
	public abstract void onNeutralClick(DialogInterface dialog);

}
