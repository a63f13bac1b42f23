/*
 * Describes the scheduled-greeting web resource, which is read by GET and updated by POST without
 * authentication and accepts JSON. Callers fill the public fields before sending. The three id
 * fields replace the default activity and event ids when they are non-zero, and the nullable
 * setting fields become form parameters. Each queued request starts a service activity, which is
 * finished when the request completes or is cancelled. A success passes the response to the
 * settings handler and broadcasts a success event, and an error broadcasts a failure event.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * API to get and set the scheduled greeting.
 * POST parameters are optional and are only sent when set.
 */
public class Hm2ScheduledGreetingResource extends HmBaseResource
{
	private static String RESOURCE_PATH = "/api/scheduledgreeting";
	private static final String PARAM_ENABLED = "enabled";
	private static final String PARAM_FORCE_ENABLED = "forceenabled";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_GREETING_UID = "greetinguid";
	private static final String PARAM_START_TIME_TEXT = "starttime";
	private static final String PARAM_END_TIME_TEXT = "endtime";
	private static final String PARAM_TIMEZONE = "timezone";
	private static final String PARAM_REPEAT_DAYS = "repeatdays";
	private static final long serialVersionUID = 1L;

	/**
	 * Zero selects the default activity id, which differs between GET and POST. The start and
	 * finish callbacks each read this field, so it should not change while a request is in flight.
	 */
	public int actionId = 0;
	/**
	 * Zero selects the default success event for the request's method, and a non-zero value is
	 * broadcast for both GET and POST.
	 */
	public int eventSuccessId = 0;
	/**
	 * Zero falls back to the failure event of the request's method.
	 */
	public int eventFailedId = 0;
	/**
	 * The setting fields below are sent only by POST and only when non-null, and Boolean values go
	 * out as the text true or false.
	 */
	public Boolean scheduleEnabled = null;
	public Boolean forceEnabled = null;
	public String uid = null;
	public String greetingUid = null;
	public String startTimeText = null;
	public String endTimeText = null;
	public String timezone = null;
	public String repeatDays = null;
	/**
	 * Constructor.
	 * 
	 * @param method the http method to use, GET or POST.
	 */
	public Hm2ScheduledGreetingResource(Method method) {
		super(method);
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
	public boolean acceptsJSON() {
		return true;
	}

	@Override
	public String getResourcePath() {
		return RESOURCE_PATH;
	}

	@Override
	protected void onGETQueued() {
		// The activity started here is finished in onGETCancelled or onGETPostExecute. Both repeat
		// the same fallback, so start and finish name one activity.
		if (actionId != 0) {
			HmObserve.startServiceActivity(actionId);
		} else {
			HmObserve.startServiceActivity(2300);
		}
	}

	@Override
	protected void onGETCancelled() {
		if (actionId != 0) {
			HmObserve.finishServiceActivity(actionId);
		} else {
			HmObserve.finishServiceActivity(2300);
		}	
	}
	
	@Override
	protected void onGETPostExecute() {
		if (actionId != 0) {
			HmObserve.finishServiceActivity(actionId);
		} else {
			HmObserve.finishServiceActivity(2300);
		}
	}

	@Override
	protected void processGETSuccessResult(Response result) {
		// The response goes to the settings handler before the success event, so the event is
		// broadcast only after handling returns.
		Hm2SettingsHandler.instance().handleResponse(result);
		if (eventSuccessId != 0) {
			HmObserve.broadcastUpdate(eventSuccessId);
		} else {
			HmObserve.broadcastUpdate(2301);
		}
	}

	@Override
	protected void processGETErrorResult(String errorResult) {
		if (eventFailedId != 0) {
			HmObserve.broadcastUpdate(eventFailedId);
		} else {
			HmObserve.broadcastUpdate(2302);
		}
	}	

	@Override
	protected void onPOSTQueued() {
		if (actionId != 0) {
			HmObserve.startServiceActivity(actionId);
		} else {
			HmObserve.startServiceActivity(9310);
		}		
	}

	@Override
	protected void onPOSTPostExecute() {
		if (actionId != 0) {
			HmObserve.finishServiceActivity(actionId);
		} else {
			HmObserve.finishServiceActivity(9310);
		}
	}

	@Override
	protected void onPOSTCancelled() {
		if (actionId != 0) {
			HmObserve.finishServiceActivity(actionId);
		} else {
			HmObserve.finishServiceActivity(9310);
		}
	}

	@Override
	protected RequestBody getPOSTRequestBody() {

		// Example: with scheduleEnabled false, timezone set and every other field null, the form
		// holds only enabled=false and the timezone.
		FormBody.Builder formBuilder = new FormBody.Builder();
		
		if (scheduleEnabled != null) {
			formBuilder.add(PARAM_ENABLED, scheduleEnabled.toString());
		}
		
		if (forceEnabled != null) {
			formBuilder.add(PARAM_FORCE_ENABLED, forceEnabled.toString());
		}

		if (uid != null) {
			formBuilder.add(PARAM_UID, uid);			
		}

		if (greetingUid != null) {
			formBuilder.add(PARAM_GREETING_UID, greetingUid);			
		}

		if (startTimeText != null) {
			formBuilder.add(PARAM_START_TIME_TEXT, startTimeText);			
		}

		if (endTimeText != null) {
			formBuilder.add(PARAM_END_TIME_TEXT, endTimeText);			
		}

		if (timezone != null) {
			formBuilder.add(PARAM_TIMEZONE, timezone);
		}
		
		if (repeatDays != null) {
			formBuilder.add(PARAM_REPEAT_DAYS, repeatDays);
		}

		return formBuilder.build();
	}
	
	@Override
	protected void processPOSTErrorResult(String errorResult) {
		if (eventFailedId != 0) {
			HmObserve.broadcastUpdate(eventFailedId);
		} else {
			HmObserve.broadcastUpdate(9312);
		}
	}

	@Override
	protected void processPOSTSuccessResult(Response result) {
		// This handles the response like a GET success, but the fallback event id is the POST one.
		Hm2SettingsHandler.instance().handleResponse(result);
		if (eventSuccessId != 0) {
			HmObserve.broadcastUpdate(eventSuccessId);
		} else {
			HmObserve.broadcastUpdate(9311);
		}
	}
}
