/*
 * Passes results that reach a host activity on to every fragment under its fragment manager,
 * children included. allFragments flattens the tree depth first, putting each fragment before its
 * own children. Confirm dialog results reach only fragments that implement the positive callback.
 * Permission results reach all of them, so each fragment has to check the request code itself.
 */
package com.obbero.messaging.android.holo;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obbero.messaging.android.holo.dialogs.HmConfirmDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands what arrives at a host activity for its fragments back to them: confirm dialogs and permission
 * requests are shown through the activity, so their results come to it.
 */
public final class HmFragmentCallbacks {

    private HmFragmentCallbacks() {
    }

    public static void confirmDialogPositive(FragmentManager fragmentManager, int from, Bundle args) {
        for (Fragment fragment : allFragments(fragmentManager)) {
            if (fragment instanceof HmConfirmDialogFragment.HmConfirmDialogPositiveCallback) {
                ((HmConfirmDialogFragment.HmConfirmDialogPositiveCallback) fragment).onConfirmDialogPositive(from, args);
            }
        }
    }

    public static void requestPermissionsResult(FragmentManager fragmentManager, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment fragment : allFragments(fragmentManager)) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Recursion only enters added fragments, because reading the child manager of a fragment that
     * is not attached throws IllegalStateException.
     */
    private static List<Fragment> allFragments(FragmentManager fragmentManager) {
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment fragment : fragmentManager.getFragments()) {
            fragments.add(fragment);
            if (fragment.isAdded()) {
                fragments.addAll(allFragments(fragment.getChildFragmentManager()));
            }
        }
        return fragments;
    }
}
