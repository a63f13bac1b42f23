/*
 * Single-method contract for anything that supplies a color as an int.
 */
package com.braberex.android.util.graphics.color;

public interface ColorProvider {
    int provideColor();
}
