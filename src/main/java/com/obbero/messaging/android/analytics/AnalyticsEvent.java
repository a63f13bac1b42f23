package com.obbero.messaging.android.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Class representing an analytics event. It is passed to the AnalyticsManager instance.
 */
public class AnalyticsEvent {

    /**
     * Fields are package-private, so code in this package can replace the id or map directly.
     */
    String eventId;
    Map<String, String> params;

    /**
     * Constructor
     *
     * @param eid String for the event ID.
     */
    public AnalyticsEvent(String eid) {
        // The map starts empty, never null, so getParamMap always returns a map that callers may
        // add to.
        params = new HashMap<>();
        this.eventId = eid;
    }

    /**
     * Adds a parameter to the event.
     *
     * @param key String to access the param
     * @param val String containing param value
     */
    public void addParam(String key, String val) {
        // A repeated key overwrites the earlier value; a null key or value is stored as given,
        // since HashMap accepts both.
        this.params.put(key, val);
    }

    /**
     * Retrieves the event name
     *
     * @return String representing event name
     */
    public String getEventId() {
        return this.eventId;
    }

    /**
     * Returns the params hashmap
     *
     * @return the map object representing parameters
     */
    public Map<String, String> getParamMap() {
        // Returns the live map, not a copy, so changes by the caller show up in the event.
        return this.params;
    }
}
