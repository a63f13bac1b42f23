/*
 * Focuses an EditText and, about half a second later, asks the input method manager to show the
 * soft keyboard for it.
 */
package com.braberex.android.util.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtils {

    public static void requestEditTextFocus( final EditText editText, final Context context ) {
        editText.requestFocus();
        // show the soft keyboard after a short delay
        editText.postDelayed( () -> {
            InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
            // SHOW_IMPLICIT marks the request as implicit rather than explicitly made by the user.
            imm.showSoftInput( editText, InputMethodManager.SHOW_IMPLICIT );
        }, 500 );
    }

}
