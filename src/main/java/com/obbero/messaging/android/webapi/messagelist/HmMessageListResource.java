package com.obbero.messaging.android.webapi.messagelist;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmMessageListManager;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import okhttp3.Response;

@Deprecated
public class HmMessageListResource extends HmBaseResource {

    protected static final String LOG_TAG = "HmMessageListResource";

    private static final long serialVersionUID = 1L;

    protected static final String RESOURCE_PATH = "/api/messages";

    protected static final String PARAM_MESSAGE_COUNT = "count";

    protected static final String PARAM_REFRESH = "refresh";

    protected static final String PARAM_ECC = "ecc";

    // Returns all messages to the subscriber up to a given count without dismissing transient indicators, such as unseen flags.
    public boolean refresh = true;

    // is this request triggered by polling rather than UI user initiated header or scroll update. This effects display of UI messages
    public boolean fromPoll = false;

    // the count of how many messages to request
    public int messageDisplayCount = 10;

    public HmMessageListResource() {
    	super();
    }

    /**
     * Returns url with request parameter query string
     */
    @Override
    protected String getGETUrlParameters() {
        // Unlike the newer resource, ecc is sent as 1/0 rather than true/false, and no offset is
        // sent.
        return PARAM_MESSAGE_COUNT + "=" + messageDisplayCount + "&" +
                PARAM_ECC + "=" + (HmApplication.prefs().getBoolean("pref_voicemail_missed_calls", true) ? 1 : 0) + "&" +
                PARAM_REFRESH + "=" + (refresh ? 1 : 0);
    }

    /**
     * Helper for notifying the Observer List that a request has started
     */
    @Override
    protected void onGETQueued() {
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
    	} catch (Exception e) {
    		Log.e(LOG_TAG, "Unable to read message list response", e);
    		throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                                        "Unable to read message list response");
        }

        // Only a null body gets here; an empty string goes on to the parser.
        if (jsonMessageList == null) { // We should probably be more
                                       // particular about errors
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                    "Empty XML returned for message list");
        }

        try {
            // Here the JSON is read straight into HmXMLMessageList, so its field names must match
            // the response keys.
            HmXMLMessageList messageList = HmGsonFactory.instance().fromJson(jsonMessageList, HmXMLMessageList.class);

            // Offset is always 0 because this request has no paging.
            HmMessageListManager.instance().updateMessageList(messageList, fromPoll, 0);

        } catch (Throwable e) {
            Log.e(LOG_TAG, "Unable to process message list success response", e);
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
        HmObserve.broadcastUpdate(203);
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

}
