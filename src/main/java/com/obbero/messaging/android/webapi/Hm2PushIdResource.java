/*
 * Manages the device push id on the server: POST registers it and DELETE removes it at the same
 * path, while any other method queries a test path. For each method the queued hook starts a
 * service activity with a method-specific code, and both the post-execute and cancelled hooks
 * finish it with that same code (3000 for POST, 3003 for DELETE, 5001 for GET), so each start has
 * a matching finish. Results are reported as HmObserve broadcasts.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.register.HmRegistrationDataStore;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Hm2PushIdResource extends HmBaseResource {
	private static final long serialVersionUID = 1L;
	
	protected static final String LOG_TAG = "Hm2PushIdResource";
	private static final String RESOURCE_PATH_TEST = "/api2/settings/push?testid=";
	
	public static final String RESOURCE_PATH = "/api/2/notification/pushid";
	protected static final String PARAM_ID = "fcm";
	
	public String id;
	public String testId;
	public boolean submitSuccess = false;
	
	
	@Override
	public String getResourcePath() {
		if (Method.DELETE.equals(getMethod())) {
			return RESOURCE_PATH;		
		} else if (Method.POST.equals(getMethod())) {
			return RESOURCE_PATH;
		} else{
			// The test id is appended as is, so "abc" yields "/api2/settings/push?testid=abc".
			return RESOURCE_PATH_TEST+testId;
		}
	}	
	
	// POST

	@Override
	protected RequestBody getPOSTRequestBody() {
		
		Log.i(LOG_TAG,"POST Representation");
		
        FormBody.Builder builder = new FormBody.Builder();
		
		builder.add(PARAM_ID,id);
		
		return builder.build();
	}
	
	@Override
	protected void onPOSTQueued() {
		Log.i(LOG_TAG,"POST Queued");
		HmObserve.startServiceActivity(3000);
	}
	
	@Override
	protected void onPOSTPostExecute() {
		Log.i(LOG_TAG,"POST Execute");
		HmObserve.finishServiceActivity(3000);
	}
	
	@Override
	protected void onPOSTCancelled() {
		Log.i(LOG_TAG,"POST Cancelled");
		HmObserve.finishServiceActivity(3000);
	}
	
	@Override
	protected void processPOSTSuccessResult(Response result) {
		Log.i(LOG_TAG,"POST SuccesResult");
		// Set only here and never reset by this class, so once true it stays true for this
		// instance.
		submitSuccess = true;
		// The registered id travels with the success broadcast.
		HmObserve.broadcastUpdate(3001,id);
	}

	@Override
	protected void processPOSTErrorResult(String resultString) {
		Log.i(LOG_TAG,"POST ErrorResult");
		HmObserve.broadcastUpdate(3002);
	}
	
	// DELETE
	
	@Override
	protected void onDELETEQueued() {
		HmObserve.startServiceActivity(3003);
	}
	
	@Override
	protected void onDELETECancelled() {
		HmObserve.finishServiceActivity(3003);
	}
	
	@Override
	protected void onDELETEPostExecute() {
			HmObserve.finishServiceActivity(3003);
	}
	
	@Override
	protected void processDELETEErrorResult(String resultString) {
			HmObserve.broadcastUpdate(3005);
	}

	@Override
	protected void processDELETESuccessResult(Response result) {
			HmObserve.broadcastUpdate(3004);
	}

	// GET
	@Override
	protected void onGETQueued() {
		HmObserve.startServiceActivity(5001);
	}
	
	@Override
	protected void onGETPostExecute() {
		HmObserve.finishServiceActivity(5001);
	}
	
	@Override
	protected void onGETCancelled() {
		HmObserve.finishServiceActivity(5001);
	}
	
	@Override
	protected void processGETErrorResult(String resultString) {
		// The failure flag is stored before broadcasting, so listeners reacting to code 5002
		// already see it; GET success has no handler in this class.
		HmRegistrationDataStore.setFailed(true);
		HmObserve.broadcastUpdate(5002);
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
