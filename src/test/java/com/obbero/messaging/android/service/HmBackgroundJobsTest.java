/*
 * Signs in a fixed account on the test server, then runs the app's background work against it: the
 * message poll, the per-message audio download worker, the Firebase push service (message pushes,
 * flagged pushes and new tokens) and the small widget. Each test seeds voicemails on the server,
 * triggers one entry point, then waits through HmHost.await or awaitWithNetwork for a side effect.
 * That effect is a notification, a WorkManager state, a Room row, a server record or widget text.
 * signIn() must run before voicemail(), because it fills the account field.
 */
package com.obbero.messaging.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.HmHost;
import com.obbero.messaging.android.HmTestServer;
import com.obbero.messaging.android.R;
import com.obbero.messaging.android.appwidget.HmSmallAppWidgetProvider;
import com.obbero.messaging.android.holo.messagelist.HmHoloMainActivity;
import com.obbero.messaging.android.holo.messagelist.MessageDetailActivity;
import com.obbero.messaging.android.room.HmDatabase;
import com.obbero.messaging.android.service.push.HmFirebaseMessagingService;
import com.obbero.messaging.android.webapi.messagelist.HmXMLMessage;
import com.obbero.stubserver.Accounts;
import com.obbero.stubserver.MessageArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The background jobs against the stand-in server: the poll worker, the audio download worker, the
 * push service (messages, Braze pushes, new tokens with their upload worker) and the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class HmBackgroundJobsTest {

    /**
     * The downloaded audio files are compared byte for byte with this array.
     */
    private static final byte[] AUDIO = {(byte) 0xFF, (byte) 0xFB, 0x10, 0, 1, 2, 3};

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by signIn() and null until then.
     */
    private Accounts.Account account;

    private void signIn() throws InterruptedException {
        HmHost.signIn("GB", "07700900500", "secret1");
        account = HmTestServer.server().accounts.byNumber("GB", "07700900500");
    }

    private MessageArea.Message voicemail(String words) {
        // Delivers a voicemail from a fixed sender whose words are what the notification preview
        // shows.
        return HmTestServer.server().messageArea.receive(account, MessageArea.VOICEMAIL, "+447700900777", 20, words, AUDIO);
    }

    @Test
    public void pollWorkerFindsTheNewMessageRefreshesTheListAndNotifiesOnceItsAudioIsIn() throws Exception {
        signIn();
        MessageArea.Message message = voicemail("Call me back about the boiler");

        HmApplication.startNotificationAlarm(app, false);

        Notification notification = awaitNotification();
        assertEquals("+447700900777", notification.extras.getString(Notification.EXTRA_TITLE));
        // the account's settings have the transcription preview on: the voicemail's words
        assertEquals("Call me back about the boiler", notification.extras.getString(Notification.EXTRA_TEXT));
        // The server logs each poll for the account, and the first entry is 0.
        List<Long> polls = HmTestServer.server().backgroundArea.polls(account);
        assertEquals(Long.valueOf(0), polls.get(0));
        assertNotNull(HmMessageListManager.instance().getMessageById(message.eventId));
        // The app records the timestamp of the message it notified about.
        assertEquals(message.eventTimestamp, HmApplication.prefs().getLong("pref_last_notified_message_timestamp", 0));
        // The notification is awaited first, and the audio is already on disk by then.
        assertArrayEquals(AUDIO, Files.readAllBytes(audioFile(message).toPath()));
    }

    @Test
    public void signedOutThePollIsNotStarted() throws Exception {
        HmApplication.startNotificationAlarm(app, false);

        // With no one signed in, no unique work named "MessagePollWorker" is enqueued; the lookup
        // waits at most five seconds.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("MessagePollWorker").get(5, TimeUnit.SECONDS).isEmpty());
    }

    @Test
    public void downloadWorkerOfAnOrdinaryRefreshStoresTheAudioWithoutNotifying() throws Exception {
        signIn();
        MessageArea.Message message = voicemail("Your parcel is at the depot");

        HmCoreService.getInstance().refreshMessageList(false);

        // Each message's download is unique work named WORK_NAME plus its event id.
        HmHost.awaitWithNetwork("the download", () -> succeeded(HmMessageFileDownloadWorker.WORK_NAME + message.eventId));
        assertArrayEquals(AUDIO, Files.readAllBytes(audioFile(message).toPath()));
        // An ordinary refresh stores audio without posting a notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushIsStoredAndNotifiedAndTheNotificationOpensTheMessage() throws Exception {
        signIn();
        MessageArea.Message message = voicemail("Ring the surgery");

        push(data(message));

        Notification notification = awaitNotification();
        assertEquals("+447700900777", notification.extras.getString(Notification.EXTRA_TITLE));
        // targeting S+ a device refuses a PendingIntent without a mutability flag; Robolectric doesn't check
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // The Room row is awaited separately because the notification can be posted before the row
        // is written.
        HmHost.awaitWithNetwork("the stored message", () -> stored(message.eventId) != null);
        // The intent saved in the notification's PendingIntent opens the main list, which then
        // forwards to the detail screen.
        Activity main = HmHost.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(HmHoloMainActivity.class, main.getClass());
        Activity detail = HmHost.follow(main);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        // The detail screen gets the message as a Serializable extra, and its Id must be the
        // pushed event id.
        assertEquals(message.eventId, ((HmXMLMessage) detail.getIntent().getSerializableExtra("com.obbero.messagelist.message")).Id);
    }

    @Test
    public void brazePushGoesToBrazeAndIsNotStored() throws Exception {
        signIn();
        MessageArea.Message message = voicemail("Ring the surgery");
        // The flagged push copies the real message's data but carries a different event id and
        // "_ab" set to "true".
        Map<String, String> braze = data(message);
        braze.put("EventId", "spring-offer");
        braze.put("_ab", "true");

        // The flagged push goes first, so by the time the ordinary push is stored and notified,
        // the flagged one has had its turn and can be checked as absent.
        push(braze);
        push(data(message));

        HmHost.awaitWithNetwork("the ordinary push", () -> stored(message.eventId) != null && !notifications().isEmpty());
        // The flagged push must not reach either the Room table or the in-memory list.
        assertNull(stored("spring-offer"));
        assertNull(HmMessageListManager.instance().getMessageById("spring-offer"));
    }

    @Test
    public void newTokenIsStoredAndUploadedAndANewerOneReplacesAnUploadStillWaiting() throws Exception {
        signIn();
        // With the network down, the token upload cannot run, so it is still waiting when the
        // second token arrives.
        offline();
        HmFirebaseMessagingService service = Robolectric.buildService(HmFirebaseMessagingService.class).create().get();

        service.onNewToken("fcm-token-1");
        service.onNewToken("fcm-token-2");

        // The preference holds the newest token at once, without waiting for the upload.
        assertEquals("fcm-token-2", HmApplication.prefs().getString(HmApplication.PREF_PUSH_ID_FCM, null));
        // The server ends with the second token once the network is back.
        HmHost.awaitWithNetwork("the uploaded token", () -> "fcm-token-2".equals(HmTestServer.server().backgroundArea.pushId(account)));
    }

    @Test
    public void widgetShowsTheUnreadCountAfterAnUpdate() throws Exception {
        signIn();
        // The widget starts from its layout at "0" before any refresh.
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(HmSmallAppWidgetProvider.class, R.layout.small_app_widget);
        assertEquals("0", widgetText(widget, R.id.widget_unread_count));
        voicemail("Call me back about the boiler");
        voicemail("Your parcel is at the depot");

        // the list refresh saves the unread count and calls HmApplication.updateAppWidget
        HmCoreService.getInstance().refreshMessageList(false);

        // The two unread voicemails show up as "2" after the refresh.
        HmHost.await("the widget's count", () -> "2".equals(widgetText(widget, R.id.widget_unread_count)));
        assertEquals("unread messages", widgetText(widget, R.id.widget_unread_label));
    }

    /**
     * Each push goes to a fresh service instance created through Robolectric's service lifecycle.
     */
    private void push(Map<String, String> data) {
        HmFirebaseMessagingService service = Robolectric.buildService(HmFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build());
    }

    /** The data of a new-message push as the app reads it. */
    private static Map<String, String> data(MessageArea.Message message) {
        // Numbers become strings because a push's data map holds only strings.
        Map<String, String> data = new HashMap<>();
        data.put("EventId", message.eventId);
        data.put("EventType", message.eventType);
        data.put("PhoneNumber", message.phoneNumber);
        data.put("DisplayPhoneNumber", message.displayPhoneNumber);
        data.put("EventTimestamp", String.valueOf(message.eventTimestamp));
        data.put("Duration", String.valueOf(message.duration));
        data.put("MessageText", message.messageText);
        return data;
    }

    /** The Room row of a message (Room refuses queries on the main thread). */
    private static HmXMLMessage stored(String eventId) {
        // A single-thread executor is made for each lookup and shut down in finally. get() blocks
        // until the query returns, and any failure is rethrown unchecked.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(() ->
                    HmDatabase.getInstance(ApplicationProvider.getApplicationContext()).messageDao().getMessagesById(eventId)).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            thread.shutdown();
        }
    }

    private boolean succeeded(String uniqueWork) {
        try {
            // Only the first WorkInfo is checked, and an empty list, meaning the work was never
            // enqueued, counts as not succeeded.
            List<WorkInfo> infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueWork).get(5, TimeUnit.SECONDS);
            return !infos.isEmpty() && infos.get(0).getState() == WorkInfo.State.SUCCEEDED;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static File audioFile(MessageArea.Message message) {
        // Audio is stored as the event id plus the manager's extension in the app's external
        // storage directory.
        return new File(HmApplication.getExternalStorageDir(), message.eventId + HmMessageListManager.MESSAGE_FILE_EXTENSION);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Notification awaitNotification() throws InterruptedException {
        HmHost.awaitWithNetwork("the notification", () -> !notifications().isEmpty());
        // The tests that use this seed one message, so the first notification is the one wanted.
        return notifications().get(0);
    }

    private String widgetText(int widget, int id) {
        // Robolectric inflates the widget's remote views into a real view, which is then searched
        // by id.
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The device's network is down: work that needs it waits. */
    private void offline() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Empty network capabilities and a DISCONNECTED legacy NetworkInfo are both set, so checks
        // through either API find no network.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

}
