/*
 * Builds a dialog with one text field whose content is handed back to the hosting activity. The
 * many newInstance overloads all funnel into three builders that write title, message, request id,
 * icon, button labels and flags into an argument bundle, which the caller may supply to carry
 * extra data. onCreateDialog reads that bundle back, preferring literal strings over resource ids.
 * On OK it stores the typed text under ARG_TEXT_INPUT in the same bundle and calls
 * HmConfirmDialogPositiveCallback, while Cancel calls HmConfirmDialogNegativeCallback. show adds
 * the fragment even after the activity has saved its state.
 */
package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog.Builder;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment.HmConfirmDialogNegativeCallback;
import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment.HmConfirmDialogPositiveCallback;

public class HmTextInputDialogFragment extends DialogFragment {
    /**
     * Keys shared with callers. ARG_TEXT_INPUT is where the positive callback finds the typed
     * text. ARG_TEXT_INPUT_PREFILL is read by onCreateDialog but set by no newInstance overload,
     * so a caller must put it into the bundle it passes in.
     */
    public static final String ARG_NEGATIVE = "_dialog.negativelabel";
    public static final String ARG_POSITIVE = "_dialog.positivelabel";
    public static final String ARG_TITLE = "_dialog.title";
    public static final String ARG_TITLE_STRING = "_dialog.title.string";
    public static final String ARG_MESSAGE = "_dialog.message";
    public static final String ARG_MESSAGE_STRING = "_dialog.message.string";
    public static final String ARG_TEXT_INPUT = "_dialog.text.input";
    public static final String ARG_TEXT_INPUT_PREFILL = "_dialog.text.input.prefill";
    public static final String ARG_REQUEST = "_dialog.request";
    public static final String ARG_OKONLY = "_dialog.okonly";
    public static final String ARG_CANCELABLE = "_dialog.cancelable";
    public static final String ARG_ICON = "_dialog.icon";

    /**
     * newInstance constructor for creating an HmTextInputDialogFragment - A Dialog
     * alternative
     *
     * @param title
     *            - dialog string resource
     * @param message
     *            - dialog string resource
     * @param request
     *            - request id passed to HmConfirmDialogPositiveCallback
     * @return HmTextInputDialogFragment
     */
    public static HmTextInputDialogFragment newInstance(int title, int message, int request, boolean okOnly, int icon) {
        // Delegates with cancelable set to true.
        return newInstance(title, message, request, okOnly, icon, true);
    }

    /**
     * newInstance constructor for creating an HmTextInputDialogFragment - A Dialog
     * alternative
     *
     * @param title
     *            - dialog string resource
     * @param message
     *            - dialog string resource
     * @param request
     *            - request id passed to HmConfirmDialogPositiveCallback
     * @return HmTextInputDialogFragment
     */
    public static HmTextInputDialogFragment newInstance(int title, int message, int request, boolean okOnly, int icon, boolean cancelable) {
        // Unlike the label-taking builders, this one stores title, message and icon even when they
        // are 0, and it is the only builder that sets ARG_OKONLY. Because ARG_ICON is always
        // present here, onCreateDialog hands its value, 0 included, to setIcon whenever a title is
        // shown.
        final HmTextInputDialogFragment frag = new HmTextInputDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MESSAGE, message);
        args.putInt(ARG_REQUEST, request);
        args.putBoolean(ARG_OKONLY, okOnly);
        args.putInt(ARG_ICON, icon);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        frag.setArguments(args);
        return frag;
    }

	public static HmTextInputDialogFragment newInstance(int message, int request) {
		// A title of 0 writes no title entry, and labels of 0 leave the default OK and Cancel
		// buttons.
		return newInstance(0, message, request, 0, 0, 0, null);
	}
	
	public static HmTextInputDialogFragment newInstance(int message, int request, Bundle bundle) {
		return newInstance(0, message, request, 0, 0, 0, bundle);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request) {
		return newInstance(title, message, request, 0, 0, 0, null);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request, Bundle bundle) {
		return newInstance(title, message, request, 0, 0, 0, bundle);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request, int okLabel, int cancelLabel) {
		return newInstance(title, message, request, okLabel, cancelLabel, 0, null);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request, int okLabel, int cancelLabel, boolean cancelable) {
		// The flag travels in a fresh bundle because the seven-argument builder has no cancelable
		// parameter.
		final Bundle bundle = new Bundle();
		bundle.putBoolean(ARG_CANCELABLE, cancelable);
		return newInstance(title, message, request, okLabel, cancelLabel, 0, bundle);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request, int okLabel, int cancelLabel, Bundle bundle) {
		return newInstance(title, message, request, okLabel, cancelLabel, 0, bundle);
	}

	public static HmTextInputDialogFragment newInstance(int title, int message, int request, int okLabel, int cancelLabel, int icon) {
		return newInstance(title, message, request, okLabel, cancelLabel, icon, null);
	}


	/**
	 * @param title
	 *            - dialog string resource
	 * @param message
	 *            - dialog string resource
	 * @param request
	 *            - request id passed to HmConfirmDialogPositiveCallback
	 * @param bundle
	 *            - additional data to be passed into the callback
	 * @return HmTextInputDialogFragment
	 */
	public static HmTextInputDialogFragment newInstance(int title, int message, int request, int okLabel, int cancelLabel, int icon, Bundle bundle) {
		final HmTextInputDialogFragment frag = new HmTextInputDialogFragment();
		// A caller's bundle becomes the fragment arguments as is, so its extra entries reach the
		// callbacks; a null bundle is replaced by an empty one.
		if (bundle == null) {
			bundle = new Bundle();
		}

		if (title != 0)
			bundle.putInt(ARG_TITLE, title);
		bundle.putInt(ARG_MESSAGE, message);
		bundle.putInt(ARG_REQUEST, request);
        if (icon != 0)
            bundle.putInt(ARG_ICON, icon);


		// Removing the key when the label is 0 drops any label left in a reused bundle, so
		// onCreateDialog falls back to the platform text; the negative label works the same way.
		// For example, newInstance(t, m, 5) passes 0 for both and shows OK and Cancel.
		if (okLabel != 0)
			bundle.putInt(ARG_POSITIVE, okLabel);
		else 
			bundle.remove(ARG_POSITIVE);


		if (cancelLabel != 0)
			bundle.putInt(ARG_NEGATIVE, cancelLabel);
		else
			bundle.remove(ARG_NEGATIVE);

		frag.setArguments(bundle);
		return frag;
	}

    public static HmTextInputDialogFragment newInstance(String message, int request) {
        return newInstance(null, message, request, 0, 0, 0, null);
    }

    public static HmTextInputDialogFragment newInstance(String message, int request, Bundle bundle) {
        return newInstance(null, message, request, 0, 0, 0, bundle);
    }

    public static HmTextInputDialogFragment newInstance(String title, String message, int request) {
        return newInstance(title, message, request, 0, 0, 0, null);
    }

    public static HmTextInputDialogFragment newInstance(String title, String message, int request, Bundle bundle) {
        return newInstance(title, message, request, 0, 0, 0, bundle);
    }

    public static HmTextInputDialogFragment newInstance(String title, String message, int request, int okLabel, int cancelLabel) {
        return newInstance(title, message, request, okLabel, cancelLabel, 0, null);
    }

    public static HmTextInputDialogFragment newInstance(String title, String message, int request, int okLabel, int cancelLabel, Bundle bundle) {
        return newInstance(title, message, request, okLabel, cancelLabel, 0, bundle);
    }

    /**
     * @param title
     *            - dialog title text
     * @param message
     *            - dialog message text
     * @param request
     *            - request id passed to HmConfirmDialogPositiveCallback
     * @param bundle
     *            - additional data to be passed into the callback
     * @return HmTextInputDialogFragment
     */
    public static HmTextInputDialogFragment newInstance(String title, String message, int request, int okLabel, int cancelLabel, int icon, Bundle bundle) {
        final HmTextInputDialogFragment frag = new HmTextInputDialogFragment();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Literal strings use keys separate from the resource ids. A null title writes nothing. A
        // null message is stored as null, so display falls back to ARG_MESSAGE only if the
        // caller's bundle holds a non-zero id there.
        if (title != null)
            bundle.putString(ARG_TITLE_STRING, title);
        bundle.putString(ARG_MESSAGE_STRING, message);
        bundle.putInt(ARG_REQUEST, request);
        if (icon != 0)
            bundle.putInt(ARG_ICON, icon);


        if (okLabel != 0)
            bundle.putInt(ARG_POSITIVE, okLabel);
        else
            bundle.remove(ARG_POSITIVE);


        if (cancelLabel != 0)
            bundle.putInt(ARG_NEGATIVE, cancelLabel);
        else
            bundle.remove(ARG_NEGATIVE);

        frag.setArguments(bundle);
        return frag;
    }
	
	@Override
	public Dialog onCreateDialog(Bundle icicle) {
		final Bundle args = getArguments();
		final int request = args.getInt(ARG_REQUEST);
		boolean okOnly = args.getBoolean(ARG_OKONLY);
		// -1 marks a missing icon; a 0 stored by the okOnly builder still counts as present.
		int icon = args.getInt(ARG_ICON, -1);
		
		final Builder dialog = new Builder(getActivity());
		
		// Missing label keys fall back to the platform OK and Cancel strings, and a missing
		// cancelable flag falls back to true.
		final int positiveLabelResourceId = args.getInt(ARG_POSITIVE, android.R.string.ok);
		final int negativeLabelResourceId = args.getInt(ARG_NEGATIVE, android.R.string.cancel);
		
		final int title = args.getInt(ARG_TITLE, 0);
		final int message = args.getInt(ARG_MESSAGE, 0);
		boolean cancelable = args.getBoolean(ARG_CANCELABLE, true);

		// The input field is created in code rather than inflated; setMargins takes pixels.
		final EditText textInput = new EditText(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(16, 16, 16, 16);
        textInput.setLayoutParams(layoutParams);
        String prefillText = args.getString(ARG_TEXT_INPUT_PREFILL);
        if (prefillText != null) {
            textInput.setText(prefillText);
        }
        dialog.setView(textInput);


        // A literal message wins over the resource id; with neither, the dialog shows no message.
        String messageStr = args.getString(ARG_MESSAGE_STRING);
		if (messageStr == null) {
			if (message != 0) {
				messageStr = getString(message);
			}
		}
		if (messageStr != null ) {
			dialog.setMessage(messageStr);
		}

        String titleString = args.getString(ARG_TITLE_STRING);
        if (titleString == null) {
            if (title != 0) {
                titleString = getString(title);
            }
        }
		// The icon is applied only together with a title, so an untitled dialog never shows one.
		if (titleString != null) {
			if (icon != -1)
		        dialog.setIcon(icon);
			dialog.setTitle(titleString);
		}
		
		dialog.setPositiveButton(positiveLabelResourceId , new OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Activity activity = getActivity();
				// The text is written into the argument bundle right before the callback, so the
				// activity reads it under ARG_TEXT_INPUT next to any extra entries from the
				// caller. Nothing is stored if the activity lacks the callback.
				if (activity instanceof HmConfirmDialogPositiveCallback) {
                    args.putString(ARG_TEXT_INPUT, textInput.getText().toString());
					((HmConfirmDialogPositiveCallback) activity).onConfirmDialogPositive(request, args);
				}
			}
		});
		
		if (!okOnly) {
		    // The negative callback receives the same bundle, but the typed text is not written
		    // into it first.
		    dialog.setNegativeButton(negativeLabelResourceId, new OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					Activity activity = getActivity();
					if (activity instanceof HmConfirmDialogNegativeCallback) {
						((HmConfirmDialogNegativeCallback) activity).onConfirmDialogNegative(request, args);
					}
				}
			});
		}
		else {
			// With OK only there is no Cancel button, so releasing Back is reported as a positive
			// answer, again without storing the typed text. Only ACTION_UP triggers it, so one
			// press counts once. Returning false leaves the normal Back handling in place.
			dialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			        if(keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
			        	Activity activity = getActivity();
					    if (activity instanceof HmConfirmDialogPositiveCallback) {
						    ((HmConfirmDialogPositiveCallback) activity).onConfirmDialogPositive(request, args);
					    }
			        }
			        return false;
				}
			});
		}
		

        // Set on the fragment, this decides whether Back or a tap outside may dismiss the dialog.
        setCancelable(cancelable);
		return dialog.create();
	}

	public DialogFragment show(Activity a) {

		try {
			// Only IllegalStateException is caught; a host that is not an AppCompatActivity fails
			// at the cast.
			FragmentTransaction ft = ((AppCompatActivity) a).getSupportFragmentManager().beginTransaction();

			// Create and show the dialog
			ft.add(this, "ConfirmDialog");
			// Allowing state loss lets the commit go through after the activity has saved its
			// state. The same instance is returned whether or not adding succeeded.
			ft.commitAllowingStateLoss();
		} catch (IllegalStateException ex) {
			// Ignored: the dialog is simply not shown
		}
		return this;
	}
}
