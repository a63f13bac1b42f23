/*
 * Base YM3OptionListener: positive and neutral clicks do nothing, negative click dismisses the
 * dialog; subclasses override the handlers they need.
 */
package com.braberex.android.util.ui;

import android.content.DialogInterface;

public abstract class AbstractYM3OptionListener implements YM3OptionListener{

	@Override
	public void onPositiveClick(DialogInterface dialog) {
		
	}

	@Override
	public void onNegativeClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public void onNeutralClick(DialogInterface dialog) {
		
	}

}
