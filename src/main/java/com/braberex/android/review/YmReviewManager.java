package com.braberex.android.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the Play in-app review dialog for an activity and reports the end of the flow to a
 * {@link ReviewCallback}.
 */
public class YmReviewManager {

    private static final Logger log = LoggerFactory.getLogger(YmReviewManager.class);

    private final Activity activity;
    private final String appName;
    private final ReviewCallback reviewCallback;
    private final ReviewManager reviewManager;

    private YmReviewManager(Activity activity, String appName, ReviewCallback reviewCallback) {
        this.activity = activity;
        this.appName = appName;
        this.reviewCallback = reviewCallback;
        this.reviewManager = ReviewManagerFactory.create(activity);
    }

    /**
     * A review manager for the activity; the callback is told when the flow ends.
     */
    public static YmReviewManager getInstance(Activity activity, String appName, ReviewCallback reviewCallback) {
        return new YmReviewManager(activity, appName, reviewCallback);
    }

    /**
     * Requests a review flow from Play and launches it over the activity. Play decides whether the
     * dialog is really shown; the callback is told in every case once the flow has ended.
     */
    public void showInAppReviewDialog() {
        reviewManager.requestReviewFlow().addOnCompleteListener(requestTask -> {
            if (!requestTask.isSuccessful()) {
                log.warn("Unable to request the review flow for " + appName, requestTask.getException());
                notifyResult(false);
                return;
            }
            ReviewInfo reviewInfo = requestTask.getResult();
            reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(launchTask -> {
                if (!launchTask.isSuccessful()) {
                    log.warn("Unable to launch the review flow for " + appName, launchTask.getException());
                }
                notifyResult(launchTask.isSuccessful());
            });
        });
    }

    private void notifyResult(boolean reviewResult) {
        if (reviewCallback != null) {
            reviewCallback.onReviewResult(reviewResult);
        }
    }
}
