/*
 * Builds, but does not show, a titleless Dialog whose content is the progress layout.
 */
package com.obbero.messaging.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obbero.messaging.android.R;

public class ProgressDialogUtil {

    public static Dialog newInstance(Context context) {
        // Create a new progress dialog instance without a title
        Dialog progressDialog = new Dialog(context);
        // Window features must be requested before setContentView, otherwise Android rejects the
        // request.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.layout_progress_without_title);
        return progressDialog;
    }
}
