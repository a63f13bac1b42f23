/*
 * Drives requests to the CLI greeting endpoint. Callers set the public fields on one mutable
 * instance before queueing it. GET only passes the response to the settings handler. POST deletes
 * a CLI greeting, or creates or edits one, depending on which id fields are set. Every lifecycle
 * hook reports through HmObserve, using actionId, eventSuccessId and eventFailedId when they are
 * non-zero and otherwise falling back to fixed ids chosen per method.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Hm2CLIGreetingResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;

    private static final String TAG = "Hm2CLIGreetingResource";

    private static final String PARAM_PHONE_NUMBER = "phonenumber";
    private static final String PARAM_CLI_GREETING_UID = "cligreetinguid";
    private static final String PARAM_GREETING_UID = "greetinguid";

    private static String RESOURCE_PATH = "/api/cligreeting";
    private static String RESOURCE_PATH_DELETE = "/api/cligreeting/delete";

    /**
     * Zero means unset, and each hook then uses its method's default id. actionId must not change
     * between queueing and completion, because the finish hooks read it again and would otherwise
     * close a different id than the one started.
     */
    public int actionId = 0;
    public int eventSuccessId = 0;
    public int eventFailedId = 0;

    /**
     * Null fields are left out of the create/edit form. A non-null deleteCliGreetingId takes
     * priority over all of them and also switches the endpoint.
     */
    public String phoneNumber = null;
    public String greetingId = null;
    public String editCliGreetingId = null;
    public String deleteCliGreetingId = null;


    /**
     * Constructor. Calls super constructor with the given request method.
     */
    public Hm2CLIGreetingResource(Method method) {
        super(method);
    }

    @Override
    public String getResourcePath() {
        // Example: deleteCliGreetingId "7" selects /api/cligreeting/delete. With it null, every
        // GET and POST goes to /api/cligreeting.
        if (this.deleteCliGreetingId != null) {
            return Hm2CLIGreetingResource.RESOURCE_PATH_DELETE;
        }
        return Hm2CLIGreetingResource.RESOURCE_PATH;
    }

    @Override
    protected String getFullGETRequestURL() {
        return super.getFullGETRequestURL();
    }

    @Override
    protected void onGETQueued() {
        // Paired with onGETCancelled and onGETPostExecute, which finish the same id, so the
        // activity is closed on either ending.
        if (this.actionId != 0) {
            HmObserve.startServiceActivity(this.actionId);
        } else {
            HmObserve.startServiceActivity(2300);
        }
    }

    @Override
    protected void onGETCancelled() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void onGETPostExecute() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(2300);
        }
    }

    @Override
    protected void processGETSuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2SettingsHandler.instance().handleResponse(result);

        // Broadcasts only after handleResponse returns, so an exception thrown there skips the
        // success broadcast.
        if (this.eventSuccessId != 0) {
            HmObserve.broadcastUpdate(this.eventSuccessId);
        } else {
            HmObserve.broadcastUpdate(2301);
        }
    }
    @Override
    protected void processGETErrorResult(String errorResult) {
        if (this.eventFailedId != 0) {
            HmObserve.broadcastUpdate(this.eventFailedId);
        } else {
            HmObserve.broadcastUpdate(2302);
        }
    }

    @Override
    protected void onPOSTQueued() {
        if (this.actionId != 0) {
            HmObserve.startServiceActivity(this.actionId);
        } else {
            HmObserve.startServiceActivity(9108);
        }
    }
    @Override
    protected void onPOSTPostExecute() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(9108);
        }
    }

    @Override
    protected void onPOSTCancelled() {
        if (this.actionId != 0) {
            HmObserve.finishServiceActivity(this.actionId);
        } else {
            HmObserve.finishServiceActivity(9108);
        }
    }
    @Override
    protected void processPOSTErrorResult(String errorResult) {
        if (this.eventFailedId != 0) {
            HmObserve.broadcastUpdate(this.eventFailedId);
        } else {
            HmObserve.broadcastUpdate(9110);
        }
    }

    @Override
    protected void processPOSTSuccessResult(Response result) {
        // Reads the returned the body out of the result
        // and handling the returned Json object.
        Hm2SettingsHandler.instance().handleResponse(result);

        // For an edit, the broadcast carries the greeting looked up by editCliGreetingId after the
        // response is handled. Creation and deletion broadcast no payload.
        if (this.editCliGreetingId != null) {
            HmGreeting greeting = HmGreetingRepository.instance().getGreetingByUid(this.editCliGreetingId);

            if (this.eventSuccessId != 0) {
                HmObserve.broadcastUpdate(this.eventSuccessId, greeting);
            } else {
                HmObserve.broadcastUpdate(9108, greeting);
            }
        } else {
            if (this.eventSuccessId != 0) {
                HmObserve.broadcastUpdate(this.eventSuccessId);
            } else {
                HmObserve.broadcastUpdate(9108);
            }
        }
    }

    @Override
    protected RequestBody getPOSTRequestBody() {
        // The delete form holds only cligreetinguid. The edit branch sends that same key, so only
        // the path chosen by getResourcePath tells the two apart.
        if (deleteCliGreetingId != null) {
            FormBody.Builder bodyBuilder =
                    new FormBody.Builder();
            bodyBuilder.add(Hm2CLIGreetingResource.PARAM_CLI_GREETING_UID, deleteCliGreetingId);
            return bodyBuilder.build();
        } else {
            FormBody.Builder bodyBuilder =
                    new FormBody.Builder();
            // Example: phoneNumber "123" and greetingId "g" with no edit id give
            // phonenumber=123&greetinguid=g.
            if (this.phoneNumber != null)
                bodyBuilder.add(Hm2CLIGreetingResource.PARAM_PHONE_NUMBER, this.phoneNumber);

            if (this.greetingId != null)
                bodyBuilder.add(Hm2CLIGreetingResource.PARAM_GREETING_UID, this.greetingId);

            if (this.editCliGreetingId != null)
                bodyBuilder.add(Hm2CLIGreetingResource.PARAM_CLI_GREETING_UID, this.editCliGreetingId);

            return bodyBuilder.build();
        }
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public boolean usesJSessionId() {
        return false;
    }
}
