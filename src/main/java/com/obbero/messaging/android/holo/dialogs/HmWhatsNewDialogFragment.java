/*
 * Shows a what's-new layout as a dialog fragment that takes no arguments. onCreate picks a
 * frameless style with the app theme before the dialog is built, onCreateView inflates the layout,
 * and tapping its image dismisses the fragment.
 */
package com.obbero.messaging.android.holo.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obbero.messaging.android.R;

public class HmWhatsNewDialogFragment extends DialogFragment {

    public static HmWhatsNewDialogFragment newInstance() {
        HmWhatsNewDialogFragment frag = new HmWhatsNewDialogFragment();
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created, or it has no effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Hullo_Enterprise);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View v = inflater.inflate(R.layout.whats_new_dialog_layout, container, false);
        // A tap on the image closes the dialog.
        v.findViewById(R.id.whats_new_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    public void show(Activity a) {
        // Requires an AppCompatActivity host; the fragment is shown with no tag.
        FragmentManager fm = ((AppCompatActivity) a).getSupportFragmentManager();
        show(fm, null);
    }
}
