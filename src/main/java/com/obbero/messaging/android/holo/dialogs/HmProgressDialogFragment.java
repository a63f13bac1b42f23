package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Indeterminate spinner dialog whose message is a string resource; cancellation is reported to the
 * host activity if it implements HmProgressCancelledCallback.
 */
public class HmProgressDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_CANCELLABLE = "cancellable";

    private DialogInterface.OnCancelListener mCancelListener;

    public interface HmProgressCancelledCallback {
        void onProgressDialogCancelled(Bundle savedInstanceState);
    }

    /**
     * newInstance factory method (only cancellable)
     *
     * @param title this is the resource Id for the title
     * @return new instance
     */
    public static HmProgressDialogFragment newInstance(int title) {
        return newInstance(title, true);
    }


    /**
     * newInstance factory method
     *
     * @param title this is the resource Id for the title
     * @param cancellable this is whether or not the dialog is cancellable
     * @return new instance
     */
    public static HmProgressDialogFragment newInstance(int title, boolean cancellable) {
        final HmProgressDialogFragment f = new HmProgressDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putBoolean(ARG_CANCELLABLE, cancellable);
        f.setArguments(args);

        return f;
    }

    @Override
    /**
     * Create a new dialog
     *
     * @param savedInstanceState state
     */
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The title must be a valid string resource id; 0 or a missing argument makes getString
        // throw.
        final int title = getArguments().getInt(ARG_TITLE);

        final ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setMessage(getString(title));
        dialog.setIndeterminate(true);
        // The flag and cancel handling are set on the fragment, which applies them to the dialog
        // and replaces any listener set on it; onCancel passes a cancel to mCancelListener.
        setCancelable(getArguments().getBoolean(ARG_CANCELLABLE));
        mCancelListener = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                // The activity is checked when the cancel happens, so a detached fragment reports
                // nothing.
                if (getActivity() instanceof HmProgressCancelledCallback) {
                    ((HmProgressCancelledCallback)getActivity()).onProgressDialogCancelled(savedInstanceState);
                }
            }
        };

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface d) {
        super.onCancel(d);
        if (mCancelListener != null) {
            mCancelListener.onCancel(d);
        }
    }

    public DialogFragment show(Activity a) {

        try {
            // Start a new transaction to actually show this new fragment
            final AppCompatActivity activity = (AppCompatActivity) a;
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Uses the same "ConfirmDialog" tag as HmConfirmDialogFragment, so a lookup by that
            // tag may return either type.
            ft.add(this, "ConfirmDialog");
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) { }

        return this;
    }
}
