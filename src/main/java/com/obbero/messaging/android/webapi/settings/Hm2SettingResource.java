/*
 * Sends one settings request, either a read or an update, depending on the Method passed to the
 * constructor. Each queue, cancel and post-execute hook starts or finishes a service activity
 * under actionId, falling back to 2300 for GET and 2303 for POST when it is zero. Each result hook
 * broadcasts eventSuccessId or eventFailedId in the same way, with per-method defaults. The caller
 * sets these ids and any setting fields before the request runs, since every hook reads the fields
 * at call time.
 */
package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2Error;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reads (GET) or updates (POST) the account settings; only fields that are set are sent.
 */
public class Hm2SettingResource extends HmBaseResource
{
    /**
     * Zero means use the per-method default id. Queued and finished hooks both read this field, so
     * changing it mid-request would start one activity and finish another.
     */
    public int actionId = 0;
    /**
     * Zero selects 2301 after a GET and 2304 after a POST.
     */
    public int eventSuccessId = 0;
    /**
     * Zero selects 2302 after a GET and 2305 after a POST.
     */
    public int eventFailedId = 0;

    /**
     * Boxed types let null mean "leave out of the POST body", which is distinct from sending false
     * or an empty string.
     */
    public Boolean smsEnabled = null;
    public Boolean eccEnabled = null;
    public String timezone = null;
    public String firstName = null;
    public String lastName = null;
    public String phoneNumber = null;
    public String phoneNetwork = null;
    public String networkContract = null;
    public Boolean accessVoice = null;
    public Boolean accessEnforcePIN = null;
    public Boolean accessLogActivity = null;
    public String emailAddress = null;
    public Boolean copyToEmail = null;
    public Boolean scribeEnabled = null;
    public Boolean scribePreviewEnabled = null;
    public String defaultGreetingId = null;

    private static final long serialVersionUID = 1L;
    private static String RESOURCE_PATH = "/api/settings";
    private static final String PARAM_SMS = "smsenabled";
    private static final String PARAM_ECC = "eccenabled";
    private static final String PARAM_TIMEZONE = "timezone";
    private static final String PARAM_FIRST_NAME = "firstname";
    private static final String PARAM_LAST_NAME = "lastname";
    private static final String PARAM_PHONE_NUMBER = "phonenumber";
    /**
     * Several wire names differ from the field names: phoneNetwork goes out as "simoperator",
     * accessEnforcePIN as "pinenabled", and the scribe fields as "transcription" keys.
     */
    private static final String PARAM_NETWORK_NAME = "simoperator";
    private static final String PARAM_CONTRACT_NAME = "contract";
    private static final String PARAM_VOICE_RETRIEVE = "voiceretrieve";
    private static final String PARAM_FORCE_PIN_ENTRY = "pinenabled";
    private static final String PARAM_LOG_ACTIVITY = "logactivity";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_COPY_TO_EMAIL = "copytoemail";
    private static final String PARAM_SCRIBE_ENABLED = "transcription";
    private static final String PARAM_SCRIBE_PREVIEW_ENABLED = "transcriptionpreview";
    private static final String PARAM_DEFAULT_GREETING_ID = "defaultgreetingid";

    /**
     * The method is only handed to the base class, and the class overrides both the GET and the
     * POST hooks.
     */
    public Hm2SettingResource(Method method)
    {
        super(method);
    }

    /**
     * This is the path for the resource on the server.
     *
     * @return the resource path as a String
     */
    @Override public String getResourcePath()
    {
        return RESOURCE_PATH;
    }

    @Override protected void onGETQueued()
    {
        // Example: with actionId left at 0, a GET starts activity 2300, and onGETCancelled or
        // onGETPostExecute later finishes 2300.
        if (0 != actionId)
        {
            HmObserve.startServiceActivity(actionId);
        }
        else
        {
            HmObserve.startServiceActivity(2300);
        }
    }

    @Override protected void onGETCancelled()
    {
        if (0 != actionId)
        {
            HmObserve.finishServiceActivity(actionId);
        }
        else
        {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override protected void onGETPostExecute()
    {
        if (0 != actionId)
        {
            HmObserve.finishServiceActivity(actionId);
        }
        else
        {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override protected void processGETSuccessResult(Response result)
    {
        // The response goes to the shared handler before any event is broadcast, so the handler
        // already has it when the event goes out.
        Hm2SettingsHandler.instance().handleResponse(result);
        if (0 != eventSuccessId)
        {
            HmObserve.broadcastUpdate(eventSuccessId);
        }
        else
        {
            HmObserve.broadcastUpdate(2301);
        }
    }

    @Override protected void processGETErrorResult(String errorResult)
    {
        // The error text is not read on GET, so listeners get only the event id with no detail.
        if (0 != eventFailedId)
        {
            HmObserve.broadcastUpdate(eventFailedId);
        }
        else
        {
            HmObserve.broadcastUpdate(2302);
        }
    }

    @Override protected void onPOSTQueued()
    {
        if (0 != actionId)
        {
            HmObserve.startServiceActivity(actionId);
        }
        else
        {
            HmObserve.startServiceActivity(2303);
        }
    }

    @Override protected void onPOSTPostExecute()
    {
        if (0 != actionId)
        {
            HmObserve.finishServiceActivity(actionId);
        }
        else
        {
            HmObserve.finishServiceActivity(2303);
        }
    }

    @Override protected void onPOSTCancelled()
    {
        if (0 != actionId)
        {
            HmObserve.finishServiceActivity(actionId);
        }
        else
        {
            HmObserve.finishServiceActivity(2303);
        }
    }

    /**
     * @return a FormBody object that will be set as the content of the HTTP request message.
     */
    @Override protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();
        // Example: with only smsEnabled=false and emailAddress set, the body holds just
        // "smsenabled=false" and "email". Booleans are sent as "true" or "false". If every field
        // is null, the form is empty.
        if (null != smsEnabled)
        {
            builder.add(PARAM_SMS, smsEnabled.toString());
        }
        if (null != eccEnabled)
        {
            builder.add(PARAM_ECC, eccEnabled.toString());
        }
        if (null != timezone)
        {
            builder.add(PARAM_TIMEZONE, timezone);
        }
        if (null != firstName)
        {
            builder.add(PARAM_FIRST_NAME, firstName);
        }
        if (null != lastName)
        {
            builder.add(PARAM_LAST_NAME, lastName);
        }
        if (null != phoneNumber)
        {
            builder.add(PARAM_PHONE_NUMBER, phoneNumber);
        }
        if (null != phoneNetwork)
        {
            builder.add(PARAM_NETWORK_NAME, phoneNetwork);
        }
        if (null != networkContract)
        {
            builder.add(PARAM_CONTRACT_NAME, networkContract);
        }
        if (null != accessVoice)
        {
            builder.add(PARAM_VOICE_RETRIEVE, accessVoice.toString());
        }
        if (null != accessEnforcePIN)
        {
            builder.add(PARAM_FORCE_PIN_ENTRY, accessEnforcePIN.toString());
        }
        if (null != accessLogActivity)
        {
            builder.add(PARAM_LOG_ACTIVITY, accessLogActivity.toString());
        }
        if (null != emailAddress)
        {
            builder.add(PARAM_EMAIL, emailAddress);
        }
        if (null != copyToEmail)
        {
            builder.add(PARAM_COPY_TO_EMAIL, copyToEmail.toString());
        }
        if (null != scribeEnabled)
        {
            builder.add(PARAM_SCRIBE_ENABLED, scribeEnabled.toString());
        }
        if (null != scribePreviewEnabled)
        {
            builder.add(PARAM_SCRIBE_PREVIEW_ENABLED, scribePreviewEnabled.toString());
        }
        if (null != defaultGreetingId)
        {
            builder.add(PARAM_DEFAULT_GREETING_ID, defaultGreetingId);
        }

        return builder.build();
    }

    @Override protected void processPOSTErrorResult(String errorResult)
    {
        // A null result means the error text could not be turned into an Hm2Error, so the event is
        // sent without a payload.
        Hm2Error prototype = Hm2Error.errorFromResultString(errorResult);
        if (null == prototype)
        {
            if (0 != eventFailedId)
            {
                HmObserve.broadcastUpdate(eventFailedId);
            }
            else
            {
                HmObserve.broadcastUpdate(2305);
            }
            return;
        }

        // NB: We don't do classification here, only pass on the prototype...
        if (0 != eventFailedId)
        {
            // The parsed Hm2Error goes out unchanged as the event payload.
            HmObserve.broadcastUpdate(eventFailedId, prototype);
        }
        else
        {
            HmObserve.broadcastUpdate(2305, prototype);
        }
    }

    @Override protected void processPOSTSuccessResult(Response result)
    {
        // As on GET, the shared handler gets the response before the event is broadcast.
        Hm2SettingsHandler.instance().handleResponse(result);
        if (0 != eventSuccessId)
        {
            // The e-mail update event carries the new address along
            if (2104 == eventSuccessId && null != emailAddress)
            {
                // Example: eventSuccessId 2104 with emailAddress set sends the address this
                // request submitted. The same id with emailAddress null falls to the plain
                // broadcast below.
                HmObserve.broadcastUpdate(eventSuccessId, emailAddress);
            }
            else
            {
                HmObserve.broadcastUpdate(eventSuccessId);
            }
        }
        else
        {
            // The default success event never carries the address, even when emailAddress was
            // sent.
            HmObserve.broadcastUpdate(2304);
        }
    }

    /**
     * Settings requests report no need for authentication or a JSESSIONID and accept JSON,
     * whichever method is used.
     */
    @Override public boolean requiresAuthentication()
    {
        return false;
    }

    @Override public boolean usesJSessionId()
    {
        return false;
    }

    @Override public boolean acceptsJSON()
    {
        return true;
    }
}
