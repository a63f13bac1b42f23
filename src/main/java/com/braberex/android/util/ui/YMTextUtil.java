/*
 * Builds bulleted or numbered lists as styled text: each item becomes a SpannableString carrying a
 * leading-margin span, and the pieces are concatenated into one CharSequence. The Collection
 * overloads turn their input into arrays and delegate to the varargs forms, which all go through
 * buildList. The margin is 25 density pixels converted to pixels with the activity's default
 * display density, and it is recomputed for each span.
 */
package com.braberex.android.util.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class YMTextUtil {

    public static CharSequence buildBulletList(Activity activity, Collection<CharSequence> charSequences) {
        return buildBulletList(activity, charSequences.toArray(new CharSequence[charSequences.size()]));
    }

    public static CharSequence buildBulletList(Activity activity, CharSequence... charSequences) {
        return buildList(activity, charSequences, false);
    }

    public static CharSequence buildOrderedList(Activity activity, Collection<CharSequence> charSequences) {
        return buildOrderedList(activity, charSequences.toArray(new CharSequence[charSequences.size()]));
    }

    public static CharSequence buildOrderedList(Activity activity, CharSequence... charSequences) {
        return buildList(activity, charSequences, true);
    }

    private static CharSequence buildList(Activity activity, CharSequence[] charSequences, boolean ordered) {
        List<SpannableString> bulletItems = new ArrayList<SpannableString>();
        // every item except the last one ends with a line break
        final int lastIndex = charSequences.length - 2;

        for (int i = 0; i < charSequences.length; i++) {
            String line = charSequences[i].toString();
            // With three items lastIndex is 1, so items 0 and 1 get a newline and item 2 does not;
            // an empty array skips the loop entirely.
            if (i <= lastIndex) {
                line += "\n";
            }

            SpannableString spannableString = new SpannableString(line);
            LeadingMarginSpan leadingMarginSpan = getLeadingMarginSpan(activity, i, ordered);

            // The span covers the whole line including its newline, so the margin applies to every
            // wrapped line of that item's paragraph.
            spannableString.setSpan(leadingMarginSpan, 0, line.length(), 0);
            bulletItems.add(spannableString);
        }

        return TextUtils.concat(bulletItems.toArray(new SpannableString[bulletItems.size()]));
    }

    private static LeadingMarginSpan getLeadingMarginSpan(final Activity activity, final int index, final boolean ordered) {
        LeadingMarginSpan leadingMarginSpan;
        final int leadingMargin = getLeadingMargin(activity);

        if (!ordered) {
            leadingMarginSpan = new BulletSpan(leadingMargin);
        } else {
            // Numbers are one-based, so index 0 is drawn as "1.".
            final String order = (index + 1) + ".";
            leadingMarginSpan = new LeadingMarginSpan.Standard(leadingMargin) {
                public void drawLeadingMargin(Canvas canvas, Paint paint,
                                              int x, int dir,
                                              int top, int baseline, int bottom,
                                              CharSequence text, int start, int end,
                                              boolean first, Layout layout) {
                    // The margin is drawn for each line of the paragraph, but only the line where
                    // this span starts gets the number, so wrapped lines are indented without
                    // repeating it.
                    boolean isOwnMargin = ((Spanned) text).getSpanStart(this) == start;

                    if (isOwnMargin) {
                        Paint.Style s = paint.getStyle();
                        // The number is drawn at the left edge of the canvas on the line's
                        // baseline, inside the reserved margin.
                        canvas.drawText(order, 0, baseline, paint);
                        paint.setStyle(s);
                    }
                }

                // Returns the same width as the constructor argument, recomputed on each call, for
                // first and later lines alike.
                public int getLeadingMargin(boolean first) {
                    return YMTextUtil.getLeadingMargin(activity);
                }
            };
        }

        return leadingMarginSpan;
    }

    private static int getLeadingMargin(Activity activity) {
        int displayContentTextPadding = 25; // In density pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        // At density 2.0 the margin is 50 px; the cast truncates, so density 1.5 gives 37 rather
        // than 37.5.
        return (int) (displayContentTextPadding * displayMetrics.density);
    }
}
