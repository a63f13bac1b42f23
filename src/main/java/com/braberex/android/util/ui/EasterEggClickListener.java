/*
 * Calls onTrigger once a view has been clicked minClicks times within maxMillis, keeping a sliding
 * window of the most recent click timestamps in a queue.
 */
package com.braberex.android.util.ui;

import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class EasterEggClickListener implements View.OnClickListener {
    public static final int DFLT_MIN_CLICKS = 6;
    public static final long DFLT_MAX_MILLIS = 2000;
    private static final Logger log = LoggerFactory.getLogger(EasterEggClickListener.class);
    private final int minClicks;
    private final long maxMillis;
    private final Queue<Long> clickTimes = new LinkedList<Long>();

    protected EasterEggClickListener(int minClicks, long maxMillis) {
        this.minClicks = minClicks;
        this.maxMillis = maxMillis;
    }

    public EasterEggClickListener() {
        this(DFLT_MIN_CLICKS, DFLT_MAX_MILLIS);
    }

    public void onClick(final View v) {
        Long curtime = System.currentTimeMillis();
        clickTimes.offer(curtime);

        // Drops the oldest entry so the queue never holds more than minClicks times, leaving its
        // head as the oldest click in the window.
        if (clickTimes.size() > minClicks) {
            clickTimes.poll();
        }

        if (clickTimes.size() == minClicks) {
            Long firstTime = clickTimes.peek();

            // With the defaults, six clicks at 0 through 1900 ms trigger; each further click
            // triggers again while the latest six still span at most 2000 ms.
            if (curtime - firstTime <= maxMillis) {
                onTrigger(v);
            }
        }

    }

    protected abstract void onTrigger(final View v);

}
