package com.obbero.messaging.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button for layouts; it behaves as the AppCompat button it extends.
 */
public class HmButton extends AppCompatButton {

    /**
     * Only the three standard view constructors are passed on, so the button can be inflated from
     * XML or made in code.
     */
    public HmButton(Context context) {
        super(context);
    }

    public HmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
