package com.braberex.android.util.activity;

import android.app.Activity;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class ActivityUtils {

    /**
     * Utility method to determine if it's safe to manage a child dialog - if the activity is gone, then
     * we should avoid it manually to avoid an {@link android.view.WindowManager.BadTokenException}
     *
     * @param activity     the activity to check
     * @param defaultValue returned when the activity's state cannot be determined
     */
    public static Boolean isFinishingOrDestroyed(Activity activity, Boolean defaultValue) {
        // A null activity counts as gone, so callers treat it the same as a finishing one.
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }

        // isDestroyed only exists from API 18, so older devices fall through to the lifecycle
        // check.
        if (Build.VERSION.SDK_INT >= 18 && activity.isDestroyed()) {
            return true;
        }

        // For a LifecycleOwner the lifecycle state is the final answer and defaultValue is never
        // returned.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }

        return defaultValue;
    }

    /**
     * Returns null when the state cannot be determined, so unboxing the result can throw.
     */
    public static Boolean isFinishingOrDestroyed(Activity activity) {
        return isFinishingOrDestroyed(activity, null);
    }
}
