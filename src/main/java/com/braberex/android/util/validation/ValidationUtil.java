/*
 * Counts how many candidate texts have content and compares that count to a minimum. The isValid
 * forms return a boolean; each validate form calls its isValid counterpart and throws
 * ValidationException when it fails. The View and Activity overloads look up each id as a
 * TextView, collect the texts in id order and defer to the CharSequence version, while the
 * AtLeastOneOf forms fix the minimum at 1.
 */
package com.braberex.android.util.validation;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.braberex.android.util.lang.StringUtil;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Validation helpers; the validate methods report failures through exceptions.
 */
public class ValidationUtil {
    private static final Logger log = LoggerFactory.getLogger(ValidationUtil.class);

    private ValidationUtil() {
    }

    public static boolean isValidAtLeastNOf(int minValids, CharSequence... candidates) {
        boolean isValidNOf = false;
        int validCount = 0;

        for (CharSequence candidate : candidates) {
            if (StringUtil.hasContent(candidate)) {
                ++validCount;
            }
        }

        // A minimum of zero or less always passes, even with no candidates.
        if (validCount >= minValids) {
            isValidNOf = true;
        }

        return isValidNOf;
    }

    public static void validateAtLeastNOf(int minValids, CharSequence... candidates) throws ValidationException {
        if (!isValidAtLeastNOf(minValids, candidates)) {
            // Only this overload lists the candidate texts in the message; the id-based forms
            // report just the required minimum.
            throw new ValidationException("required at least " + minValids + " but found " + Arrays.toString(candidates));
        }
    }

    public static boolean isValidAtLeastNOf(View parent, int minValids, int... ids) {
        CharSequence[] candidateStrings = new CharSequence[ids.length];

        int i = 0;
        for (int id : ids) {
            // Each id must name a TextView inside parent; otherwise the cast or the getText call
            // throws instead of the field counting as empty.
            TextView textView = (TextView) parent.findViewById(id);
            candidateStrings[i++] = textView.getText();
        }

        return isValidAtLeastNOf(minValids, candidateStrings);
    }

    public static void validateAtLeastNOf(View parent, int minValids, int... ids) throws ValidationException {
        if (!isValidAtLeastNOf(parent, minValids, ids)) {
            throw new ValidationException("required at least " + minValids);
        }
    }

    public static boolean isValidAtLeastNOf(Activity activity, int minValids, int... ids) {
        CharSequence[] candidateStrings = new CharSequence[ids.length];

        int i = 0;
        for (int id : ids) {
            // Same rule as the View overload: each id must resolve to a TextView in the activity's
            // views.
            TextView textView = (TextView) activity.findViewById(id);
            candidateStrings[i++] = textView.getText();
        }

        return isValidAtLeastNOf(minValids, candidateStrings);
    }

    public static void validateAtLeastNOf(Activity activity, int minValids, int... ids) throws ValidationException {
        if (!isValidAtLeastNOf(activity, minValids, ids)) {
            throw new ValidationException("required at least " + minValids);
        }
    }

    public static boolean isValidAtLeastOneOf(CharSequence... candidates) {
        return isValidAtLeastNOf(1, candidates);
    }

    public static void validateAtLeastOneOf(CharSequence... candidates) throws ValidationException {
        validateAtLeastNOf(1, candidates);
    }


    public static boolean isValidAtLeastOneOf(View parent, int... ids) {
        return isValidAtLeastNOf(parent, 1, ids);
    }

    public static void validateAtLeastOneOf(View parent, int... ids) throws ValidationException {
        validateAtLeastNOf(parent, 1, ids);
    }

    public static boolean isValidAtLeastOneOf(Activity activity, int... ids) {
        return isValidAtLeastNOf(activity, 1, ids);
    }

    public static void validateAtLeastOneOf(Activity activity, int... ids) throws ValidationException {
        validateAtLeastNOf(activity, 1, ids);
    }
}
