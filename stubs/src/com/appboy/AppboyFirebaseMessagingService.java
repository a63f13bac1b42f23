// Stand-in for com.appboy.AppboyFirebaseMessagingService of the old Braze (Appboy) Android SDK,
// which no Maven registry serves. Only the static handler the app calls; it shows no
// notification.
package com.appboy;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class AppboyFirebaseMessagingService {

    /**
     * Returns true when the message is a Braze push (its data carries "_ab" = "true"), which the
     * SDK takes over; any other message is left to the caller.
     */
    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        return data != null && "true".equals(data.get("_ab"));
    }
}
