/*
 * Shows a dialog for sharing a message with a note and a tag. newInstance packs the message, a
 * title resource and a request id into the fragment arguments. onCreateDialog inflates a layout
 * with two text fields, and pressing OK copies both texts into that same bundle before passing it
 * to the hosting activity through HmConfirmDialogPositiveCallback.
 */
package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment.HmConfirmDialogPositiveCallback;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

public class HmShareDialogFragment extends DialogFragment {
	/**
	 * Public keys under which the receiving activity reads the shared message and the note and tag
	 * the user typed, all from the bundle given to its callback.
	 */
	public static final String ARG_MESSAGE = "share.message";
	public static final String ARG_NOTE_MESSAGE = "share.note.message";
	public static final String ARG_TAG = "share.tag";
	private static final String ARG_TITLE = "_dialog.title";
	private static final String ARG_REQUEST = "_dialog.request";


	public HmShareDialogFragment() {
	}

	/**
	 * Construct an ShareDialogFragment - A Dialog alternative
	 * @param message - Hullo message being shared
	 * @param title - Title dialog string resource
	 * @param request - Request id passed to HmConfirmDialogPositiveCallback
	 * @return ShareDialogFragment
	 */
	public static HmShareDialogFragment newInstance(HmXMLMessage message, int title, int request) {
		// Values go into the arguments rather than fields so they outlive the fragment being
		// recreated.
		HmShareDialogFragment frag = new HmShareDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TITLE, title);
		args.putInt(ARG_REQUEST, request);
		args.putSerializable(ARG_MESSAGE, message);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle icicle) {
		final Bundle args = getArguments();
		final Builder dialog = new Builder(getActivity());
		final LayoutInflater li = getActivity().getLayoutInflater();
		final View v = li.inflate(R.layout.share_dialog_layout, null);
		final EditText messageTxtView = (EditText) v.findViewById(R.id.txt_share_message);
		final EditText tagTxtView = (EditText) v.findViewById(R.id.txt_share_tag);
		final int title = args.getInt(ARG_TITLE, 0);
		// A title of 0 means none was given, so the dialog is left untitled.
		if (title != 0) {
			dialog.setTitle(title);
		}

		final int request = args.getInt(ARG_REQUEST);

		dialog.setView(v);
	    dialog.setPositiveButton(android.R.string.ok, new OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Activity activity = getActivity();
					// The texts are copied only when the activity can receive them, and they go
					// into the argument bundle itself, so the callback sees the original message
					// and both texts together.
					if (activity instanceof HmConfirmDialogPositiveCallback) {
						args.putString(ARG_NOTE_MESSAGE, messageTxtView.getText().toString());
						args.putString(ARG_TAG, tagTxtView.getText().toString());
						((HmConfirmDialogPositiveCallback) activity).onConfirmDialogPositive(request, args);
					}
				}
			});
		// A null listener means Cancel only closes the dialog and the activity is not told.
		dialog.setNegativeButton(android.R.string.cancel, null);
		return dialog.create();
	}

	public void show(Activity a) {
		// The cast throws ClassCastException for a host that is not an AppCompatActivity, and the
		// dialog is added with no tag.
		FragmentManager fm = ((AppCompatActivity)a).getSupportFragmentManager();
		show(fm, null);
	}
}
