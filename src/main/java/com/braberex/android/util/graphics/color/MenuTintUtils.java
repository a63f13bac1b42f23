/*
 * Tints the icon of each top-level item in a menu with one color; a null menu, or an item with no
 * icon, is skipped.
 */
package com.braberex.android.util.graphics.color;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.graphics.drawable.DrawableCompat;

public class MenuTintUtils {

    public static void tintAllIcons(Menu menu, final int color) {
        if (menu == null)
        { return; }
        for (int i = 0; i < menu.size(); i ++)
        {
            tintMenuItemIcon(color, menu.getItem(i));
        }
    }

    private static void tintMenuItemIcon(int color, MenuItem item) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            final Drawable wrapped = DrawableCompat.wrap(drawable);
            // mutate() gives this icon its own state so the tint doesn't spread to other drawables
            // loaded from the same resource.
            drawable.mutate();
            DrawableCompat.setTint(wrapped, color);
            item.setIcon(drawable);
        }
    }
}
