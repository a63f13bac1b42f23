/*
 * Sends and fetches the user's email settings against the /api2/settings/email endpoint and copies
 * the server's answer into shared preferences. A POST body is built from whichever of the two
 * public fields are non-null. GET and POST share one response parser, processResult, which writes
 * the address, verified flag and copy flag to preferences before the matching success broadcast is
 * sent. Each request kind brackets itself with a start/finish service activity pair under its own
 * code, 2100 for GET and 2103 for POST, and reports its outcome through separate success and error
 * codes.
 */
package com.obbero.messaging.android.webapi.settings.email;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.Form;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmEmailSettingsResource extends HmBaseResource {

    /** Class constants */
    protected static final String LOG_TAG = "HmEmailSettingsResource";

    // Resource path and parameter settings
    protected static final String RESOURCE_PATH = "/api2/settings/email";
    /**
     * Form field names for the POST body; the server's JSON response spells the same settings with
     * the different keys below.
     */
    protected static final String PARAM_EMAIL = "email";
    protected static final String PARAM_COPY = "copy";

    // JSON descriptions
    protected static final String JSON_EMAIL = "EmailAddress";
    protected static final String JSON_VERIFIED = "Verified";
    protected static final String JSON_COPY = "CopyToEmail";

    // Special error code
    protected static final String SYNCHED_ERROR = "UserIsSynched";

    /** Class fields */
    private static final long serialVersionUID = 1L;
    /**
     * Values for the next POST, where null means the field is left out of the form; emailAddress
     * is also the payload of the POST success broadcast.
     */
    public Boolean copyToEmail;
    public String emailAddress;

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#acceptsJSON()
     */
    @Override
    public boolean acceptsJSON() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getResourcePath()
     */
    @Override
    public String getResourcePath() {
        return HmEmailSettingsResource.RESOURCE_PATH;
    }

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#requiresAuthentication()
     */
    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getPOSTRepresentation()
     */
    @Override
    protected Representation getPOSTRepresentation() {

        // Construct parameters for email update
        Form params = new Form();
        if (this.emailAddress != null) {
            params.add(HmEmailSettingsResource.PARAM_EMAIL, this.emailAddress);
        }
        if (this.copyToEmail != null) {
            // Boolean.toString yields the literal "true" or "false".
            params.add(HmEmailSettingsResource.PARAM_COPY, this.copyToEmail.toString());
        }

        return params.getWebRepresentation();
    }

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onGETQueued(java.lang.Integer)
     */
    @Override
    protected void onGETQueued(Integer count) {
        // The count argument is not used; activity 2100 started here is finished by both
        // onGETPostExecute and onGETCancelled, so it is closed however the GET ends.
        HmObserve.startServiceActivity(2100);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onGETPostExecute
     * ()
     */
    @Override
    protected void onGETPostExecute() {
        HmObserve.finishServiceActivity(2100);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onGETCancelled()
     */
    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(2100);
    }

    /* (non-Javadoc)
     * @see com.obbero.messaging.android.webapi.HmBaseResource#onPOSTQueued()
     */
    @Override
    protected void onPOSTQueued() {
        // Activity 2103 is finished by both onPOSTPostExecute and onPOSTCancelled.
        HmObserve.startServiceActivity(2103);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onPOSTPostExecute
     * ()
     */
    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(2103);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onPOSTCancelled()
     */
    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(2103);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#processGETSuccesResult
     * (org.restlet.representation.Representation)
     */
    @Override
    protected void processGETSuccesResult(Representation response) {
        // Preferences are written before 2101 is broadcast, so a listener reacting to it reads the
        // new values; if processResult throws, no broadcast is sent.
        this.processResult(response);
        HmObserve.broadcastUpdate(2101);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#processGETErrorResult
     * (java.lang.String)
     */
    @Override
    protected void processGETErrorResult(String errorText) {
        HmObserve.broadcastUpdate(2102);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#processPOSTSuccesResult
     * (org.restlet.representation.Representation)
     */
    @Override
    protected void processPOSTSuccesResult(Representation response) {
        this.processResult(response);
        // The broadcast carries this resource's own field, the address that was sent, not the one
        // just read from the response; if only copyToEmail was posted, it is null.
        HmObserve.broadcastUpdate(2104, this.emailAddress);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#processPOSTErrorResult
     * (java.lang.String)
     */
    @Override
    protected void processPOSTErrorResult(String errorText) {
        // A null errorText takes the plain branch; text containing UserIsSynched, e.g. "Error:
        // UserIsSynched", sends 2105 with the extra arguments 1, 1 and null, and any other text
        // sends 2105 alone.
        if (errorText != null && errorText.contains(HmEmailSettingsResource.SYNCHED_ERROR)) {
            HmObserve.broadcastUpdate(2105, 1, 1, null);
        } else {
            HmObserve.broadcastUpdate(2105);
        }
    }

    /**
     * Stores the email settings from the server response in the preferences.
     *
     * @param response the server response
     */
    private void processResult(Representation response) {

        String result;
        try {
            // A read failure, a null body or a media type other than application/json each end in
            // a ResourceException with status 500 before any preference is touched.
            result = response.getText();
        } catch (IOException e) {
            Log.e(HmEmailSettingsResource.LOG_TAG, "Unable to read product list response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                "Unable to read message list response");
        }

        // Basic response check
        if (result == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                "Empty response returned for product list");
        }

        // Check response content type
        if (!response.getMediaType().equals(MediaType.APPLICATION_JSON)) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                "Wrong media type returned from server");
        }

        // Get preference object editor
        SharedPreferences prefs = HmApplication.prefs();
        SharedPreferences.Editor editor = prefs.edit();

        // All three keys are required; a missing or mistyped key throws JSONException, which is
        // reported as status 422.
        try {

            // Convert contents to JSON
            JSONObject jsonResponse = new JSONObject(result);

            // Update the preferences with returned settings
            editor.putString("pref_email_address",
                jsonResponse.getString(HmEmailSettingsResource.JSON_EMAIL));
            editor.putBoolean("pref_email_verified",
                jsonResponse.getBoolean(HmEmailSettingsResource.JSON_VERIFIED));
            editor.putBoolean("pref_copy_to_email",
                jsonResponse.getBoolean(HmEmailSettingsResource.JSON_COPY));
        } catch (JSONException e) {
            throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY,
                "Unable to JSON parse response");
        } catch (Throwable e) {
            String errorText = "Unable to email settings success response [" + result + "]";
            Log.e(HmEmailSettingsResource.LOG_TAG, errorText, e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        } finally {
            // apply runs even when parsing fails, so values put before the failure are still
            // committed: if "Verified" is missing, the new email address is stored while the
            // verified and copy flags keep their old values.
            editor.apply();
        }
    }
}
