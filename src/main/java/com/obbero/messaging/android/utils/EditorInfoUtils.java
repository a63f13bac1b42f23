package com.obbero.messaging.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class EditorInfoUtils {

    private EditorInfoUtils() {
    }

    /**
     * Hides the soft keyboard from the activity's focused view (or its window when nothing has focus).
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // The decor view belongs to the same window, so its token serves when no view has focus.
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        hideKeyboard(activity, view);
    }

    /**
     * Hides the soft keyboard shown for the given view.
     */
    public static void hideKeyboard(Context context, View view) {
        // A null context or view is ignored rather than failing.
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 put no condition on the hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
