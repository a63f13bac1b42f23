package com.braberex.android.review;

/**
 * Told when an in-app review flow has ended.
 */
@FunctionalInterface
public interface ReviewCallback {

    /**
     * @param reviewResult true when the review flow was shown to its end, false when it could not
     *                     be requested or launched
     */
    void onReviewResult(boolean reviewResult);
}
