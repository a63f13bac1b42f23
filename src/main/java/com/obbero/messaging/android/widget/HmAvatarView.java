package com.obbero.messaging.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.braberex.android.utility.InitialsUtil;
import com.obbero.messaging.android.R;

/**
 * Round contact avatar: shows whatever image it is given (a contact photo from the photo loader,
 * or an icon) inside a circle, or, through setText, the initials of a name on a circle whose color
 * is picked from avatar_colors_set by the text, so the same name always gets the same color.
 */
public class HmAvatarView extends AppCompatImageView {

    /**
     * How many times the initials are smaller than the circle's diameter.
     */
    private static final float ZOOM_OUT = 2.3f;

    /**
     * At most this many initials are shown, e.g. "Ann Lee" gives "AL".
     */
    private static final int MAX_INITIALS = 2;

    /**
     * String.matches must match the whole string, hence the .* on both sides. Any single ASCII
     * letter anywhere is enough.
     */
    private static final String LETTER_PATTERN = ".*[a-zA-Z]+.*";

    private final int[] colors;
    private final Path clipPath = new Path();

    public HmAvatarView(Context context) {
        super(context);
        // The palette is read once per view. pickColor copes with a missing or empty array.
        this.colors = getResources().getIntArray(R.array.avatar_colors_set);
    }

    public HmAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colors = getResources().getIntArray(R.array.avatar_colors_set);
    }

    public HmAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.colors = getResources().getIntArray(R.array.avatar_colors_set);
    }

    /**
     * Shows the initials of the text on a colored circle. Text without a Latin letter, such as a
     * bare phone number, shows the person icon (or the group icon when isGroup) on that circle
     * instead.
     */
    public void setText(String text, boolean isGroup) {
        String value = text == null ? "" : text.trim();
        // The color is chosen from the trimmed text, so " Ann " and "Ann" get the same color.
        int color = pickColor(value);

        if (value.matches(LETTER_PATTERN)) {
            String initials = InitialsUtil.extractIconInitialsFromText(value, MAX_INITIALS);
            setImageDrawable(new AcronymDrawable(initials, color, ZOOM_OUT));
            return;
        }

        Drawable icon = ContextCompat.getDrawable(getContext(), isGroup ? R.drawable.group : R.drawable.person);
        // Without the icon the plain colored circle is still shown.
        if (icon == null) {
            setImageDrawable(new AcronymDrawable("", color, ZOOM_OUT));
            return;
        }
        // mutate gives this drawable its own state, so the white filter does not tint the same
        // icon shown elsewhere.
        icon = icon.mutate();
        icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The empty AcronymDrawable paints the circle underneath, and the white icon is drawn on
        // top of it.
        LayerDrawable layers = new LayerDrawable(new Drawable[] { new AcronymDrawable("", color, ZOOM_OUT), icon });
        setImageDrawable(layers);
    }

    /**
     * The remainder is taken before abs, so a negative hash still gives a valid index.
     */
    private int pickColor(String text) {
        if (colors == null || colors.length == 0) {
            return Color.GRAY;
        }
        if (TextUtils.isEmpty(text)) {
            // Empty text always takes the first color.
            return colors[0];
        }
        // For example, a hash of -7 with 5 colors gives -7 % 5 = -2, and abs makes the index 2.
        return colors[Math.abs(text.hashCode() % colors.length)];
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is reset first; otherwise each resize would add another circle to it.
        clipPath.reset();
        // The radius is half the shorter side, so the circle fits a view that is not square.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change the path is empty, so the image is drawn unclipped.
        if (!clipPath.isEmpty()) {
            // save and restore keep the clip from reaching anything drawn after this view.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
