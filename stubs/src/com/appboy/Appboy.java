// Stand-in for com.appboy.Appboy of the old Braze (Appboy) Android SDK, which no Maven registry
// serves. Only the members the app calls; no network: events, the current user and the push
// token are kept in memory.
package com.appboy;

import android.content.Context;

import com.appboy.models.outgoing.AppboyProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Appboy {

    private static final String ANONYMOUS_USER_ID = null;

    private static Appboy instance;

    private final Map<String, AppboyUser> users = new HashMap<>();
    private final List<String> loggedEvents = new ArrayList<>();
    private AppboyUser currentUser;
    private String pushToken;

    private Appboy() {
        currentUser = new AppboyUser(ANONYMOUS_USER_ID);
    }

    /**
     * The context is ignored here; the real SDK reads its configuration through it.
     */
    public static synchronized Appboy getInstance(Context context) {
        if (instance == null) {
            instance = new Appboy();
        }
        return instance;
    }

    public synchronized void logCustomEvent(String eventName) {
        logCustomEvent(eventName, null);
    }

    public synchronized void logCustomEvent(String eventName, AppboyProperties properties) {
        if (eventName == null || eventName.trim().isEmpty()) {
            return;
        }
        loggedEvents.add(properties == null ? eventName : eventName + " " + properties);
    }

    /**
     * Switches the current user to the one with the given ID; a user seen before keeps the
     * attributes set on it.
     */
    public synchronized void changeUser(String userId) {
        if (userId == null || userId.isEmpty() || userId.equals(currentUser.getUserId())) {
            return;
        }
        AppboyUser user = users.get(userId);
        if (user == null) {
            user = new AppboyUser(userId);
            users.put(userId, user);
        }
        currentUser = user;
    }

    public synchronized AppboyUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void registerAppboyPushMessages(String registrationId) {
        if (registrationId == null) {
            throw new NullPointerException("registrationId");
        }
        pushToken = registrationId;
    }
}
