package com.obbero.messaging.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatToggleButton;

/**
 * The app's on/off toggle for layouts; checked state and its listener are those of the AppCompat
 * toggle button it extends.
 */
public class HmToggleButton extends AppCompatToggleButton {

    /**
     * Only the three standard view constructors are passed on, so the toggle can be inflated from
     * XML or made in code.
     */
    public HmToggleButton(Context context) {
        super(context);
    }

    public HmToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
