package com.obbero.messaging.android.service.push;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;

import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.analytics.braze.BrazeMarketingSystem;
import com.obbero.messaging.android.messagelist.repository.MessageListManager;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Receives FCM pushes and token changes. Marketing pushes go to Braze; a new-message push is
 * stored in the Room message list and handed to HmCoreService, which keeps the in-memory list,
 * the unread count and the widget up to date, shows the notification and fetches the audio.
 * A new token is saved and uploaded by HmPushIdUploadWorker.
 */
@AndroidEntryPoint
public class HmFirebaseMessagingService extends Hilt_HmFirebaseMessagingService {
    private static final String TAG = "HmFirebaseMessagingService";

    /**
     * The message id key of a new-message push, the same key MessageHelper and
     * HmMessageListManager read it from. A push without it is a legacy one.
     */
    private static final String KEY_EVENT_ID = "EventId";

    /**
     * Built by its @Inject constructor: MessageModule is installed in the activity component, but
     * the manager and everything it needs have @Inject constructors, so the service component
     * builds its own unscoped one.
     */
    @Inject
    MessageListManager messageListManager;

    /**
     * Runs off the main thread. The Room row is written before HmCoreService sees the push.
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.i(TAG, "Push received from " + remoteMessage.getFrom());

        // Braze takes over its own pushes
        if (BrazeMarketingSystem.handleBrazeRemoteMessage(this, remoteMessage)) {
            Log.i(TAG, "Push handled by Braze");
            return;
        }

        // Only a push that carries a message id is a message the Room list can hold
        if (remoteMessage.getData().containsKey(KEY_EVENT_ID)) {
            // Parsing runs on this thread and throws on a malformed payload
            try {
                messageListManager.insertNewMessageFromFcm(remoteMessage);
            } catch (RuntimeException e) {
                Log.e(TAG, "Could not store the pushed message", e);
            }
        }

        // Unread count, widget, notification and audio download (legacy pushes too)
        HmCoreService.getInstance().receiveMessage(remoteMessage);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Log.i(TAG, "New push token");

        // Stored before the upload is queued, so the saved id is the newest even while the upload
        // waits or retries.
        HmApplication.setPushId(token);
        // REPLACE: an upload of an older token still waiting (offline, or retrying) must not win
        HmApplication.uploadPushId(token, ExistingWorkPolicy.REPLACE);
    }
}
