/*
 * Opens a url in whichever app handles a view intent for it, logging instead of failing when none
 * can.
 */
package com.obbero.messaging.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that leave the app.
 */
public final class ExternalIntents {

    private static final String TAG = "ExternalIntents";

    private ExternalIntents() {
    }

    /**
     * Opens the url in the user's browser.
     */
    public static void sendToBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an activity has no task to start into, so startActivity requires
        // the new task flag from it.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity to open " + url, e);
        }
    }
}
