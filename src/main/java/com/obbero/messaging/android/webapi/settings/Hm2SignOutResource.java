/*
 * Posts an empty form to the sign-out path. Activity 700 is started when the request is queued and
 * finished on post-execute or cancel. A success broadcasts 701 and a failure broadcasts 702.
 * Neither the response nor the error text is read.
 */
package com.obbero.messaging.android.webapi.settings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Signs the user out of their current web service session.
 */
public class Hm2SignOutResource extends HmBaseResource {
    private static final long serialVersionUID = 1L;
    private static String RESOURCE_PATH = "/api/signout";

    public Hm2SignOutResource()
    {
        super(Method.POST);
    }

    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

    @Override protected void onPOSTQueued()
    {
        HmObserve.startServiceActivity(700);
    }

    @Override protected void onPOSTPostExecute()
    {
        HmObserve.finishServiceActivity(700);
    }

    @Override protected void onPOSTCancelled()
    {
        HmObserve.finishServiceActivity(700);
    }

    @Override protected RequestBody getPOSTRequestBody()
    {
        // No fields are added, but a form body is still returned, so the POST carries an empty
        // form.
        FormBody.Builder builder = new FormBody.Builder();
        return builder.build();
    }

    @Override protected void processPOSTErrorResult(String errorResult)
    {
        HmObserve.broadcastUpdate(702);
    }

    @Override protected void processPOSTSuccessResult(Response result)
    {
        HmObserve.broadcastUpdate(701);
    }

    @Override public boolean requiresAuthentication() {
        return false;
    }

    @Override public boolean usesJSessionId() {
        return false;
    }

    @Override public boolean acceptsJSON() {
        return true;
    }
}
