/*
 * Fetches the full settings document from /api2/settings with a GET and spreads it into shared
 * preferences, one section at a time. processResult reads and checks the body, parses it once,
 * then handles the notifications, personal, divert, transcription, general, email and security
 * sections in that order. Each section is skipped when its key is absent and has its own
 * JSONException catch, so a malformed section does not stop the sections after it. All sections
 * write through one shared editor, which the finally block applies once more at the end. After
 * reading a section, processResult broadcasts an update under that section's own code, and the
 * whole GET then ends with 2301 on success or 2302 on error.
 */
package com.obbero.messaging.android.webapi.settings.get;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.settings.access.HmAccessSettings;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.data.MediaType;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

/**
 * A class for handling ObbeRo web service access to Get Settings API
 *
 */
public class HmGetSettingsResource extends HmBaseResource {

    /** Class constants */
    protected static final String LOG_TAG = "HmGetSettingsResource";

    // Resource path and parameter settings
    protected static final String RESOURCE_PATH = "/api2/settings";

    protected static final String URL_PARAMS = "";

    // JSON descriptions
    protected static final String JSON_NOTIFICATIONS = "Notifications";
    /**
     * Key inside the Notifications object; its boolean is stored as pref_sms_notifications and
     * sent with broadcast 1801.
     */
    protected static final String JSON_NOTIFICATION_VOICE = "NewVoicemailSMSEnabled";

    public static final String JSON_SECURITY = "Security";
    public static final String JSON_VOICE_RETRIEVE_ENABLED = "VoiceRetrieve";
    public static final String JSON_WEB_ACCESS = "WebAccess";
    public static final String JSON_FORCE_PIN = "VoiceForcePINEntry";
    public static final String JSON_LOG_ACTIVIY = "LogAccountActivity";

    /**
     * Inside the Divert object, Mailbox and Reactivate are read unconditionally and DivertAll only
     * when present.
     */
    public static final String JSON_DIVERT = "Divert";
    public static final String JSON_MAILBOX = "Mailbox";
    public static final String JSON_DIVERT_ALL = "DivertAll";
    public static final String JSON_REACTIVATE = "Reactivate";

    protected static final String JSON_PERSONAL = "Personal";
    protected static final String JSON_PERSONAL_FIRSTNAME = "FirstName";
    protected static final String JSON_PERSONAL_SURNAME = "Surname";
    protected static final String JSON_PERSONAL_PHONE = "PhoneNumber";
    protected static final String JSON_PERSONAL_NETWORK = "Network";
    protected static final String JSON_PERSONAL_NETWORK_VALUE = "NetworkValue";
    protected static final String JSON_PERSONAL_CONTRACT = "Contract";

    protected static final String JSON_TRANSCRIPTION = "Transcription";
    public static final String JSON_TRANSCRIPTION_ENABLED = "Enabled";
    public static final String JSON_TRANSCRIPTION_PREVIEW_ENABLED = "PreviewEnabled";

    protected static final String JSON_GENERAL = "General";
    protected static final String JSON_GENERAL_ECC_ENABLED = "ECCEnabled";
    protected static final String JSON_GENERAL_HOME_TIMEZONE = "HomeTimezone";

    protected static final String JSON_EMAIL = "Email";
    protected static final String JSON_EMAIL_ADDRESS = "EmailAddress";
    protected static final String JSON_EMAIL_VERIFIED = "Verified";
    protected static final String JSON_EMAIL_COPY = "CopyToEmail";

    protected static final String JSON_GREETINGS = "Greetings";
    protected static final String JSON_GREETINGS_PLAY = "PlayInAnswerService";
    protected static final String JSON_GREETINGS_TYPE = "Type";
    protected static final String JSON_GREETINGS_UPDATED = "UpdatedTimestamp";

    /** Class fields */
    private static final long serialVersionUID = 1L;

    /*
     * (non-Javadoc)
     *
     * @see com.obbero.messaging.android.webapi.HmBaseResource#acceptsJSON()
     */
    @Override
    public boolean acceptsJSON() {
        return true;
    }

    /**
     * @return the request parameter string, which is always empty
     */
    @Override
    protected String getGETUrlParameters() {

        // Return parameters
        return URL_PARAMS;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.obbero.messaging.android.webapi.HmBaseResource#getResourcePath()
     */
    @Override
    public String getResourcePath() {
        return HmGetSettingsResource.RESOURCE_PATH;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#requiresAuthentication()
     */
    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onGETQueued(java.lang.Integer)
     */
    @Override
    protected void onGETQueued(Integer count) {
        // The count argument is ignored; activity 2300 started here is finished by both
        // onGETPostExecute and onGETCancelled, so it is closed however the request ends.
        HmObserve.startServiceActivity(2300);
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
        HmObserve.finishServiceActivity(2300);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbero.messaging.android.webapi.HmBaseResource#onGETCancelled()
     */
    @Override
    protected void onGETCancelled() {
        HmObserve.finishServiceActivity(2300);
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
        // processResult sends its per-section broadcasts as it goes, so they arrive before 2301;
        // if it throws partway, 2301 is not sent, but sections handled earlier have already
        // broadcast.
        this.processResult(response);
        HmObserve.broadcastUpdate(2301);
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
        HmObserve.broadcastUpdate(2302);
    }

    /**
     * Stores the settings groups found in the server response in the
     * preferences and broadcasts an update for each of them.
     *
     * @param response the server response
     */
    private void processResult(Representation response) {

        String result;
        try {
            // A read failure, a null body or a media type other than application/json each abort
            // with status 500 before the editor is created.
            result = response.getText();
        } catch (IOException e) {
            Log.e(HmGetSettingsResource.LOG_TAG, "Unable to read settings response", e);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read settings response");
        }

        // Basic response check
        if (result == null) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                "Empty response returned for settings");
        }

        // Check response content type
        if (!response.getMediaType().equals(MediaType.APPLICATION_JSON)) {
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL,
                "Wrong media type returned from server");
        }

        SharedPreferences prefs = HmApplication.prefs();
        // One editor serves every section below, so a value put by one section is committed by the
        // next apply call, whichever section makes it.
        SharedPreferences.Editor editor = prefs.edit();

        try {

            // Convert contents to JSON
            JSONObject jsonResponse = new JSONObject(result);

            // Notification settings
            try {
                // Each section follows this pattern: has() skips an absent section silently, while
                // a present section with a missing or mistyped key throws into its empty catch,
                // which skips the rest of that section, its broadcast included.
                if (jsonResponse.has(JSON_NOTIFICATIONS)) {
                    boolean enableNotifcations = jsonResponse.getJSONObject(JSON_NOTIFICATIONS)
                        .getBoolean(JSON_NOTIFICATION_VOICE);
                    editor.putBoolean("pref_sms_notifications", enableNotifcations);
                    editor.apply();
                    HmObserve.broadcastUpdate(1801, enableNotifcations);
                }
            } catch (JSONException e) {
            }

            // Account Personal settings
            try {
                if (jsonResponse.has(JSON_PERSONAL)) {
                    JSONObject personalSettings = jsonResponse.getJSONObject(JSON_PERSONAL);
                    // All six strings are required; if, say, Contract is missing, the first five
                    // are already on the shared editor and are committed by a later apply or the
                    // finally block, but 1404 is not broadcast.
                    editor.putString("pref_first_name", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_FIRSTNAME));
                    editor.putString("pref_last_name", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_SURNAME));
                    editor.putString("pref_user_phonenumber", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_PHONE));
                    editor.putString("pref_network_label", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_NETWORK));
                    editor.putString("pref_network_value", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_NETWORK_VALUE));
                    editor.putString("pref_contract", personalSettings
                        .getString(HmGetSettingsResource.JSON_PERSONAL_CONTRACT));
                    editor.apply();
                    HmObserve.broadcastUpdate(1404);
                }
            } catch (JSONException e) {
            }

            // Divert settings
            try {
                if (jsonResponse.has(JSON_DIVERT)) {
                    JSONObject divertSettings = jsonResponse.getJSONObject(JSON_DIVERT);
                    editor.putString("pref_mailbox",
                        divertSettings.getString(HmGetSettingsResource.JSON_MAILBOX));

                    // When DivertAll is absent, the stored pref_divert_all is removed rather than
                    // kept, so a value from an earlier response does not remain.
                    if (divertSettings.has(HmGetSettingsResource.JSON_DIVERT_ALL)) {
                        editor.putString("pref_divert_all",
                            divertSettings.getString(HmGetSettingsResource.JSON_DIVERT_ALL));
                    } else {
                        editor.remove("pref_divert_all");
                    }
                    // Reactivate is required; if it is missing, pref_mailbox and the
                    // pref_divert_all change are still committed later, but 2900 is not broadcast.
                    editor.putString("pref_divert_reactivate",
                    divertSettings.getString(HmGetSettingsResource.JSON_REACTIVATE));
                    editor.apply();
                    HmObserve.broadcastUpdate(2900);
                }
            } catch (JSONException e) {
            }

            // Scribe settings
            try {
                if (jsonResponse.has(JSON_TRANSCRIPTION)) {
                    JSONObject scribeSettings = jsonResponse.getJSONObject(JSON_TRANSCRIPTION);

                    boolean enabled =
                        scribeSettings.getBoolean(HmGetSettingsResource.JSON_TRANSCRIPTION_ENABLED);
                    editor.putBoolean("pref_scribe_enabled", enabled);

                    boolean preview =
                        scribeSettings
                            .getBoolean(HmGetSettingsResource.JSON_TRANSCRIPTION_PREVIEW_ENABLED);
                    editor.putBoolean("pref_scribe_preview", preview);
                    editor.apply();

                    // Two broadcasts, one per flag, each carrying its own boolean; both are sent
                    // only after both flags were read and applied.
                    HmObserve.broadcastUpdate(2403, enabled);
                    HmObserve.broadcastUpdate(2404, preview);
                }
            } catch (JSONException e) {
            }

            // General settings
            try {
                if (jsonResponse.has(JSON_GENERAL)) {
                    boolean enableECC = jsonResponse.getJSONObject(JSON_GENERAL)
                        .getBoolean(JSON_GENERAL_ECC_ENABLED);
                    // This section makes no apply call of its own; the value reaches storage
                    // through a later section's apply or the finally block, and 2500 is broadcast
                    // before that happens.
                    editor.putBoolean("pref_voicemail_missed_calls", enableECC);
                    HmObserve.broadcastUpdate(2500, enableECC);
                }
            } catch (JSONException e) {
            }

            // Email settings
            try {
                if (jsonResponse.has(JSON_EMAIL)) {
                    JSONObject emailSettings = jsonResponse.getJSONObject(JSON_EMAIL);
                    // Writes the same three preferences and broadcasts the same 2101 code as
                    // HmEmailSettingsResource after its GET, so listeners get the same email
                    // update from either request.
                    editor.putString("pref_email_address", emailSettings
                        .getString(HmGetSettingsResource.JSON_EMAIL_ADDRESS));
                    editor.putBoolean("pref_email_verified",
                        emailSettings.getBoolean(HmGetSettingsResource.JSON_EMAIL_VERIFIED));
                    editor.putBoolean("pref_copy_to_email",
                        emailSettings.getBoolean(HmGetSettingsResource.JSON_EMAIL_COPY));
                    editor.apply();
                    HmObserve.broadcastUpdate(2101);
                }
            } catch (JSONException e) {
            }

            // Voice security settings
            try {
                if (jsonResponse.has(JSON_SECURITY)) {
                    JSONObject accessSettings = jsonResponse.getJSONObject(JSON_SECURITY);

                    // The four flags are gathered in one HmAccessSettings object so that a single
                    // 2001 broadcast can carry them all; each flag is also stored under its own
                    // preference.
                    HmAccessSettings responseParams = new HmAccessSettings();

                    responseParams.voice =
                        accessSettings.getBoolean(HmGetSettingsResource.JSON_VOICE_RETRIEVE_ENABLED);
                    responseParams.web =
                        accessSettings.getBoolean(HmGetSettingsResource.JSON_WEB_ACCESS);
                    responseParams.enforcePIN =
                        accessSettings.getBoolean(HmGetSettingsResource.JSON_FORCE_PIN);
                    responseParams.logActivity =
                        accessSettings.getBoolean(HmGetSettingsResource.JSON_LOG_ACTIVIY);

                    editor.putBoolean("pref_access_voice", responseParams.voice);
                    editor.putBoolean("pref_access_web", responseParams.web);
                    editor.putBoolean("pref_access_enforce_pin", responseParams.enforcePIN);
                    editor.putBoolean("pref_access_notify", responseParams.logActivity);
                    editor.apply();

                    HmObserve.broadcastUpdate(2001, responseParams);
                }
            } catch (JSONException e) {
            }

        } catch (JSONException e) {
            // Only the initial parse can get here, the sections handle their own errors
            throw new ResourceException(Status.CLIENT_ERROR_UNPROCESSABLE_ENTITY,
                "Unable to JSON parse response");
        } catch (Throwable e1) {
            // Any other throwable from the parse or the sections ends here: the raw body is logged
            // and a bare status 500 is thrown.
            String text = "Unable to handle email settings success response [" + result + "]";
            Log.e(HmGetSettingsResource.LOG_TAG, text, e1);
            throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
        } finally {
            // This final apply commits whatever the sections put but did not apply themselves,
            // including the General flag and partial writes from sections that failed midway, and
            // it also runs on the error paths.
            editor.apply();
        }
    }
}
