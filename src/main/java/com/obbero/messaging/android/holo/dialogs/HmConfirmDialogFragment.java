/*
 * Builds a configurable confirm dialog and reports the user's choice to the hosting context:
 * title, message, icon, up to three buttons or an item list. Every newInstance overload ends in
 * one of four builders, which write the settings into the fragment's arguments Bundle;
 * onCreateDialog reads that Bundle back. Resource ids and literal strings use separate keys, and a
 * literal string wins when both are present. Callbacks start as no-op lambdas, and onAttach swaps
 * in the host for each interface it implements. Every response is delivered with the request id
 * and the arguments Bundle. When that Bundle holds a non-empty fragment_result_key, button clicks
 * also post a fragment result.
 */
package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

public class HmConfirmDialogFragment extends DialogFragment {

    /**
     * When an item-list row is clicked, its index is stored in the arguments under this key before
     * the positive callback runs. The key is public so callbacks can read it.
     */
    public static final String ARG_ITEM_CHOICE_ID = "_dialog.item_choice";
    private static final String ARG_ICON = "_dialog.icon";
    private static final String ARG_POSITIVE = "_dialog.positivelabel";
    private static final String ARG_NEGATIVE = "_dialog.negativelabel";
    private static final String ARG_NEUTRAL = "_dialog.neutrallabel";
    private static final String ARG_TITLE = "_dialog.title";
    private static final String ARG_TITLE_STRING = "_dialog.title.string";
    private static final String ARG_MESSAGE = "_dialog.message";
    private static final String ARG_MESSAGE_STRING = "_dialog.message.string";
    private static final String ARG_REQUEST = "_dialog.request";
    /**
     * Only the okOnly builder sets this. When true, no negative or neutral button is added, the
     * back key reports a positive response, and a cancel is not reported as negative.
     */
    private static final String ARG_OKONLY = "_dialog.okonly";
    /**
     * When absent, the dialog is cancelable, because onCreateDialog reads this with a default of
     * true.
     */
    private static final String ARG_CANCELABLE = "_dialog.cancelable";
    /**
     * The no-op defaults let every call site invoke a callback without a null check when the host
     * does not implement that interface.
     */
    private HmConfirmDialogPositiveCallback confirmDialogPositiveCallback = (request, args) -> { };
    private HmConfirmDialogNegativeCallback confirmDialogNegativeCallback = (request, args) -> { };
    private HmConfirmDialogNeutralCallback confirmDialogNeutralCallback = (request, args) -> { };
    private HmConfirmDialogDismissCallback confirmDialogDismissCallback = (request, args) -> { };
    /**
     * Holds either a String[] or an array resource id. onCreateDialog tells the two apart by the
     * type of the stored value.
     */
    private static final String ARG_ITEMS = "_dialog.items";

    /**
     * Receives OK presses and item-list picks, and in OK-only mode also the back key.
     */
    public interface HmConfirmDialogPositiveCallback {

        /**
         * Callback elements
         * @param request outgoing request
         * @param args return args
         */
        void onConfirmDialogPositive(int request, Bundle args);
    }

    /**
     * Receives Cancel presses and, outside OK-only mode, cancellation by back or outside touch.
     */
    public interface HmConfirmDialogNegativeCallback {

        /**
         * Callback elements
         * @param request outgoing request
         * @param args return args
         */
        void onConfirmDialogNegative(int request, Bundle args);
    }

    public interface HmConfirmDialogNeutralCallback {

        /**
         * Callback elements
         * @param request outgoing request
         * @param args return args
         */
        void onConfirmDialogNeutral(int request, Bundle args);
    }

    /**
     * @param title title
     * @param message message
     * @param resultId request
     * @param okOnly OK only
     * @return new instance
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int resultId, boolean okOnly, int iconId) {
        // Only cancelable by default
        return newInstance(title, message, resultId, okOnly, iconId, true);
    }

    /**
     * Creates a new instance
     *
     * @param title title
     * @param message message
     * @param resultId requestId
     * @param okOnly OK only / OK Cancel
     * @param iconId iconId
     * @param cancelable Whether or not this dialog is cancelable
     * @return new instance
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int resultId, boolean okOnly, int iconId, boolean cancelable) {

        // This builder stores title, message and icon even when they are 0, and it stores no
        // button labels. A 0 title or message is skipped later, and OK and Cancel keep their
        // system labels.
        HmConfirmDialogFragment f = new HmConfirmDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MESSAGE, message);
        args.putInt(ARG_REQUEST, resultId);
        args.putBoolean(ARG_OKONLY, okOnly);
        args.putInt(ARG_ICON, iconId);
        args.putBoolean(ARG_CANCELABLE, cancelable);

        f.setArguments(args);

        return f;
    }

    /**
     * Passes 0 for title, labels, icon and items and null data. It resolves through the 8-argument
     * int overload to the resource-items builder.
     */
    public static HmConfirmDialogFragment newInstance(int message, int requestId) {
        return newInstance(0, message, requestId, 0, 0, 0, null, 0);
    }

    /**
     * The entries in data are kept in the arguments, so every callback receives them back with the
     * request id.
     */
    public static HmConfirmDialogFragment newInstance(int message, int requestId, Bundle data) {
        return newInstance(0, message, requestId, 0, 0, 0, data, 0);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId) {
        return newInstance(title, message, requestId, 0, 0, 0, null, 0);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, Bundle data) {
        return newInstance(title, message, requestId, 0, 0, 0, data, 0);
    }

    /**
     * An okText or cancelText of 0 leaves that button on its system default label.
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText) {
        return newInstance(title, message, requestId, okText, cancelText, 0, null, 0);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText, boolean cancelable) {
        // Forwards with neutralText 0, which means no neutral button.
        return newInstance(title, message, requestId, okText, cancelText, 0, cancelable);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText, int neutralText, boolean cancelable) {
        // cancelable travels inside the data Bundle, because the full builders take no cancelable
        // parameter.
        Bundle data = new Bundle();
        data.putBoolean(ARG_CANCELABLE, cancelable);
        return newInstance(title, message, requestId, okText, cancelText, neutralText, 0, data, 0);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText, Bundle data) {
        return newInstance(title, message, requestId, okText, cancelText, 0, data, 0);
    }

    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText, int iconId) {
        return newInstance(title, message, requestId, okText, cancelText, iconId, null, 0);
    }

    /**
     * A String[] last argument selects the literal-items builder, with neutralText fixed at 0.
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int requestId, int okText, int cancelText, int iconId, Bundle data, String[] items) {
        return newInstance(title, message, requestId, okText, cancelText, 0, iconId, data, items);
    }

    /**
     * Create a new instance
     *
     * @param title title
     * @param message message
     * @param resId request
     * @param okText OK text
     * @param cancelText cancel text
     * @param iconId iconId
     * @param data args
     * @param items items
     * @return new instance
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int resId, int okText, int cancelText, int neutralText, int iconId, Bundle data, String[] items) {
        HmConfirmDialogFragment f = new HmConfirmDialogFragment();

        // A null data gets a fresh Bundle. A non-null one is filled in place and handed to
        // setArguments.
        if (data == null) {
            data = new Bundle();
        }

        // Zero values are removed rather than stored, so an entry already in data cannot override
        // the caller's choice and onCreateDialog falls back to its defaults.
        if (title != 0) {
            data.putInt(ARG_TITLE, title);
        } else {
            data.remove(ARG_TITLE);
        }

        // Message and request id are always written. A message of 0 later means no message line.
        data.putInt(ARG_MESSAGE, message);
        data.putInt(ARG_REQUEST, resId);

        if (iconId != 0) {
            data.putInt(ARG_ICON, iconId);
        } else {
            data.remove(ARG_ICON);
        }

        if (okText != 0) {
            data.putInt(ARG_POSITIVE, okText);
        } else {
            data.remove(ARG_POSITIVE);
        }

        if (cancelText != 0) {
            data.putInt(ARG_NEGATIVE, cancelText);
        } else {
            data.remove(ARG_NEGATIVE);
        }

        if (neutralText != 0) {
            data.putInt(ARG_NEUTRAL, neutralText);
        } else {
            data.remove(ARG_NEUTRAL);
        }

        // A null items array is stored as a null entry. onCreateDialog then finds no String[],
        // getInt returns 0, and no list is shown.
        data.putStringArray(ARG_ITEMS, items);

        f.setArguments(data);

        return f;
    }

    /**
     * An int last argument selects the resource-items builder, with neutralText fixed at 0.
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int resId, int okText, int cancelText, int iconId, Bundle data, int itemId) {
        return newInstance(title, message, resId, okText, cancelText, 0, iconId, data, itemId);
    }

    /**
     * Create a new instance
     *
     * @param title title
     * @param message message
     * @param resId request
     * @param okText OK text
     * @param cancelText cancel text
     * @param neutralText Neutral text
     * @param iconId iconId
     * @param data args
     * @param itemId items
     * @return new instance
     */
    public static HmConfirmDialogFragment newInstance(int title, int message, int resId, int okText, int cancelText, int neutralText, int iconId, Bundle data, int itemId) {
        // This builder matches the String[] one, except that the item list is an array resource
        // id, which is removed when it is 0.
        HmConfirmDialogFragment f = new HmConfirmDialogFragment();

        if (data == null) {
            data = new Bundle();
        }

        if (title != 0) {
            data.putInt(ARG_TITLE, title);
        } else {
            data.remove(ARG_TITLE);
        }

        data.putInt(ARG_MESSAGE, message);
        data.putInt(ARG_REQUEST, resId);

        if (iconId != 0) {
            data.putInt(ARG_ICON, iconId);
        } else {
            data.remove(ARG_ICON);
        }

        if (okText != 0) {
            data.putInt(ARG_POSITIVE, okText);
        } else {
            data.remove(ARG_POSITIVE);
        }

        if (cancelText != 0) {
            data.putInt(ARG_NEGATIVE, cancelText);
        } else {
            data.remove(ARG_NEGATIVE);
        }

        if (neutralText != 0) {
            data.putInt(ARG_NEUTRAL, neutralText);
        } else {
            data.remove(ARG_NEUTRAL);
        }

        if (itemId != 0) {
            data.putInt(ARG_ITEMS, itemId);
        } else {
            data.remove(ARG_ITEMS);
        }

        f.setArguments(data);

        return f;
    }

    /**
     * In the String overloads, a null title writes no title string. Each chain ends in the
     * 9-argument String builder, with 0 labels, icon and items unless they are given.
     */
    public static HmConfirmDialogFragment newInstance(String message, int requestId) {
        return newInstance(null, message, requestId, 0, 0, 0, null);
    }

    public static HmConfirmDialogFragment newInstance(String message, int requestId, Bundle data) {
        return newInstance(null, message, requestId, 0, 0, 0, data);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId) {
        return newInstance(title, message, requestId, 0, 0, 0, null);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, Bundle data) {
        return newInstance(title, message, requestId, 0, 0, 0, data);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText) {
        return newInstance(title, message, requestId, okText, cancelText, 0, null);
    }

    /**
     * As with the int variant, cancelable is passed inside data.
     */
    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText, boolean cancelable) {
        Bundle data = new Bundle();
        data.putBoolean(ARG_CANCELABLE, cancelable);
        return newInstance(title, message, requestId, okText, cancelText, 0, data);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText, Bundle data) {
        return newInstance(title, message, requestId, okText, cancelText, 0, data);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText, int iconId, Bundle data) {
        // The trailing 0 is the itemId, so this overload resolves to the 8-argument overload that
        // ends with an int, not to the one with a neutral label.
        return newInstance(title, message, requestId, okText, cancelText, iconId, data, 0);
    }

    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText, int neutralText, int iconId, Bundle data) {
        return newInstance(title, message, requestId, okText, cancelText, neutralText,iconId, data, 0);
    }

    /**
     * Forwards with neutralText 0 to the 9-argument String builder.
     */
    public static HmConfirmDialogFragment newInstance(String title, String message, int requestId, int okText, int cancelText, int iconId, Bundle data, int itemId) {
        return newInstance(title, message, requestId, okText, cancelText, 0, iconId, data, itemId);
    }

    /**
     * Create a new instance
     *
     * @param title title
     * @param message message
     * @param resId request
     * @param okText OK text
     * @param cancelText cancel text
     * @param neutralText Neutral text
     * @param iconId iconId
     * @param data args
     * @param itemId items
     * @return new instance
     */
    public static HmConfirmDialogFragment newInstance(String title, String message, int resId, int okText, int cancelText, int neutralText, int iconId, Bundle data, int itemId) {
        HmConfirmDialogFragment f = new HmConfirmDialogFragment();

        if (data == null) {
            data = new Bundle();
        }

        // A null title or a 0 icon is not written here, so a title string or icon already in data
        // stays in effect.
        if (title != null) {
            data.putString(ARG_TITLE_STRING, title);
        }

        // A null message is stored as null. onCreateDialog then falls back to any ARG_MESSAGE
        // resource id present in data.
        data.putString(ARG_MESSAGE_STRING, message);
        data.putInt(ARG_REQUEST, resId);

        if (iconId != 0) {
            data.putInt(ARG_ICON, iconId);
        }

        if (okText != 0) {
            data.putInt(ARG_POSITIVE, okText);
        } else {
            data.remove(ARG_POSITIVE);
        }

        if (cancelText != 0) {
            data.putInt(ARG_NEGATIVE, cancelText);
        } else {
            data.remove(ARG_NEGATIVE);
        }

        if (itemId != 0) {
            data.putInt(ARG_ITEMS, itemId);
        } else {
            data.remove(ARG_ITEMS);
        }

        if (neutralText != 0) {
            data.putInt(ARG_NEUTRAL, neutralText);
        } else {
            data.remove(ARG_NEUTRAL);
        }

        f.setArguments(data);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is checked on its own, so the host may implement any subset of them. Only
        // the attached Context is checked, not a parent fragment.
        if (context instanceof HmConfirmDialogPositiveCallback) {
            confirmDialogPositiveCallback = (HmConfirmDialogPositiveCallback) context;
        }

        if (context instanceof HmConfirmDialogNegativeCallback) {
            confirmDialogNegativeCallback = (HmConfirmDialogNegativeCallback) context;
        }

        if (context instanceof HmConfirmDialogNeutralCallback) {
            confirmDialogNeutralCallback = (HmConfirmDialogNeutralCallback) context;
        }

        if (context instanceof HmConfirmDialogDismissCallback) {
            confirmDialogDismissCallback = (HmConfirmDialogDismissCallback) context;
        }
    }

    public interface HmConfirmDialogDismissCallback {
        void onConfirmDialogDismiss(int request, Bundle args);
    }

    @Override
    /**
     * Create a new dialog
     *
     * @param savedInstanceState state
     */
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a custom dialog
        final Bundle args = getArguments();
        // A caller can supply this through the data Bundle. When it is non-empty, each button also
        // posts a fragment result under it, whose value is the clicked button's label resource id.
        final String resultKey = args.getString("fragment_result_key", "");
        final int requestId = args.getInt(ARG_REQUEST);
        final boolean okOnly = args.getBoolean(ARG_OKONLY);
        // -1 means no icon entry was stored.
        final int iconId = args.getInt(ARG_ICON, -1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        int title = 0;
        int message = 0;
        // Missing labels fall back to the system OK and Cancel strings. The neutral label defaults
        // to -1, which means no neutral button. Because the builders only drop 0, a caller who
        // passes -1 for okText stores -1 and so hides the positive button.
        final int okText = args.getInt(ARG_POSITIVE, android.R.string.ok);
        final int cancelText = args.getInt(ARG_NEGATIVE, android.R.string.cancel);
        final int neutralText = args.getInt(ARG_NEUTRAL, -1);
        boolean dialogCancelable;
        String messageString;
        String titleString;

        title = args.getInt(ARG_TITLE, title);
        message = args.getInt(ARG_MESSAGE, message);
        dialogCancelable = args.getBoolean(ARG_CANCELABLE, true);

        // The literal string takes precedence, and the resource id is used only when no string was
        // stored. If both are absent, the dialog has no message.
        messageString = args.getString(ARG_MESSAGE_STRING);

        // use res id if set, otherwise use string
        if (messageString == null && message != 0) {
            messageString = getString(message);
        }

        // Set up message and title
        if (messageString != null) {
            builder.setMessage(messageString);
        }

        // The title follows the same precedence: the literal string first, then the resource id.
        titleString = args.getString(ARG_TITLE_STRING);

        if (titleString == null && title != 0) {
            titleString = getString(title);
        }

        if (titleString != null) {
            // Only want to set the icon if we have a title because it looks weird with no decoration
            // There may be a better way to handle this
            if (iconId != -1) {
                builder.setIcon(iconId);
            }

            builder.setTitle(titleString);
        }

        // args.get returns the raw value, so a String[] and an int stored under the same key can
        // be told apart.
        Object itemValue = args.get(ARG_ITEMS);

        if (itemValue instanceof String[]) {
            builder.setItems((String[]) itemValue, (dialog, whichButton) -> {
                // The index is written into args itself, so this and any later callback see it.
                // For example, picking the third row stores 2.
                args.putInt(ARG_ITEM_CHOICE_ID, whichButton);

                confirmDialogPositiveCallback.onConfirmDialogPositive(requestId, args);
            });
        } else {
            // getInt returns 0 when the key is missing or holds null, and then no list is added.
            int items = args.getInt(ARG_ITEMS, 0);

            if (items != 0) {
                builder.setItems(items, (dialog, whichButton) -> {
                    args.putInt(ARG_ITEM_CHOICE_ID, whichButton);

                    confirmDialogPositiveCallback.onConfirmDialogPositive(requestId, args);
                });
            }
        }

        // OK / Cancel buttons or OK only
        if (okText != -1) {
            // The positive callback runs before the fragment result is posted.
            builder.setPositiveButton(okText, (dialog, whichButton) -> {
                confirmDialogPositiveCallback.onConfirmDialogPositive(requestId, args);
                if(!resultKey.isEmpty()) {
                    Bundle resultBundle = new Bundle();
                    resultBundle.putInt(resultKey, okText);
                    // The result goes to the activity's support FragmentManager. Listeners
                    // registered there for resultKey receive a Bundle that maps resultKey to
                    // okText.
                    getActivity().getSupportFragmentManager().setFragmentResult(resultKey, resultBundle);
                }
            });
        }

        if (!okOnly) {
            if (cancelText != -1 && neutralText != 0) {
                builder.setNegativeButton(cancelText, (dialog, whichButton) -> {
                    confirmDialogNegativeCallback.onConfirmDialogNegative(requestId, args);
                    if(!resultKey.isEmpty()) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putInt(resultKey, cancelText);
                        getActivity().getSupportFragmentManager().setFragmentResult(resultKey, resultBundle);
                    }
                });
            }
            // A neutral button appears only when a neutral label was supplied.
            if (neutralText != -1 && neutralText != 0) {
                builder.setNeutralButton(neutralText, (dialog, whichButton) -> {
                    confirmDialogNeutralCallback.onConfirmDialogNeutral(requestId, args);
                    if(!resultKey.isEmpty()) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putInt(resultKey, neutralText);
                        getActivity().getSupportFragmentManager().setFragmentResult(resultKey, resultBundle);
                    }
                });
            }
        } else {
            // With no Cancel button, back is reported as positive when the key is released.
            // Returning false keeps normal back handling, which still cancels a cancelable dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
                            confirmDialogPositiveCallback.onConfirmDialogPositive(requestId, args);
                        }
                    }
                    return false;
                }
            });
        }

        // The flag is set on the fragment, which applies it to the dialog. false stops back and
        // outside touches from cancelling.
        if (dialogCancelable) {
            setCancelable(true);
        } else {
            setCancelable(false);
        }

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                confirmDialogDismissCallback.onConfirmDialogDismiss(requestId, args);
            }
        });

        return builder.create();
    }

    /**
     * Cancelling by back or outside touch is reported as a negative response, except in OK-only
     * mode. The fragment replaces any cancel listener set on the dialog, so it is reported here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // getArguments() is the same Bundle the click handlers pass, including any
        // ARG_ITEM_CHOICE_ID written by an earlier item pick.
        if (!getArguments().getBoolean(ARG_OKONLY)) {
            confirmDialogNegativeCallback.onConfirmDialogNegative(getArguments().getInt(ARG_REQUEST), getArguments());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whether from a button, an item pick or a cancel. The callback
        // runs before the fragment's own teardown in super.onDismiss.
        confirmDialogDismissCallback.onConfirmDialogDismiss(getArguments().getInt(ARG_REQUEST), getArguments());
        super.onDismiss(dialog);
    }

    public DialogFragment show(Activity a) {
        try {
            // Start a new transaction to actually show this new fragment
            final AppCompatActivity activity = (AppCompatActivity) a;
            // The argument must be an AppCompatActivity. The fragment is added under the tag
            // "ConfirmDialog".
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(this, "ConfirmDialog");
            // commitAllowingStateLoss lets this run after the activity has saved its state. Any
            // IllegalStateException is ignored, and the fragment is returned either way.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) { }

        return this;
    }
}
