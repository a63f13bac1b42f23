/*
 * Maps any long to a color from the int array resource mdcolor_400_icon_bg, looked up by name at
 * call time, so equal numbers pick the same entry; gray is returned when that array isn't found.
 */
package com.braberex.android.util.graphics.color;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public class MaterialColorHelper {

    Context context;

    public MaterialColorHelper(Context context) {
        this.context = context;
    }


    public int getMaterialColor(long number) {
        int returnColor = Color.GRAY;
        long seed;

        if (number < 0) {
            seed = number * -1;
        } else {
            seed = number;
        }

        String colorPaletteId = "400";
        String arrayName = "mdcolor_" + colorPaletteId + "_icon_bg";

        int arrayId = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());

        if (arrayId != 0) {
            TypedArray colors = context.getResources().obtainTypedArray(arrayId);

            // Example: number -7 with a 10-entry array gives seed 7 and index 7.
            int index = (int) (seed % colors.length());
            returnColor = colors.getColor(index, Color.GRAY);
            // recycle releases the TypedArray, so it must not be read after this line.
            colors.recycle();
        }

        return returnColor;
    }
}
