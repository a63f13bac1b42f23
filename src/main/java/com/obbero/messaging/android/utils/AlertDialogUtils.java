package com.obbero.messaging.android.utils;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Utility class for managing AlertMessages
 */
public class AlertDialogUtils {

    /**
     * Utility method for showing dialogs with both a positive and negative button
     * @param context The current context
     * @param titleResource Resource id of the title string
     * @param messageResource Resource id of the message string
     * @param positiveButtonResource Resource id of the positive button string
     * @param negativeButtonResource Resource id of the negative button string
     * @param onClickListener Interface for the click events
     */
    public static void showDialogWithPositiveAndNegativeButtons (Activity context, int titleResource, int messageResource , int positiveButtonResource, int negativeButtonResource, DialogInterface.OnClickListener onClickListener) {
        // The same listener receives both button clicks, so it must tell them apart by the "which"
        // argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResource);
        builder.setMessage(messageResource);
        builder.setPositiveButton(positiveButtonResource, onClickListener);
        builder.setNegativeButton(negativeButtonResource, onClickListener);
        // The dialog is shown straight away and is not returned, so callers cannot dismiss it
        // later or keep hold of it.
        builder.show();
    }
}
