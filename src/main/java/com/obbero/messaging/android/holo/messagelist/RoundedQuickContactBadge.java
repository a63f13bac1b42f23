/*
 * An Android contact badge that draws its content clipped to a circle and shows either coloured
 * initials or a tinted person or group icon. onSizeChanged rebuilds the circle whenever the view
 * is resized. onDraw applies the clip only on devices reporting OpenGL ES 2.0 or later. setText
 * picks the colour by hashing the given text, so the same text always gets the same colour.
 */
package com.obbero.messaging.android.holo.messagelist;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

import androidx.core.content.ContextCompat;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.widget.AcronymDrawable;

import java.lang.reflect.Field;

public class RoundedQuickContactBadge extends QuickContactBadge {
    /**
     * Avatar colours loaded from resources; every constructor fills this array before setText can
     * index into it.
     */
    private final int[] colors;
    Path clipPath;
    /**
     * The zoom value passed to each AcronymDrawable; every constructor starts zoomOut from this
     * default.
     */
    private static float DEFAULT_ZOOM_OUT = 2.3f;
    private float zoomOut;

    public RoundedQuickContactBadge(Context context) {
        super(context);
        this.colors = getContext().getResources().getIntArray(R.array.avatar_colors_set);
        this.zoomOut = DEFAULT_ZOOM_OUT;
        init();
    }

    public RoundedQuickContactBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.colors = getContext().getResources().getIntArray(R.array.avatar_colors_set);
        this.zoomOut = DEFAULT_ZOOM_OUT;
        init();
    }

    public RoundedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colors = getContext().getResources().getIntArray(R.array.avatar_colors_set);
        this.zoomOut = DEFAULT_ZOOM_OUT;
        init();
    }

    /**
     * Looks up the superclass's private mOverlay field by reflection and makes it accessible. Any
     * exception is swallowed, so construction always continues.
     */
    private void init() {
        try {
            Field overlay = QuickContactBadge.class.getDeclaredField("mOverlay");
            overlay.setAccessible(true);
        } catch (Exception ignored) {}
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath = new Path();
        // The circle is centred in the view and its radius is half the shorter side, using integer
        // division. For example, w 101 and h 80 give a centre at (50, 40) and a radius of 40.
        clipPath.addCircle(w / 2, h / 2, w < h ? w / 2 : h / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (detectOpenGLES20()) {
            try {
                // If clipping by path throws UnsupportedOperationException, the exception is
                // ignored and the badge is drawn without the circle clip.
                canvas.clipPath(this.clipPath);
            } catch (UnsupportedOperationException e) {
            }
        }
        super.onDraw(canvas);
    }


    public void setText(String initials, boolean isGroup) {
        // The whole string must contain at least one ASCII letter to be drawn as initials; text
        // such as "123" falls through to the icon branch.
        if (initials.matches(".*[a-zA-Z]+.*")) {
            String acronym = getAcronym(initials).toUpperCase();
            // Taking the remainder before Math.abs keeps the index in range even for a negative
            // hash. For example, a hash of -7 with 5 colours gives -7 % 5 = -2, and abs makes it
            // index 2.
            int color = this.colors[Math.abs(initials.hashCode() % this.colors.length)];
            AcronymDrawable mail_draw = new AcronymDrawable(acronym, color, this.zoomOut);
            this.setImageDrawable(mail_draw);
        } else {
            Drawable mail_draw;
            if (isGroup)
                mail_draw = ContextCompat.getDrawable(getContext(), R.drawable.group);
            else
                mail_draw = ContextCompat.getDrawable(getContext(), R.drawable.person);

            int col = this.colors[Math.abs(initials.hashCode() % this.colors.length)];
            // Tints the chosen person or group icon with the same hash-derived colour that the
            // initials branch would use.
            mail_draw.setColorFilter(col, PorterDuff.Mode.XOR);
            this.setImageDrawable(mail_draw);
        }
    }

    private String getAcronym(String displayName) {
        if (displayName == null) {
            return "AN";
        }

        // Trimming first keeps leading or trailing spaces from producing empty words. "John Ronald
        // Smith" gives "JS", a single word "anna" gives "an", and a one-letter name gives just
        // that letter; setText then upper-cases the result.
        displayName = displayName.trim();
        String[] words = displayName.split("\\s+");
        if (words.length > 1) {
            String firstName = words[0];
            String lastName = words[words.length - 1];
            return firstName.substring(0, 1) + lastName.substring(0, 1);
        } else if ((words.length == 1) && (words[0].length() > 1)) {
            return words[0].substring(0, 2);
        } else if (words.length == 1) {
            return words[0].substring(0, 1);
        } else {
            return "AN";
        }
    }

    private boolean detectOpenGLES20() {
        ActivityManager am =
                (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
        // lower 16 bits, so 0x20000 means version 2.0.
        return (info.reqGlEsVersion >= 0x20000);
    }
}
