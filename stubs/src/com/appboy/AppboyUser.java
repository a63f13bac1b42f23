// Stand-in for com.appboy.AppboyUser of the old Braze (Appboy) Android SDK, which no Maven
// registry serves. Only the members the app calls; attributes are kept in memory on the user.
package com.appboy;

import java.util.HashMap;
import java.util.Map;

public class AppboyUser {

    private final String userId;
    private final Map<String, Object> attributes = new HashMap<>();

    AppboyUser(String userId) {
        this.userId = userId;
    }

    String getUserId() {
        return userId;
    }

    /**
     * Always true here, while the real SDK returns false for a value it rejects, such as a
     * malformed email.
     */
    public synchronized boolean setEmail(String email) {
        attributes.put("email", email);
        return true;
    }

    public synchronized boolean setFirstName(String firstName) {
        attributes.put("first_name", firstName);
        return true;
    }

    public synchronized boolean setLastName(String lastName) {
        attributes.put("last_name", lastName);
        return true;
    }

    public synchronized boolean setPhoneNumber(String phoneNumber) {
        attributes.put("phone", phoneNumber);
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, String value) {
        attributes.put(key, value);
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, int value) {
        attributes.put(key, value);
        return true;
    }

    public synchronized boolean setCustomUserAttribute(String key, boolean value) {
        attributes.put(key, value);
        return true;
    }

    public synchronized boolean unsetCustomUserAttribute(String key) {
        attributes.remove(key);
        return true;
    }

    /**
     * Adds incrementValue to the stored integer attribute; a missing or non-integer one counts
     * as 0.
     */
    public synchronized boolean incrementCustomUserAttribute(String key, int incrementValue) {
        Object current = attributes.get(key);
        int base = current instanceof Integer ? (Integer) current : 0;
        attributes.put(key, base + incrementValue);
        return true;
    }
}
