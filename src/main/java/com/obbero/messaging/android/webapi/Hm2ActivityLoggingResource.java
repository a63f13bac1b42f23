/*
 * Builds the form body for the event-logging POST from public fields that the caller sets before
 * sending.
 */
package com.obbero.messaging.android.webapi;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * RESTful POST resource that logs an activity event as form data
 */
public class Hm2ActivityLoggingResource extends HmBaseResource {
	private static final long serialVersionUID = 1L;
	
	private static final String RESOURCE_PATH = "/api/logevent";
	private static final String PARAM_EVENT_NAME = "name";
	private static final String PARAM_TEXT1 = "text1";
	private static final String PARAM_MESSAGE = "message";
	
	public String action = "callback"; // eg "callback"
	public String phoneNumber = null;
	public Boolean isSubscriber = null;
	public int messagetype = 0;
	public String errorMessage = null;
	
	/**
	 * Constructs a Hm2ActivityLoggingResource instance
	 */
	public Hm2ActivityLoggingResource() {
		super(Method.POST);
	}
	
	@Override
	protected RequestBody getPOSTRequestBody() {
		FormBody.Builder builder = new FormBody.Builder();
				
		// The event name is always sent, and it stays "callback" when the caller leaves action
		// untouched.
		builder.add(PARAM_EVENT_NAME,action);
		
		// Phone number and error message are optional: a null field is left out of the form rather
		// than sent empty, so a bare event carries only the name.
		if(phoneNumber!=null)	builder.add(PARAM_TEXT1,phoneNumber);

		if(errorMessage!=null)	builder.add(PARAM_MESSAGE,errorMessage);
		
		return builder.build();
	}

	@Override
	public String getResourcePath() {
		return RESOURCE_PATH;
	}

	
}
