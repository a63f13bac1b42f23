package com.braberex.android.util.activity;

import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles secret clicking of the specified view, then launches specified runnable on secret "hack".
 *
 */
public class SecretLauncher {
    private static final Logger log = LoggerFactory.getLogger(SecretLauncher.class);
    /**
     * Runs once each time a long click follows at least two short clicks.
     */
    final Runnable runnable;
    int secretShortClickCount = 0;
    int secretLongClickCount = 0;

    public SecretLauncher(View secretHackView, Runnable runnable) {
        this.runnable = runnable;

        secretHackView.setOnClickListener(v -> {
            secretShortClick();
        });

        secretHackView.setOnLongClickListener(v -> {

            secretLongClick();
            return true; // we implemented the long-click, so don't allow a click action to trigger.
        });
    }


    private void secretShortClick() {
        // A short click after a long click clears the long count, so the long click has to come
        // after the short clicks.
        if (secretLongClickCount > 0) {
            secretLongClickCount = 0;
        }
        secretShortClickCount++;

        launchIfSecretAchieved();
    }

    private void secretLongClick() {
        secretLongClickCount++;
        launchIfSecretAchieved();
    }

    private void launchIfSecretAchieved() {
        // The order matters: with two short clicks then one long click this fires, but long,
        // short, short never does.
        if (secretLongClickCount >= 1 && secretShortClickCount >= 2) {
            log.debug("Secret Achieved!");
            // Both counts are reset before running, so each launch needs the full sequence again.
            secretShortClickCount = 0;
            secretLongClickCount = 0;

            // run the secret runnable.
            runnable.run();

            log.debug("ran secret runnable");
        }
    }

}
