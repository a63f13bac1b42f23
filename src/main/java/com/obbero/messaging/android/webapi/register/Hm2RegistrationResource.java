/*
 * Registration resource for the "/api/register" path, which handles two request kinds. A GET
 * passes the response to the supported network and contract list handler and broadcasts 505, or
 * broadcasts 506 on error. A POST sends the fields of regData as a form and, on success, passes
 * the response to the settings handler, records an account creation time and broadcasts 502. A
 * POST error broadcasts 503. Each queued request starts a service activity (504 for GET, 501 for
 * POST), and both the cancelled hook and the post-execute hook finish that same id.
 */
package com.obbero.messaging.android.webapi.register;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.registration.HmRegData;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.webapi.Hm2Error;
import com.obbero.messaging.android.webapi.Hm2SettingsHandler;
import com.obbero.messaging.android.webapi.Hm2SupportedNetworkAndContractListHandler;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.Method;

import java.util.Date;

import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Hm2RegistrationResource extends HmBaseResource
{
	private static final long serialVersionUID = 1L;
	private static String RESOURCE_PATH = "/api/register";
	
	/**
	 * Must be set before the POST body is built, because getPOSTRequestBody reads its fields with
	 * no null check on regData itself.
	 */
	public HmRegData regData;

	//POST parameter names
	private static final String PARAM_COUNTRY_ISO2 = "countryiso2";
	private static final String PARAM_PHONE_NUMBER = "phonenumber";
	private static final String PARAM_PLATFORM = "platform";
	private static final String PARAM_MANUFACTURER = "manufacturer";
	private static final String PARAM_MODEL = "model";
	private static final String PARAM_OSVERSION = "osversion";
	private static final String PARAM_SIMOPERATOR = "simoperator";
	private static final String PARAM_HNI = "hni";
	private static final String PARAM_CONTRACT = "contract";
	private static final String PARAM_CLIENTVERSION = "clientversion";
	private static final String PARAM_TIMEZONE = "timezone";
	private static final String PARAM_EMAIL = "email";
	private static final String PARAM_PASSWORD = "password";
	/**
	 * The push id is sent under the key "fcm", not under a key named after push.
	 */
	private static final String PARAM_PUSHID = "fcm";

	public Hm2RegistrationResource(Method method)
	{
		super(method);
	}

	@Override public String getResourcePath()
	{
		return RESOURCE_PATH;
	}
	
	/**
	 * Reports false, so the base resource is told this request needs no session cookie.
	 */
	@Override public boolean usesJSessionId()
	{
		//Reg messages do not require a session (cookie)
		return false;
	}

	@Override public boolean acceptsJSON()
	{
		return true;
	}

	@Override public boolean requiresAuthentication()
	{
		//This POST message does not have authentication added to it
		return false;
	}

	@Override protected void onGETQueued()
	{
		// Paired with finishServiceActivity(504) in both onGETCancelled and onGETPostExecute, so
		// the activity is ended whichever way the GET ends.
		HmObserve.startServiceActivity(504);
	}

	@Override protected void onGETCancelled()
	{
		HmObserve.finishServiceActivity(504);
	}

	@Override protected void onGETPostExecute()
	{
		HmObserve.finishServiceActivity(504);
	}


	@Override protected void processGETSuccessResult(Response result)
	{
		Hm2SupportedNetworkAndContractListHandler.instance().handleResponse(result);
		// Broadcast only after the handler has consumed the response, so listeners see the updated
		// list.
		HmObserve.broadcastUpdate(505);
	}

	@Override protected void processGETErrorResult(String result)
	{
		HmObserve.broadcastUpdate(506);
	}

	@Override protected void onPOSTQueued()
	{
		HmObserve.startServiceActivity(501);
	}

	@Override protected void onPOSTPostExecute()
	{
		HmObserve.finishServiceActivity(501);
	}
	
	@Override protected void onPOSTCancelled()
	{
		HmObserve.finishServiceActivity(501);
	}

	@Override protected RequestBody getPOSTRequestBody()
	{
		// Null fields are left out of the form entirely rather than sent empty. For example, a
		// regData with only a phone number and platform yields a body with just those two keys.
		FormBody.Builder builder = new FormBody.Builder();
		if(regData.countryIso2 != null)
			builder.add(PARAM_COUNTRY_ISO2, regData.countryIso2);
		if(regData.phoneNumber != null)
			builder.add(PARAM_PHONE_NUMBER, regData.phoneNumber);
		if(regData.password != null)
			builder.add(PARAM_PASSWORD, regData.password);
		if(regData.emailAddress != null)
			builder.add(PARAM_EMAIL, regData.emailAddress);
		if(regData.platform != null)
			builder.add(PARAM_PLATFORM, regData.platform);
		if(regData.manufacturer != null)
			builder.add(PARAM_MANUFACTURER, regData.manufacturer);
		if(regData.model != null)
			builder.add(PARAM_MODEL, regData.model);
		if(regData.osversion != null)
			builder.add(PARAM_OSVERSION, regData.osversion);
		if(regData.simoperator != null)
			builder.add(PARAM_SIMOPERATOR, regData.simoperator);
		if(regData.contract != null)
			builder.add(PARAM_CONTRACT, regData.contract);
		if(regData.hni != null)
			builder.add(PARAM_HNI, regData.hni);
		if(regData.clientversion != null)
			builder.add(PARAM_CLIENTVERSION, regData.clientversion);
		if(regData.pushid != null)
			builder.add(PARAM_PUSHID, regData.pushid);
		if(regData.timeZone != null)
			builder.add(PARAM_TIMEZONE, regData.timeZone);
		return builder.build();
	}

	@Override protected void processPOSTErrorResult(String result)
	{
		// The parsed error can be null. Listeners then still get 503, but without an error object
		// attached.
		Hm2Error error = Hm2Error.errorFromResultString(result);
		if(error != null)
			HmObserve.broadcastUpdate(503, error);
		else
			HmObserve.broadcastUpdate(503);
	}

	@Override protected void processPOSTSuccessResult(Response result)
	{
		Hm2SettingsHandler.instance().handleResponse(result);
		// Stores the current time as the account creation time as soon as the POST succeeds,
		// before the 502 broadcast.
		HmApplication.getAnalyticsManager().setUserProperty(HmApplication.getContext(), "account_create_time", new Date());
		HmObserve.broadcastUpdate(502);
	}
}
