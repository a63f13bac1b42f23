package com.braberex.android.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ViewPager that takes its height from the measured height of its first child,
 * falling back to a default height when that cannot be measured.
 */
public class HeightWrappingViewPager extends SafeTouchViewPager {

    /**
     * Logger named after the enclosing class, found through an anonymous class so the name is not
     * written out.
     */
    protected static final Logger log = LoggerFactory.getLogger(new Object() {
    }.getClass().getEnclosingClass());
    /**
     * Cached after the first successful measure; later passes reuse it, so pages are never
     * remeasured and a taller later page is clipped.
     */
    Integer initialHeight = null;
    Integer measureSpec = null;

    public Integer getDefaultHeight() {
        return defaultHeight;
    }

    public void setDefaultHeight(Integer defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    /**
     * Fallback height in pixels, used as an exact height when measuring the first child fails.
     */
    Integer defaultHeight = 1400;

    public HeightWrappingViewPager(Context context) {
        super(context);
    }

    public HeightWrappingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {


            if (initialHeight == null) {
                // measure the first page
                View firstChild = getChildAt(0);
                firstChild.measure(widthMeasureSpec, heightMeasureSpec);
                initialHeight = firstChild.getMeasuredHeight();
                // EXACTLY fixes the pager at the first child's height whatever the parent offered.
                measureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);

                // initial height set to initial child
                log.debug("viewPager first child measuredHeight: {}, makeMeasureSpec: {}", initialHeight, measureSpec);

                //overwrite the measurements
                super.onMeasure(widthMeasureSpec, measureSpec);
            } else {
                // we have an initial height so we use it
                super.onMeasure(widthMeasureSpec, measureSpec);
            }


        } catch (Exception e) {
            // Caught failures leave initialHeight null, so the next pass tries the first child
            // again.
            log.debug("Unable to set height, using default height: {}", defaultHeight);

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY));
        }

        // re-layout
        requestLayout();
    }
}
