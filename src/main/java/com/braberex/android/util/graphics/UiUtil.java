/*
 * Converts between dp and pixels using the display density from the given Resources.
 */
package com.braberex.android.util.graphics;

import android.content.res.Resources;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UiUtil {
    private static final Logger log = LoggerFactory.getLogger(UiUtil.class);


    public static int dpToPixels(int dp, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds non-negative values to nearest: 10 dp at density 2.625
        // gives 26.75, so 26.
        int dpAsPixels = (int) (dp * scale + 0.5f);
        return dpAsPixels;
    }

    public static int pixelsToDp(int pixels, Resources resources) {
        final float scale = resources.getDisplayMetrics().density;

        // Subtracts 0.5 and truncates: 27 px at density 2.625 gives 10.09, so 10.
        int pixelsAsDp = (int) ((pixels - 0.5f) / scale);
        return pixelsAsDp;
    }
}
