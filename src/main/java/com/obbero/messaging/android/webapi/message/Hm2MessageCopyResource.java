/*
 * Asks the server to email a copy of one message by posting its id as "eventid" to
 * /api/messages/copy, without authentication or a session id. Queuing starts service activity 1100
 * and post-execute finishes it. A success logs a Firebase "Share" event with Method=Email and
 * broadcasts 1101. An error broadcasts 1103 when the body mentions EmailNotVerified and 1102
 * otherwise.
 */
package com.obbero.messaging.android.webapi.message;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests a copy of a message by email
 * 
 */
public class Hm2MessageCopyResource extends HmBaseResource
{

    private static final long serialVersionUID = 1L;
    private static final String RESOURCE_PATH = "/api/messages/copy";

    /**
     * This is matched as a substring anywhere in the error body, not as an exact error code.
     */
    private static final String ERROR_EMAIL_NOT_VERIFIED = "EmailNotVerified";
    

    public String messageId = null;

    public Hm2MessageCopyResource()
    {
        super( Method.POST );
    }


    @Override
    public String getResourcePath(){ return RESOURCE_PATH; }

    @Override
    protected RequestBody getPOSTRequestBody()
    {
        FormBody.Builder builder = new FormBody.Builder();
        // The message id is sent under the "eventid" key, the same key the other message resources
        // use.
        builder.add("eventid", messageId );
        return builder.build();
    }


    @Override
    public boolean requiresAuthentication()
    {
        return false;
    }

    @Override
    public boolean usesJSessionId()
    {
        return false;
    }


    @Override
    protected void onPOSTQueued()
    {
        HmObserve.startServiceActivity( 1100 );
    }
    
    
    @Override
    protected void onPOSTPostExecute()
    {
        HmObserve.finishServiceActivity( 1100 );
    }

    
    
    @Override
    protected void processPOSTErrorResult( String response )
    {
    	// A null body falls through to the generic 1102 branch, so a missing body is never
    	// reported as an unverified email.
    	if ( response != null && response.contains( ERROR_EMAIL_NOT_VERIFIED ) )
    	{	// Email not verified
    		HmObserve.broadcastUpdate( 1103 );
    	}
    	else
    	{	// Some other error
    		HmObserve.broadcastUpdate( 1102 );
    	}
    }


    @Override
    protected void processPOSTSuccessResult( Response response )
    {
    	// The analytics event is logged before 1101 is broadcast.
    	Bundle params = new Bundle();
		params.putString("Method","Email");
		FirebaseAnalytics.getInstance(HmApplication.getContext()).logEvent("Share", params);
    	HmObserve.broadcastUpdate( 1101 );
    }

}
