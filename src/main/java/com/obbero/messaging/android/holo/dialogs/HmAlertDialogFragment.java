/*
 * Shows an HmAlert as an AppCompat alert dialog and reports which button was pressed. The alert
 * travels in the fragment arguments as a Serializable value, so it is available again when the
 * fragment is recreated. onCreateDialog reads it back and adds only the title, message and buttons
 * the alert defines. Each button click passes the alert and a response code to
 * HmAlertManager.handleAlertResponse.
 */
package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.obbero.messaging.android.webapi.alerts.HmAlert;
import com.obbero.messaging.android.webapi.alerts.HmAlertManager;

public class HmAlertDialogFragment extends DialogFragment {

    private static final String ARG_ALERT = "_dialog.alert";

    /**
     * Create a new instance with alert payload
     *
     * @param alert alert
     * @return new instance
     */
    public static HmAlertDialogFragment newInstance(HmAlert alert) {
        HmAlertDialogFragment f = new HmAlertDialogFragment();

        Bundle args = new Bundle();
        // The alert must be Serializable, and onCreateDialog reads it back under the same key.
        args.putSerializable(ARG_ALERT, alert);

        f.setArguments(args);

        return f;
    }

    @Override
    /**
     * Create a new dialog
     *
     * @param savedInstanceState state
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Instances must come from newInstance; otherwise getArguments() gives no Bundle here.
        final HmAlert alert = (HmAlert) args.getSerializable(ARG_ALERT);

        if (alert.message != null) {
            // The message is parsed as HTML, so any markup in it is rendered rather than shown as
            // text.
            builder.setMessage(Html.fromHtml(alert.message));
        }

        if (alert.title != null) {
            builder.setTitle(alert.title);
        }

        if (alert.positive != null) {
            builder.setPositiveButton(alert.positive.label, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int choice)
                {
                    // Response codes are 1 for positive, -1 for negative and 0 for neutral.
                    // getActivity() is looked up when the click happens, not when the dialog is
                    // built.
                    HmAlertManager.handleAlertResponse(getActivity(), alert, 1);
                }
            });
        }

        if (alert.negative != null) {
            builder.setNegativeButton(alert.negative.label, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int choice)
                {
                    HmAlertManager.handleAlertResponse(getActivity(), alert, -1);
                }
            });
        }

        if (alert.neutral != null) {
            builder.setNeutralButton(alert.neutral.label, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int choice)
                {
                    HmAlertManager.handleAlertResponse(getActivity(), alert, 0);
                }
            });
        }

        return builder.create();
    }

    /**
     * Show the current fragment
     */
    public void show(Activity a) {
        // Start a new transaction to actually show this new fragment
        AppCompatActivity activity = (AppCompatActivity) a;
        // Uses the standard DialogFragment.show with no tag. The argument must be an
        // AppCompatActivity, or the cast fails.
        show(activity.getSupportFragmentManager(), null);
    }
}
