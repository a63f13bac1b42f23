/*
 * Sends a push token and its provider to the token endpoint with POST, or removes the provider's
 * token with DELETE, both on the same path. The no-argument constructor defaults to POST. The
 * queued, cancelled and post-execute hooks start and finish HmObserve service activities under one
 * code per method. A POST's outcome is written to the pref_box_share_authorised preference before
 * it is broadcast.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HmTokenResource extends HmBaseResource {


    private static final long serialVersionUID = 1L;

    protected static final String RESOURCE_PATH = "/api/token";
    protected static final String PARAM_TOKEN = "token";
    protected static final String PARAM_PROVIDER = "provider";

    public HmTokenResource(Method method) {
        super(method);
    }

    public HmTokenResource() {
        super(Method.POST);
    }

    public String token;

    public String provider;


    @Override
    protected RequestBody getPOSTRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // Both token and provider must be set before a POST, since each is added to the form as
        // is.
        builder.add(PARAM_TOKEN, token);
        builder.add(PARAM_PROVIDER, provider);
        return builder.build();
    }

    @Override
    protected String getDELETEUrlParameters() {
        // DELETE identifies the token only by provider, concatenated without encoding; a provider
        // of X gives provider=X.
        return PARAM_PROVIDER + "=" + provider;
    }

    @Override
    protected void onPOSTQueued() {
        HmObserve.startServiceActivity(2800);
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity(2800);
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity(2800);
    }

    @Override
    protected void processPOSTSuccessResult(Response result) {
        // The flag is saved with apply, which updates memory at once and writes to disk in the
        // background, before the success code is broadcast.
        HmApplication.prefs().edit().putBoolean("pref_box_share_authorised", true).apply();
        HmObserve.broadcastUpdate(2801);
    }

    @Override
    protected void processPOSTErrorResult(String errorResult) {
        HmApplication.prefs().edit().putBoolean("pref_box_share_authorised", false).apply();
        HmObserve.broadcastUpdate(2802);

    }

    @Override
    protected void onDELETEQueued() {
        HmObserve.startServiceActivity(2806);
    }

    @Override
    protected void onDELETECancelled() {
        HmObserve.finishServiceActivity(2806);
    }

    @Override
    protected void onDELETEPostExecute() {
        HmObserve.finishServiceActivity(2806);

    }


    @Override
    public String getResourcePath() {
        return RESOURCE_PATH;
    }

}
