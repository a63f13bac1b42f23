package com.obbero.messaging.android.webapi.messagelist;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.Response;

public class Hm2MessageListResource extends HmBaseResource {

    protected static final String LOG_TAG = "Hm2MessageListResource";

    private static final long serialVersionUID = 1L;

    protected static final String RESOURCE_PATH = "/api/messages";

    protected static final String PARAM_MESSAGE_COUNT = "max";

    protected static final String PARAM_OFFSET = "offset";

    protected static final String PARAM_ECC = "ecc";

    // Returns all messages to the subscriber up to a given count without dismissing transient indicators, such as unseen flags.
    public boolean refresh = true;

    // is this request triggered by polling rather than UI user initiated header or scroll update. This effects display of UI messages
    public boolean fromPoll = false;

    // the record offset to start from
    public int offset = 0;

    // the count of how many messages to request
    public int messageDisplayCount = 10;


    public Hm2MessageListResource() {
    	super();
    }

    /**
     * Returns url with request parameter query string
     */
    @Override
    protected String getGETUrlParameters() {
        // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale. With the defaults
        // and the preference unset this gives "max=10&offset=0&ecc=true".
        return String.format(Locale.ENGLISH, "%s=%d&%s=%d&%s=%s",
                PARAM_MESSAGE_COUNT, messageDisplayCount,
                PARAM_OFFSET, offset,
                PARAM_ECC, Boolean.toString(HmApplication.prefs().getBoolean(
                "pref_voicemail_missed_calls", true)));
    }

    /**
     * Helper for notifying the Observer List that a request has started
     */
    @Override
    protected void onGETQueued() {
    	// Must pair with the finishServiceActivity(200) calls in onGETPostExecute and
    	// onGETCancelled so started activity is always closed.
    	HmObserve.startServiceActivity(200);
    }

    /**
     * Process a success response, convert it to a HmXMLMessageList object and pass it to the
     * message list manager.
     */
    @Override
    protected void processGETSuccessResult(Response result) {

        String jsonMessageList;

        // read the JSON response body
        try {
            jsonMessageList = result.body().string();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read message list response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read message list response");
        }

        // Reached only if body().string() returns null; an empty string passes this check and
        // fails later in parsing.
        if (jsonMessageList == null) { // We should probably be more
            // particular about errors
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                    "Empty response returned for message list");
        }

        // Any failure in parsing, converting or updating, including a runtime error, is logged,
        // reported to Crashlytics and rethrown as a server error, so callers see a single failure
        // type.
        try {
            Hm2MessageList messageList = HmGsonFactory.instance().fromJson(jsonMessageList, Hm2MessageList.class);

            HmXMLMessageList xmlMessageList = convertToXmlMessageList(messageList);

            // The request offset is passed on so the manager can place this page within the list
            // it already holds.
            HmMessageListManager.instance().updateMessageList(xmlMessageList, fromPoll, offset);

        } catch (Throwable e) {
            Log.e(LOG_TAG, "Unable to process message list success response", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }

    }


    /**
     * Helper for reporting that the update has finished.
     */
    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(200);
    }

    /**
     * Helper for reporting that the request was cancelled.
     */
    @Override
    protected void onGETCancelled() {
    	HmObserve.finishServiceActivity(200);
    }

    /**
     * Indicate that the request has taken longer than X seconds and our messages over slow networks should therefore be switched on
     */
    @Override
    protected void onGETSlowConnectionTimeout() {
        // Sends update code 203, separate from the 200 used for start and finish.
        HmObserve.broadcastUpdate(203);
    }

    /**
     * Maps the JSON list to the HmXMLMessageList the manager expects. Count, AllCount and
     * UnreadCount come from the server as they are and are not reduced when deleted entries are
     * skipped.
     */
    protected HmXMLMessageList convertToXmlMessageList(Hm2MessageList messageList) {
        HmXMLMessageList xmlMessageList = new HmXMLMessageList();

        xmlMessageList.Count = messageList.Size;
        xmlMessageList.AllCount = messageList.AllCount;
        xmlMessageList.UnreadCount = messageList.UnreadCount;

        xmlMessageList.Messages = new ArrayList<HmXMLMessage>();

        // A body with no Messages array leaves this null, and the loop throws;
        // processGETSuccessResult turns that into a server error.
        for (Hm2MessageList.Message m : messageList.Messages) {

            // Deleted events are left out of the result entirely.
            if (m.Deleted) continue;

            HmXMLMessage xmlm = new HmXMLMessage();

            xmlm.Id = m.EventId;
            xmlm.DateMillis = m.EventTimestamp;
            xmlm.ContactTel = m.PhoneNumber;
            xmlm.DisplayContactTel = m.DisplayPhoneNumber;
            xmlm.Duration = m.Duration;
            // Read status becomes the int Status: true gives 1, false gives 0.
            xmlm.Status = m.ReadStatus ? 1 : 0;
            xmlm.MediaSize = m.FileSize;
            xmlm.Transcription = m.MessageText;
            // as the screens' lists read them: the type lists' SQL drops a null filter tag
            xmlm.FilterTag = m.FilterTag == null ? "" : m.FilterTag;
            xmlm.blocked = m.Blocked;

            // A null EventType throws here, since switching on a null String fails. Any unknown
            // type falls back to MESSAGE_TYPE; "CALL" maps to ECC_TYPE.
            switch (m.EventType) {
                case "MESSAGE":
                    xmlm.Type = HmXMLMessage.MESSAGE_TYPE;
                    break;
                case "CALL":
                    xmlm.Type = HmXMLMessage.ECC_TYPE;
                    break;
                case "IM":
                    xmlm.Type = HmXMLMessage.IM_TYPE;
                    break;
                default:
                    xmlm.Type = HmXMLMessage.MESSAGE_TYPE;
            }

            xmlMessageList.Messages.add(xmlm);
        }

        return xmlMessageList;
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

    @Override
    public boolean usesJSessionId() {
        return false;
    }

}
