/*
 * Sends a POST with an empty form body to the email verification endpoint, without requiring
 * authentication or a session id. Progress is reported through HmObserve: an activity is started
 * when the request is queued and finished with the same id when it completes or is cancelled. The
 * outcome is broadcast as one of two distinct update ids.
 */
package com.obbero.messaging.android.webapi.settings.email;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Hm2EmailVerificationResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;

    private static String RESOURCE_PATH = "/api/emailverify";

    /**
     * Constructor. Calls super constructor with a POST request method.
     */
    public Hm2EmailVerificationResource() {
        super(Method.POST);
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }
    @Override
    public boolean usesJSessionId() {
        return false;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    protected void onPOSTQueued() {
        // Uses the same id that onPOSTPostExecute and onPOSTCancelled finish with, so the activity
        // started here is closed on either ending.
        HmObserve.startServiceActivity(2108);
    }
    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(2108);
    }
    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(2108);
    }
    @Override
    protected RequestBody getPOSTRequestBody() {
        // No fields are added, so the posted form is empty.
        FormBody.Builder bodyBuilder =
                new FormBody.Builder();

        return bodyBuilder.build();
    }
    @Override
    protected void processPOSTErrorResult(String errorResult) {
        // The error text is not inspected, so every failure yields the same update id.
        HmObserve.broadcastUpdate(2107);
    }
    @Override
    protected void processPOSTSuccessResult(Response result) {
        HmObserve.broadcastUpdate(2106);
    }

    @Override
    public boolean acceptsJSON() {
        return true;
    }

}
