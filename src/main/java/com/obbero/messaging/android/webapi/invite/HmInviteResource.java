/*
 * Posts the contactId field to /api/invite to resend an invite. Queuing starts service activity
 * 900, and both normal completion and cancellation finish it, so the activity is closed on either
 * path. Success broadcasts 901 and error broadcasts 902, each with a null payload.
 */
package com.obbero.messaging.android.webapi.invite;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Used to resend an invite
 *
 */
public class HmInviteResource extends HmBaseResource
{
    private static final long serialVersionUID = 1L;
    private static final String RESOURCE_PATH = "/api/invite";
    private static final String PARAM_CONTACT_ID = "contactid";

    /**
     * Read when the body is built, so it must be assigned before the request is queued.
     */
    public String contactId = null;

    public HmInviteResource()
    {
        super( Method.POST );
    }

    @Override
    public String getResourcePath() { return RESOURCE_PATH; }

    @Override
    protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(PARAM_CONTACT_ID, contactId );
        return builder.build();

    }

    @Override
    protected void onPOSTQueued() {
        // This is paired with finishServiceActivity(900) in both onPOSTPostExecute and
        // onPOSTCancelled.
        HmObserve.startServiceActivity( 900 );
    }

    @Override
    protected void processPOSTSuccessResult( Response response ) {
        HmObserve.broadcastUpdate( 901, null );
    }

    @Override
    protected void processPOSTErrorResult( String response ) {
        HmObserve.broadcastUpdate( 902, null );
    }

    @Override
    protected void onPOSTPostExecute() {
        HmObserve.finishServiceActivity( 900 );
    }

    @Override
    protected void onPOSTCancelled() {
        HmObserve.finishServiceActivity( 900 );
    }
}
