package com.obbero.messaging.android.holo;

import android.os.Bundle;

import com.obbero.messaging.android.R;

/**
 * A screen that shows one fragment: its layout is the plain fragment_container, and the subclass puts
 * its fragment there on first creation. Confirm dialogs and permission requests that the fragment shows
 * through this activity are handed back to it.
 */
public abstract class HmFragmentContainerActivity extends HmHoloBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        // On recreation the fragment manager restores the previous fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            navigateToDestinationFragment();
        }
    }

    /**
     * Runs after setContentView, so the container view already exists.
     */
    public abstract void navigateToDestinationFragment();

    @Override
    public void onConfirmDialogPositive(int from, Bundle args) {
        // Super runs first, so the activity handles the result before its fragments.
        super.onConfirmDialogPositive(from, args);
        HmFragmentCallbacks.confirmDialogPositive(getSupportFragmentManager(), from, args);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HmFragmentCallbacks.requestPermissionsResult(getSupportFragmentManager(), requestCode, permissions, grantResults);
    }
}
