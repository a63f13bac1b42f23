/*
 * Reads and writes the voicemail-SMS notification flag through the server's notification settings
 * endpoint, by overriding hooks that the shared web-API resource calls. A GET body is parsed with
 * Gson and the flag is broadcast through HmObserve as a boolean. A POST sends the public
 * smsEnabled field as a one-field form, so callers set it before the POST runs. Each queued hook
 * opens a service activity that the post-execute and cancelled hooks close with the same code.
 */
package com.obbero.messaging.android.webapi.settings.notification;

import com.google.gson.Gson;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.IOException;

import org.restlet.data.Form;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmNotificationSetingsResource extends HmBaseResource {

    protected static final String PARAM_SMS_VOICE = "newVoicemailSMSEnabled";
    protected static final String RESOURCE_PATH = "/api/2/settings/notification";
    protected static final String VALUE_SMS_ENABLED = "1";
    protected static final String VALUE_SMS_DISABLED = "0";
    private static final long serialVersionUID = 1L;
    protected static final String LOG_TAG = "HmMessageListResource";

    /**
     * Value the POST sends; a failed POST also uses it to broadcast the earlier state.
     */
    public boolean smsEnabled = false;

    public HmNotificationSetingsResource() {

    }

    public HmNotificationSetingsResource(Method reference) {
        super(reference);
    }

    @Override
    protected void onGETQueued() {
        HmObserve.startServiceActivity(1800);
    }

    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(1800);
    }

    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(1800);
    }

    @Override
    protected void onPOSTQueued() {
        HmObserve.startServiceActivity(1803);
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(1803);
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(1803);
    }

    @Override
    protected void processGETSuccesResult(Representation entity) {
        String xml = null;
        // A read failure or a null body becomes an internal-server-error ResourceException, so
        // nothing is broadcast.
        try {
            xml = entity.getText();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Unable to read sms settings response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read sms settings response");
        }

        if (xml == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for sms settings");
        }

        // Any failure while parsing or broadcasting, including a null parse result, is logged with
        // the raw body and rethrown as an internal-server-error ResourceException.
        try {
            Gson gson = HmGsonFactory.instance();
            HmXMLNotificationSettings smsSettigns = gson.fromJson(xml, HmXMLNotificationSettings.class);
            // Only 1 counts as enabled: a body with 1 broadcasts true, while 0 or any other number
            // broadcasts false.
            HmObserve.broadcastUpdate(1801, smsSettigns.NewVoicemailSMSEnabled == 1);
        } catch (Throwable th) {
            Log.e(LOG_TAG, "Unable to process sms settings success response [" + xml + "]", th);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
    }

    @Override
    protected Representation getPOSTRepresentation() {
        Form form = new Form(1);
        // smsEnabled true sends newVoicemailSMSEnabled=1, and false sends
        // newVoicemailSMSEnabled=0.
        form.add(PARAM_SMS_VOICE, smsEnabled ? VALUE_SMS_ENABLED : VALUE_SMS_DISABLED);
        return form.getWebRepresentation();
    }

    @Override
    protected void processPOSTSuccesResult(Representation entity) {
        //do nothing at the moment
    }

    @Override
    protected void processPOSTErrorResult(String errorMessage) {
        // Broadcasts the opposite of the value that was sent, on the same update code as the GET
        // result, so listeners fall back: a failed attempt to enable broadcasts false.
        HmObserve.broadcastUpdate(1801, !smsEnabled);
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }
}
