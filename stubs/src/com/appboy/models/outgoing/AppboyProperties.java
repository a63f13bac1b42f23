// Stand-in for com.appboy.models.outgoing.AppboyProperties of the old Braze (Appboy) Android SDK,
// which no Maven registry serves. Only the members the app calls: event properties kept in memory.
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyProperties {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public AppboyProperties() {
    }

    public AppboyProperties addProperty(String key, String value) {
        if (key != null && !key.isEmpty()) {
            properties.put(key, value);
        }
        return this;
    }

    @Override
    public String toString() {
        return properties.toString();
    }
}
