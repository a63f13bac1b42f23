package com.braberex.android.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ViewPager whose touch handling survives the "pointerIndex out of range" failure that
 * ViewPager throws on some multi-touch sequences: the event is dropped instead of crashing.
 */
public class SafeTouchViewPager extends ViewPager {

    private static final Logger log = LoggerFactory.getLogger(SafeTouchViewPager.class);

    public SafeTouchViewPager(Context context) {
        super(context);
    }

    public SafeTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            log.debug("Ignoring touch intercept failure", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            log.debug("Ignoring touch failure", e);
            return false;
        }
    }
}
