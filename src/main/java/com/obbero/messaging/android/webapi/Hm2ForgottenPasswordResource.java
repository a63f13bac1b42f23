/*
 * Sends the country code and phone number as an unauthenticated form POST and reports the outcome
 * through HmObserve broadcasts: code 600 on success, code 601 on error or cancel. On error the
 * first integer argument is 1 when the server text names a missing user and 0 otherwise, so
 * listeners can tell the two cases apart.
 */
package com.obbero.messaging.android.webapi;

import com.obbero.messaging.android.service.HmObserve;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * RESTful resource class that implements a 'forgotten password' scenario, allowing the user
 * to retrieve/reset their password in the event it's been forgotten
 */
public class Hm2ForgottenPasswordResource extends HmBaseResource {
	private static final long serialVersionUID = 1L;

	/**
	 * Matched as a substring anywhere in the error body, not as a parsed field.
	 */
	protected static final String ERROR_USER_NOT_FOUND = "UserNotFound";
	private static final String RESOURCE_PATH = "/api/forgotpassword";
	private static final String PARAM_COUNTRY = "countryiso2";
	private static final String PARAM_PHONE = "phonenumber";
	
	private String phoneNumber;
	private String countryIso2;
	
	/**
	 * Constructs a Hm2ForgottenPasswordResource instance
	 * @param countryIso2
	 * @param phoneNumber
	 */
	public Hm2ForgottenPasswordResource(String countryIso2, String phoneNumber) {
		super(Method.POST);
		this.countryIso2 = countryIso2;
		this.phoneNumber = phoneNumber;
	}
	
	@Override
	protected RequestBody getPOSTRequestBody() {
		FormBody.Builder builder = new FormBody.Builder();
		
		builder.add(PARAM_COUNTRY,this.countryIso2);
	
		builder.add(PARAM_PHONE, this.phoneNumber);
		
		
		return builder.build();
	}

	@Override
	protected void processPOSTSuccessResult(Response result) {
		HmObserve.broadcastUpdate(600, null);
	}

	@Override
	protected void processPOSTErrorResult(String resultString) {
		// A body such as {"Error":"UserNotFound"} yields flag 1; a null body falls through to the
		// generic branch and yields 0.
		if(resultString!=null && resultString.contains(ERROR_USER_NOT_FOUND)) {
			HmObserve.broadcastUpdate(
					601, 
					1,0,null);
		}
		else
		HmObserve.broadcastUpdate(601, 
				0, 0, null);	
	}

	@Override
	protected void onPOSTCancelled() {
		// Cancellation uses the two-argument form, so it carries no user-not-found flag.
		HmObserve.broadcastUpdate(601, null);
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

	@Override
	public boolean requiresHm2Authentication() {
		return false;
	}
	
}
