/*
 * A Preference that adds nothing to its base class and is built from XML attributes through its
 * constructor.
 */
package com.obbero.messaging.android.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class HmPaidProductPreference extends Preference {

    public HmPaidProductPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
