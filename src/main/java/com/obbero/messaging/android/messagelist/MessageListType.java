package com.obbero.messaging.android.messagelist;

import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;

/**
 * The message lists the app shows: the three tabs of the main screen (all messages, voicemails,
 * missed calls) and the spam list.
 */
public enum MessageListType {

    ALL("all", null),
    VOICEMAILS("voicemails", "MESSAGE"),
    MISSED_CALLS("missed_calls", "CALL"),
    SPAM("spam", HmXMLMessage.SPAM);

    /** Raw value, used to pass the type in a Bundle. */
    private final String value;

    /** Filter sent to the server to scope list-wide actions; null means no filter. */
    private final String filterTag;

    MessageListType(String value, String filterTag) {
        this.value = value;
        this.filterTag = filterTag;
    }

    /**
     * Stable key for Bundles. Changing a value means a type saved under the old string is read
     * back as ALL by fromRaw.
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the filter tag the server uses for this list: the event type of the voicemail and
     * missed call lists, the spam tag of the spam list, and null for all messages
     */
    public String getFilterTagByType() {
        return filterTag;
    }

    /**
     * @return the type whose raw value is {@code raw}; ALL for null or an unknown value
     */
    public static MessageListType fromRaw(String raw) {
        for (MessageListType type : values()) {
            // The comparison is made on the constant's value, so a null raw never matches and
            // falls through to ALL. Matching is case-sensitive.
            if (type.value.equals(raw)) {
                return type;
            }
        }
        return ALL;
    }
}
