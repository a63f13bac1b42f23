/*
 * Shows an AlertDialog from a DialogFragment set up by a Builder. The Builder puts texts, icon,
 * layout id and the cancelable flag into the fragment arguments, which survive recreation, but
 * passes button listeners and a custom View into plain fields, which do not. onAttach then
 * replaces any listener whose interface the host context implements, and onCreateDialog reads the
 * arguments back to assemble the dialog. A button with no listener from either source dismisses
 * the fragment.
 */
package com.obbero.messaging.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {
    public static final String TAG = "AlertDialogFragment";

    /**
     * Never null: each starts as dismiss in the constructor, and the setters ignore null.
     */
    private OnButtonPositiveClicked buttonPositiveClickedListener;
    private OnButtonNegativeClicked buttonNegativeClickedListener;
    private OnButtonNeutralClicked buttonNeutralClickedListener;
    /**
     * Used only when no layout id was given; held in a field, so it is lost if the fragment is
     * recreated.
     */
    private View customView;

    private static final String ARG_ICON = "ARG_ICON";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_MESSAGE = "ARG_MESSAGE";
    private static final String ARG_CUSTOM_VIEW = "ARG_CUSTOM_VIEW";
    private static final String ARG_POSITIVE_LABEL = "ARG_POSITIVE_LABEL";
    private static final String ARG_NEGATIVE_LABEL = "ARG_NEGATIVE_LABEL";
    private static final String ARG_NEUTRAL_LABEL = "ARG_NEUTRAL_LABEL";
    private static final String ARG_CANCELABLE = "ARG_CANCELABLE";

    /**
     * Builder default for iconResId and customViewLayoutId, so onCreateDialog adds an icon or
     * layout only when one was set.
     */
    private static final int INVALID_RESOURCE_ID = -1;

    /**
     * Each button starts out dismissing the fragment, so a button added without a listener still
     * closes it.
     */
    public AlertDialogFragment() {
        super();
        buttonPositiveClickedListener = AlertDialogFragment.this::dismiss;
        buttonNegativeClickedListener = AlertDialogFragment.this::dismiss;
        buttonNeutralClickedListener = AlertDialogFragment.this::dismiss;
    }

    /**
     * Resource ids for texts are resolved to strings at once with the Builder's context, so only
     * strings go into the arguments.
     */
    public static class Builder {
        private int iconResId = INVALID_RESOURCE_ID;
        private String title;
        private String message;
        private int customViewLayoutId = INVALID_RESOURCE_ID;
        private String positiveLabel;
        private OnButtonPositiveClicked onButtonPositiveClicked;
        private String negativeLabel;
        private OnButtonNegativeClicked onButtonNegativeClicked;
        private String neutralLabel;
        private OnButtonNeutralClicked onButtonNeutralClicked;
        private View customView;
        /**
         * Defaults to false, so a built dialog cannot be canceled unless setCancelable(true) is
         * called.
         */
        private boolean cancelable;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(@DrawableRes int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.title = context.getString(titleResId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int messageResId) {
            this.message = context.getString(messageResId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets a layout resource to be used as the dialog content.
         *
         * @param customViewLayoutId
         * @return
         */
        public Builder setCustomViewLayoutId(@LayoutRes int customViewLayoutId) {
            this.customViewLayoutId = customViewLayoutId;
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonResId, OnButtonPositiveClicked positiveClicked) {
            this.positiveLabel = context.getString(positiveButtonResId);
            this.onButtonPositiveClicked = positiveClicked;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonLabel, OnButtonPositiveClicked positiveClicked) {
            this.positiveLabel = positiveButtonLabel;
            this.onButtonPositiveClicked = positiveClicked;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonResId, OnButtonNegativeClicked negativeClicked) {
            this.negativeLabel = context.getString(negativeButtonResId);
            this.onButtonNegativeClicked = negativeClicked;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonLabel, OnButtonNegativeClicked negativeClicked) {
            this.negativeLabel = negativeButtonLabel;
            this.onButtonNegativeClicked = negativeClicked;
            return this;
        }

        public Builder setNeutralButton(int neutralButtonResId, OnButtonNeutralClicked neutralClicked) {
            this.neutralLabel = context.getString(neutralButtonResId);
            this.onButtonNeutralClicked = neutralClicked;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonLabel, OnButtonNeutralClicked neutralClicked) {
            this.neutralLabel = neutralButtonLabel;
            this.onButtonNeutralClicked = neutralClicked;
            return this;
        }

        /**
         * Every key is written, even when the value is null or -1, so onCreateDialog finds the
         * Builder's values. Null listeners passed to the setters are ignored, leaving the dismiss
         * default.
         */
        public AlertDialogFragment build() {
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_ICON, iconResId);
            bundle.putString(ARG_TITLE, title);
            bundle.putString(ARG_MESSAGE, message);
            bundle.putInt(ARG_CUSTOM_VIEW, customViewLayoutId);
            bundle.putString(ARG_POSITIVE_LABEL, positiveLabel);
            bundle.putString(ARG_NEGATIVE_LABEL, negativeLabel);
            bundle.putString(ARG_NEUTRAL_LABEL, neutralLabel);
            bundle.putBoolean(ARG_CANCELABLE, cancelable);

            AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(bundle);
            fragment.setButtonPositiveClickedListener(onButtonPositiveClicked);
            fragment.setButtonNegativeClickedListener(onButtonNegativeClicked);
            fragment.setButtonNeutralClickedListener(onButtonNeutralClicked);
            fragment.setCustomView(customView);
            return fragment;
        }
    }

    /**
     * Runs after build, so a host context that implements a button interface takes over that
     * button even if the Builder supplied a listener. After recreation this is the only way to get
     * back a listener other than dismiss.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnButtonPositiveClicked) {
            buttonPositiveClickedListener = (OnButtonPositiveClicked) context;
        }

        if (context instanceof OnButtonNegativeClicked) {
            buttonNegativeClickedListener = (OnButtonNegativeClicked) context;
        }

        if (context instanceof OnButtonNeutralClicked) {
            buttonNeutralClickedListener = (OnButtonNeutralClicked) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getContext();
        Bundle bundle = getArguments();

        if (context != null && bundle != null) {
            int iconResId = bundle.getInt(ARG_ICON, INVALID_RESOURCE_ID);
            String title = bundle.getString(ARG_TITLE);
            String message = bundle.getString(ARG_MESSAGE);
            // No default is needed here: build always writes this key, -1 when no layout was set.
            int customViewLayoutId = bundle.getInt(ARG_CUSTOM_VIEW);
            // The OK fallback applies when the key is absent or holds null, so a dialog built
            // without a positive label still shows an OK button that runs the positive listener.
            String positiveLabel = bundle.getString(ARG_POSITIVE_LABEL, getString(android.R.string.ok));
            String negativeLabel = bundle.getString(ARG_NEGATIVE_LABEL);
            String neutralLabel = bundle.getString(ARG_NEUTRAL_LABEL);

            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message);

            if (iconResId != INVALID_RESOURCE_ID) {
                builder.setIcon(iconResId);
            }

            // A layout id wins over a custom View; the View is used only when no layout id was
            // set.
            if (customViewLayoutId != INVALID_RESOURCE_ID) {
                builder.setView(customViewLayoutId);
            } else if (customView != null) {
                builder.setView(customView);
            }

            // Each lambda reads the listener field at click time, so a listener replaced after the
            // dialog is built still takes effect.
            if (!TextUtils.isEmpty(positiveLabel)) {
                builder.setPositiveButton(positiveLabel, (dialogInterface, i) -> buttonPositiveClickedListener.onClicked());
            }

            // Negative and neutral buttons have no fallback label, so they appear only when a
            // non-empty label was set.
            if (!TextUtils.isEmpty(negativeLabel)) {
                builder.setNegativeButton(negativeLabel, (dialogInterface, i) -> buttonNegativeClickedListener.onClicked());
            }

            if (!TextUtils.isEmpty(neutralLabel)) {
                builder.setNeutralButton(neutralLabel, (dialogInterface, i) -> buttonNeutralClickedListener.onClicked());
            }

            // The flag is set on both the AlertDialog and the DialogFragment; the default true
            // applies only when arguments lack the key, since build always writes it.
            builder.setCancelable(bundle.getBoolean(ARG_CANCELABLE, true));
            setCancelable(bundle.getBoolean(ARG_CANCELABLE, true));
            return builder.create();
        }

        // Reached when context or arguments are null; returns the base class dialog without any of
        // the configured content.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Null is ignored so the current listener, by default dismiss, is kept; the other two setters
     * behave the same.
     */
    public void setButtonPositiveClickedListener(OnButtonPositiveClicked positiveClickedListener) {
        if (positiveClickedListener != null) {
            buttonPositiveClickedListener = positiveClickedListener;
        }
    }

    public void setButtonNegativeClickedListener(OnButtonNegativeClicked negativeClickedListener) {
        if (negativeClickedListener != null) {
            buttonNegativeClickedListener = negativeClickedListener;
        }
    }

    public void setButtonNeutralClickedListener(OnButtonNeutralClicked neutralClickedListener) {
        if (neutralClickedListener != null) {
            buttonNeutralClickedListener = neutralClickedListener;
        }
    }

    /**
     * Unlike the listener setters this accepts null, clearing any earlier View.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * A host context implementing this interface becomes the positive listener in onAttach.
     */
    public interface OnButtonPositiveClicked {
        void onClicked();
    }

    public interface OnButtonNegativeClicked {
        void onClicked();
    }

    public interface OnButtonNeutralClicked {
        void onClicked();
    }
}
