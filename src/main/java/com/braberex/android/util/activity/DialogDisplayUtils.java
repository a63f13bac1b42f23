/*
 * Shows, dismisses and cancels dialogs only while their owning activity is still alive, checking
 * ActivityUtils.isFinishingOrDestroyed first. Any exception from the dialog call itself is caught
 * and logged as a warning, not rethrown. The Context overloads send activities through those
 * checks and call the dialog directly for any other context. addInsetsToDialog separately gives a
 * dialog window a transparent background with an inset.
 */
package com.braberex.android.util.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogDisplayUtils {
    protected final static Logger log = LoggerFactory.getLogger(DialogDisplayUtils.class);

    public static void cancelChildDialog(Activity activity, Dialog dialog) {
        // Passing false makes an undetermined activity state count as alive, and gives the if a
        // non-null Boolean to unbox; a null activity still counts as gone.
        if (ActivityUtils.isFinishingOrDestroyed(activity, false)) {
            // no need to try cleaning up if the activity is destroyed
            return;
        }
        try {
            // The isShowing check makes cancelling a dialog that is already hidden a no-op.
            if (dialog.isShowing()) {
                dialog.cancel();
            }
        } catch (Exception e) {
            // Only the exception message is logged, not its stack trace.
            log.warn("Failed to cancel dialog: " + e.getMessage());
        }
    }

    public static void dismissChildDialog(Activity activity, Dialog dialog) {

        if (ActivityUtils.isFinishingOrDestroyed(activity, false)) {
            log.debug("Activity is finishing or destroyed, not dismissing child dialog");
            // no need to try cleaning up if the activity is destroyed
            return;
        }

        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                log.debug("dialog is not showing, no need to dismiss");
            }
        } catch (Exception e) {
            log.warn("Failed to dismiss dialog: " + e.getMessage());
        }
    }

    /**
     * Dismiss a dialog only if its parent is not gone or going away.
     */
    public static void dismissChildDialog(Context context, Dialog dialog) {
        // Other contexts have no lifecycle to check, so the dismissal is tried directly.
        if (context instanceof Activity) {
            DialogDisplayUtils.dismissChildDialog((Activity) context, dialog);
        } else {

            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                log.warn("Failed to dismiss dialog: " + e.getMessage());
            }
        }
    }

    public static void addInsetsToDialog(Dialog d, int dp) {
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // InsetDrawable applies this value as the inset on all four sides, in pixels.
        InsetDrawable insetDrawable = new InsetDrawable(colorDrawable, dp);
        d.getWindow().setBackgroundDrawable(insetDrawable);
    }


    public static void showChildDialog(Activity activity, AlertDialog.Builder builder) {
        // The builder's create runs only after the check passes, so no dialog is built for a
        // finishing activity.
        if (canShowDialog(activity)) {
            showChildDialog(activity, builder.create());
        }
    }

    public static void showChildDialog(Activity activity, Dialog dialog) {
        if (!canShowDialog(activity)) {
            return;
        }

        try {
            dialog.show();
        } catch (Exception e) {
            log.warn("Failed to show dialog: " + e.getMessage());
        }
    }

    public static boolean canShowDialog(Activity activity) {
        // Inverts the finishing check; an activity whose state can't be determined is treated as
        // able to show.
        if (ActivityUtils.isFinishingOrDestroyed(activity, false)) {
            return false;
        }

        return true;
    }

    public static void showChildDialog(Context context, Dialog dialog) {

        if (context instanceof Activity) {
            DialogDisplayUtils.showChildDialog((Activity) context, dialog);
        } else {

            try {

                dialog.show();

            } catch (Exception e) {
                log.warn("Failed to show dialog: " + e.getMessage());
            }
        }


    }
}
