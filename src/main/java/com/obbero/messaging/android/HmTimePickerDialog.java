package com.obbero.messaging.android;

import android.content.Context;
import android.widget.TimePicker;

/**
 * Time picker dialog whose title stays the one given to setPermanentTitle while the user changes
 * the time, instead of being replaced by the picked time.
 */
public class HmTimePickerDialog extends android.app.TimePickerDialog {

    /**
     * 0 means no permanent title is set, and the dialog keeps its own title handling.
     */
    private int permanentTitleResId;

    public HmTimePickerDialog(Context context, int themeResId, OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    public void setPermanentTitle(int titleResId) {
        this.permanentTitleResId = titleResId;
        setTitle(titleResId);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        if (permanentTitleResId != 0) {
            setTitle(permanentTitleResId);
        }
    }
}
