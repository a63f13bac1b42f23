/*
 * Fetches and updates the user's personal details through the server's personal settings endpoint,
 * by overriding hooks that the shared web-API resource calls. A successful GET or POST body is
 * parsed with Gson into HmXMLPersonalSettings and broadcast whole through HmObserve, each under
 * its own update code. Each failure path broadcasts a separate code with no payload. The four
 * public fields must be set before a POST, because the form is built from them. Service activities
 * opened by the queued hooks are closed with the same code by the post-execute and cancelled
 * hooks.
 */
package com.obbero.messaging.android.webapi.settings.personal;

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

public class HmPersonalSettingsResource extends HmBaseResource {

    protected static final String PARAM_FIRST_NAME = "firstname";
    protected static final String PARAM_LAST_NAME = "surname";
    protected static final String PARAM_NETWORK_NAME = "network";
    protected static final String PARAM_CONTRACT_NAME = "contract";

    protected static final String RESOURCE_PATH = "/api/settings/personal";
    protected static final String LOG_TAG = "HmPersonalSettingsResource";

    /**
     * Inputs for the POST form only; GET results are broadcast and not stored in these fields.
     */
    public String firstName;
    public String lastName;
    public String networkContract;
    public String phoneNetwork;

    private static final long serialVersionUID = 1L;

    public HmPersonalSettingsResource() {

    }

    public HmPersonalSettingsResource(Method reference) {
        super(reference);
    }

    @Override
    protected Representation getPOSTRepresentation() {
        Form form = new Form();
        form.add(PARAM_FIRST_NAME, firstName);
        form.add(PARAM_LAST_NAME, lastName);
        // phoneNetwork maps to the network parameter and networkContract to contract, so
        // phoneNetwork "A" with networkContract "B" sends network=A and contract=B.
        form.add(PARAM_NETWORK_NAME, phoneNetwork);
        form.add(PARAM_CONTRACT_NAME, networkContract);

        return form.getWebRepresentation();
    }

    @Override
    protected void onGETQueued(Integer attempt) {
        // Unlike the POST hook, the GET hook receives the attempt number and passes it on with the
        // activity code.
        HmObserve.startServiceActivity(1403, attempt);
    }

    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(1403);
    }

    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(1403);
        // A cancelled GET also sends the same no-payload update as a GET error, so listeners
        // waiting for the details are told they did not arrive in either case.
        HmObserve.broadcastUpdate(1405);
    }

    @Override
    protected void onPOSTQueued() {
        HmObserve.startServiceActivity(1400);
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(1400);
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(1400);
    }

    @Override
    protected void processGETSuccesResult(Representation entity) {
        String xml = null;
        // A read failure or a null body becomes an internal-server-error ResourceException before
        // any broadcast.
        try {
            xml = entity.getText();
        } catch (IOException e) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read personal get settings response");
        }

        if (xml == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for personal settings");
        }

        // Any failure while parsing or broadcasting is logged with the raw body and rethrown as an
        // internal-server-error ResourceException.
        try {
            Gson gson = HmGsonFactory.instance();
            HmXMLPersonalSettings personal = gson.fromJson(xml, HmXMLPersonalSettings.class);
            HmObserve.broadcastUpdate(1404, personal);
        } catch (Throwable th) {
            Log.e(LOG_TAG, "Unable to process get personal settings success response [" + xml + "]", th);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
    }

    @Override
    protected void processGETErrorResult(String errorMessage) {
        HmObserve.broadcastUpdate(1405);
    }

    @Override
    protected void processPOSTSuccesResult(Representation entity) {
        // Uses the same read and parse steps as the GET success path and differs only in its
        // messages and update code; listeners receive the parsed server reply, not the fields that
        // were sent.
        String xml = null;
        try {
            xml = entity.getText();
        } catch (IOException e) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read personal set settings response");
        }

        if (xml == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for personal settings");
        }

        try {
            Gson gson = HmGsonFactory.instance();
            HmXMLPersonalSettings personal = gson.fromJson(xml, HmXMLPersonalSettings.class);
            HmObserve.broadcastUpdate(1401, personal);
        } catch (Throwable th) {
            Log.e(LOG_TAG, "Unable to process set personal settings success response [" + xml + "]", th);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        }
    }

    @Override
    protected void processPOSTErrorResult(String errorMessage) {
        HmObserve.broadcastUpdate(1402);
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
