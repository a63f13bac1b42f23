/*
 * Tells the server which contact source is active by POSTing the providerId and source fields as a
 * form to /api2/contacts/services. Callers set both public fields before the request runs. On
 * success the same source is stored in the local application cache and broadcast with update 4002,
 * while an error broadcasts 4003 with no payload. Activity 4001 is started when the request is
 * queued and finished on completion or cancellation.
 */
package com.obbero.messaging.android.webapi.contacts;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The active contact book is the one that will be used for contact providers which include
 * multiple contact service types. HMS contacts, Google contacts, etc.  
 */
public class HmActiveContactsBookResource extends HmBaseResource {
	private static final long serialVersionUID = 1L;

	private static final String LOG_TAG = "HmActiveContacsBookResource";

	protected static final String SYNCHED_ERROR = "UserIsSynched";
	protected static final String RESOURCE_PATH = "/api2/contacts/services"; 
	
	protected static final String PARAM_ACTIVE_CONTACT_BOOK = "type";
	
	// Fields for POSTing parameters
	protected static final String PARAM_PROVIDER_ID = "providerId";
	protected static final String PARAM_SOURCE_TYPE = "source";

	// Parameters values
	public String providerId;
	public String source;
	
	@Override
	protected RequestBody getPOSTRequestBody() {
		Log.i(LOG_TAG, "POST Representation");
		FormBody.Builder body = new FormBody.Builder();
		body.add(PARAM_PROVIDER_ID, providerId);
		body.add(PARAM_SOURCE_TYPE, source);
		return body.build();
	}

	@Override
	protected void onPOSTQueued() {
		Log.i(LOG_TAG, "POST Queued");
		HmObserve.startServiceActivity(4001);
	}

	@Override
	protected void onPOSTPostExecute() {
		Log.i(LOG_TAG, "POST Execute");
		HmObserve.finishServiceActivity(4001);
	}

	@Override
	protected void onPOSTCancelled() {
		Log.i(LOG_TAG, "POST Cancelled");
		HmObserve.finishServiceActivity(4001);
	}
	
	@Override
	protected void processPOSTSuccessResult(Response result) {
		Log.i(LOG_TAG, "POST SuccesResult");

		// Update active book in the local HmApplication cache
		HmApplication.setActiveContactsBook(source);

		HmObserve.broadcastUpdate(4002, source);
	}
	
	@Override
	protected void processPOSTErrorResult(String errorResult) {
		Log.i(LOG_TAG, "POST ErrorResult");
		HmObserve.broadcastUpdate(4003);
	}
	
	@Override
	public String getResourcePath() {
		return RESOURCE_PATH;
	}
	
	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	@Override
	public boolean usesJSessionId() {
		return false;
	}



}
