package com.obbero.messaging.android.analytics.firebase;

/**
 * Rewrites the app's event ids, parameter keys and user properties into the form Firebase
 * Analytics accepts: names of letters, digits and underscores that start with a letter, do not
 * use the reserved prefixes, and keep within Firebase's length limits.
 */
public class FirebaseEventParamConverter {

    private static final int MAX_EVENT_ID_LENGTH = 40;
    private static final int MAX_PARAM_KEY_LENGTH = 40;
    private static final int MAX_PROPERTY_KEY_LENGTH = 24;
    private static final int MAX_PROPERTY_VALUE_LENGTH = 36;

    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    public String convertToValidEventId(String eventId) {
        return convertToValidName(eventId, MAX_EVENT_ID_LENGTH);
    }

    public String convertToValidParamKey(String key) {
        return convertToValidName(key, MAX_PARAM_KEY_LENGTH);
    }

    public String convertToValidPropertyKey(String key) {
        return convertToValidName(key, MAX_PROPERTY_KEY_LENGTH);
    }

    public String convertToValidPropertyValue(String value) {
        if (value == null) {
            return null;
        }
        return value.length() > MAX_PROPERTY_VALUE_LENGTH ? value.substring(0, MAX_PROPERTY_VALUE_LENGTH) : value;
    }

    private String convertToValidName(String name, int maxLength) {
        if (name == null) {
            return null;
        }
        // every character other than a letter, digit or underscore becomes an underscore
        String valid = name.replaceAll("[^A-Za-z0-9_]", "_");

        boolean changed = true;
        while (changed) {
            changed = false;
            // a name must start with a letter
            int start = 0;
            while (start < valid.length() && !isAsciiLetter(valid.charAt(start))) {
                start++;
            }
            if (start > 0) {
                valid = valid.substring(start);
                changed = true;
            }
            for (String prefix : RESERVED_PREFIXES) {
                if (valid.toLowerCase().startsWith(prefix)) {
                    valid = valid.substring(prefix.length());
                    changed = true;
                }
            }
        }

        return valid.length() > maxLength ? valid.substring(0, maxLength) : valid;
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
