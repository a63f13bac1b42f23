/*
 * Signs in with a phone number and password by POSTing form data to the sign-in path, together
 * with device, SIM and client details and, when one exists, the push id. On success the response
 * goes through Hm2SettingsHandler, and a non-empty token sets authenticated and token. On failure
 * the status is forced to an error if it still reads as success. A POST error body is then parsed
 * as JSON into HmXMLError to detect invalid credentials.
 */
package com.obbero.messaging.android.webapi.authenticate;

import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.Hm2Settings;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;
import com.obbero.messaging.android.webapi.HmXMLError;
import com.obbero.messaging.android.webapi.Method;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Hm2AuthenticateResource extends HmBaseResource {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "Hm2AuthenticateResource";
    private static final String RESOURCE_PATH = "/api/signin/uap";
    private static final String PARAM_USER_LOGIN_ID = "phonenumber";
    private static final String PARAM_USER_PASSWORD = "password";
    private static final String PARAM_MANUFACTURER = "manufacturer";
    private static final String PARAM_MODEL = "model";
    private static final String PARAM_OSVERSION = "osversion";
    private static final String PARAM_PLATFORM = "platform";
    private static final String PARAM_COUNTRY_ISO2 = "countryiso2";
    private static final String PARAM_SIM_OPERATOR = "simoperator";
    private static final String PARAM_HNI = "hni";
    private static final String PARAM_PUSH_ID = "fcm";
    private static final String PARAM_CLIENT_VERSION = "clientversion";

    private static final String ERROR_INVALID_CREDENTIALS = "InvalidCredentials";

    public Hm2AuthenticateResource(Method method) {
        super(method);
    }

    /**** RESOURCE-SPECIFIC ****/

    // Post part

    public boolean authenticated = false;
    /**
     * The error path sets this true only when the error Code is InvalidCredentials; connector
     * errors, empty bodies and unparsable bodies leave it false.
     */
    public boolean invalidCredentials = false;

    public String userLoginId = null;
    public String userPassword = null;

    public String token = null;

    public String countryIso2 = null;
    public String simOperator = null;
    public String hni = null;

    @Override
    protected RequestBody getPOSTRequestBody() {


        FormBody.Builder builder = new FormBody.Builder();
        // countryIso2 must be non-null; it is upper-cased with the default locale before sending.
        builder.add(PARAM_COUNTRY_ISO2, countryIso2.toUpperCase());
        builder.add(PARAM_USER_LOGIN_ID, userLoginId);

        builder.add(PARAM_USER_PASSWORD, userPassword);
        builder.add(PARAM_PLATFORM, "Android");
        builder.add(PARAM_MANUFACTURER, Build.MANUFACTURER);
        builder.add(PARAM_MODEL, Build.MODEL);
        builder.add(PARAM_OSVERSION, Build.VERSION.RELEASE);
        builder.add(PARAM_HNI, hni);

        // The client version is a hard-coded number sent as text.
        builder.add(PARAM_CLIENT_VERSION, Integer.toString(152));
        builder.add(PARAM_SIM_OPERATOR, simOperator);

        String pushId = HmApplication.getPushId();
        // The push id field is omitted rather than sent empty when no push id is known.
        if (!TextUtils.isEmpty(pushId)) {
            builder.add(PARAM_PUSH_ID, pushId);
        }
        return builder.build();
    }

    @Override
    protected void processPOSTSuccessResult(Response result) {

        Hm2Settings settings = Hm2SettingsHandler.instance().handleResponse(result);

        // A response without a token leaves authenticated false and token unchanged.
        if (!TextUtils.isEmpty(settings.token)) {

            this.authenticated = true;
            this.token = settings.token;

        }
    }

    @Override
    protected void processErrorResult(String errorResult, Exception requestError)
            throws ResourceException {
        // Keeps a failed request from reporting a success status: if the status still reads as
        // success, it becomes an internal server error.
        if (getStatus().isSuccess()) {
            setStatus(Status.SERVER_ERROR_INTERNAL);
        }
    }

    @Override
    protected void processPOSTErrorResult(String errorResult) {

        // authenticated is reset first, so it reads false on every error path, including the early
        // returns below.
        this.authenticated = false;
        // See if there is a specific response
        if (getStatus().equals(Status.CONNECTOR_ERROR_INTERNAL)) {
            return;
        }

        if (errorResult == null) {
            Log.e(TAG, "Empty authenticate error response, perhaps the server could not be reached");
            return;
        }

        try {

            // Any Throwable from parsing or the check, including one from a body that is not JSON,
            // is logged and sent to Crashlytics instead of propagating.
            HmXMLError error = HmGsonFactory.instance().fromJson(errorResult, HmXMLError.class);

            /* Check if it is an Invalid Credentials response */
            if (ERROR_INVALID_CREDENTIALS.equals(error.Code)) {

                this.invalidCredentials = true;
            }
        } catch (Throwable e) {

            Log.e(TAG, "Unable to process authenticate success response [" + errorResult + "]", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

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
