package com.obbero.messaging.android.webapi.settings.terminate;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Terminates the user's account on the web service for the given user client.
 */
public class Hm2TerminationResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;
    private static String RESOURCE_PATH = "/api/terminate";

    protected static final String PARAM_USER_CLIENT_ID = "userclientid";

    public String userClientId;

    public Hm2TerminationResource()
    {
        super(Method.POST);
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

    @Override protected void onPOSTQueued()
    {
        // 800 starts the activity and is closed again in the post-execute and cancelled
        // callbacks.
        HmObserve.startServiceActivity(800);
    }

    @Override protected void onPOSTPostExecute()
    {
        // This closes the activity that onPOSTQueued opened. The three callbacks must use the same
        // number, or the activity is never finished.
        HmObserve.finishServiceActivity(800);
    }

    @Override protected void onPOSTCancelled()
    {
        HmObserve.finishServiceActivity(800);
    }

    /**
     * A form with the user client id; an empty form when it is not known.
     */
    @Override protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();
        if (userClientId != null) {
            builder.add(PARAM_USER_CLIENT_ID, userClientId);
        }
        return builder.build();
    }

    @Override protected void processPOSTErrorResult(String errorResult)
    {
        // 802 is broadcast for every error result and 801 for success. The error text itself is
        // not passed on.
        HmObserve.broadcastUpdate(802);
    }

    @Override protected void processPOSTSuccessResult(Response result)
    {
        HmObserve.broadcastUpdate(801);
    }

    @Override public boolean usesJSessionId() {
        return false;
    }

    @Override public boolean acceptsJSON() {
        return true;
    }
}
