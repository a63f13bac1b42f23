package com.braberex.android.util.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Some helper functions to convert and tint drawables
 */
public class DrawableUtils {
    // Keeps the drawable's intrinsic size
    public static final int DEFAULT_DRAWABLE_SIZE = -1;

    public static Bitmap getBitmapFromDrawable(Drawable drawable, int size) {
        if (drawable == null) {
            return null;
        }
        // The drawable's own bitmap is returned as is, at its original size, ignoring size.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            if (bmpDrawable.getBitmap() != null) {
                return bmpDrawable.getBitmap();
            }
        }

        Bitmap bitmap;

        // Drawables with no intrinsic size, such as plain colors, are rendered into a 1x1 bitmap.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            float ratio = 1.0f;
            // The smaller side is scaled to size; e.g. 200x100 with size 50 gives ratio 0.5 and a
            // 100x50 bitmap.
            if (size != DEFAULT_DRAWABLE_SIZE) {
                ratio = calculateRatio(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), size);
            }
            bitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * ratio),
                    (int) (drawable.getIntrinsicHeight() * ratio), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the canvas, or the drawable draws at its old bounds or not at all.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /* Returns a drawable with its modified colorTint
     * @param context Context associated with this drawable
     * @param drawableId The id of the drawable referred to
     * @param int colorId (Not colorTint but color not alpha adjusted) of the new tint
     */
    public static Drawable changeDrawableColor(Context context, int drawableId, int colorId) {
        return changeDrawableColorByValue(context, drawableId, ContextCompat.getColor(context, colorId));
    }

    /* Returns a drawable with its modified colorTint
     * @param context Context associated with this drawable
     * @param drawableId The id of the drawable referred to
     * @param colorValue (Not colorTint but color not alpha adjusted) of the new tint
     */

    public static Drawable changeDrawableColorByValue(Context context, int drawableId, int colorValue) {
        return changeDrawableColorByValue(getDrawable(context, drawableId), colorValue);

    }

    /* Returns a drawable with its modified colorTint
     * @param drawable The drawable referred to
     * @param colorValue (Not colorTint but color not alpha adjusted) of the new tint
     */

    public static Drawable changeDrawableColorByValue(Drawable drawable, int colorValue) {
        // mutate keeps the tint from spreading to other drawables that share the same constant
        // state.
        Drawable newDrawable = drawable.mutate();
        // Before Lollipop the tint is applied as an SRC_IN color filter instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(newDrawable, colorValue);
        } else {
            newDrawable.setColorFilter(colorValue, PorterDuff.Mode.SRC_IN);
        }

        return newDrawable;
    }

    /*
     * Changes the drawable colorTint to the primary theme color
     * @param context Context associated with this drawable
     * @param drawableId The id of the drawable referred to
     */
    public static Drawable changeDrawableColorToPrimary(Context context, int drawableId) {
        return changeDrawableColorByValue(context, drawableId, getThemePrimaryColor(context));
    }

    /*
     * Changes the drawable colorTint to the accent theme color
     * @param context Context associated with this drawable
     * @param drawableId The id of the drawable referred to
     */
    public static Drawable changeDrawableColorToAccent(Context context, int drawableId) {
        return changeDrawableColorByValue(context, drawableId, getThemeAccentColor(context));
    }

    public static int getThemeAccentColor(Context context) {
        // Before Lollipop the attribute comes from the app's own colorAccent attr, looked up by
        // name; if it is absent the id is 0 and nothing resolves.
        int colorAttr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorAccent : context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, value, true);
        // If the attribute does not resolve, data keeps the default of a fresh TypedValue.
        return value.data;
    }

    public static int getThemePrimaryColor(Context context) {
        int colorAttr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? android.R.attr.colorPrimary : context.getResources().getIdentifier("colorPrimary", "attr", context.getPackageName());

        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, value, true);
        return value.data;
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        // Wrapping lets DrawableCompat tint it on all API levels.
        return DrawableCompat.wrap(AppCompatResources.getDrawable(context, drawableId));
    }

    /**
     * Calculates ratio for resize, scaling the smaller side to the desired size
     */
    public static float calculateRatio(int srcWidth, int srcHeight, int desiredSize) {
        // If only one side is 0 the divisor is 0, giving Infinity or NaN.
        if (srcWidth == 0 && srcHeight == 0) {
            return 1.0f;
        }
        float srcDimension = srcWidth > srcHeight ? srcHeight : srcWidth;
        // Uses float division, e.g. desiredSize 48 and sides 96x64 give 0.75.
        return desiredSize / srcDimension;
    }

}
