/*
 * Dismisses the dialog on positive or negative click; neutral clicks do nothing.
 */
package com.braberex.android.util.ui;

import android.content.DialogInterface;

public class YM1ButtonListener extends AbstractYM3OptionListener {

	@Override
	public void onPositiveClick(DialogInterface dialog) {
		dialog.dismiss();
	}

}
