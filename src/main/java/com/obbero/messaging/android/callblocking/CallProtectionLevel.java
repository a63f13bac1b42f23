/*
 * Call protection modes, each stored with a human-readable label.
 */
package com.obbero.messaging.android.callblocking;

import com.obbero.messaging.android.utils.HmStringUtil;

public enum CallProtectionLevel {
    STANDARD("Voicemail"),
    ADVANCED("Ringer"),
    DISABLED("Disabled");

    private CallProtectionLevel(String description) {
        this.description = description;
    }

    private String description;

    /**
     * Matching is against exact constant names, so anything other than "ADVANCED" or "DISABLED"
     * falls back to STANDARD, including a lowercase name.
     */
    public static CallProtectionLevel fromName(String name) {
        if (HmStringUtil.isEqual(name, CallProtectionLevel.ADVANCED.name())) {
            return CallProtectionLevel.ADVANCED;
        } else if (HmStringUtil.isEqual(name, CallProtectionLevel.DISABLED.name())) {
            return CallProtectionLevel.DISABLED;
        } else {
            return CallProtectionLevel.STANDARD;
        }
    }
}
