/*
 * Talks to /api2/settings/greeting in two modes: a GET that reads the greeting settings, and a
 * POST that sets the default greeting by UID. Each instance comes from one of two factories, which
 * fix its HTTP method and operation. On a successful reply of either kind, the response text is
 * parsed as JSON into HmXMLGreetingSettings2, its eight fields are written to shared preferences,
 * and an update code is broadcast through HmObserve. For each method, the queue hook starts a
 * service activity and the post-execute and cancel hooks finish it under the same code.
 */
package com.obbero.messaging.android.webapi.settings.greetings;

import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmObserve;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.HmGsonFactory;

import java.io.IOException;

import org.restlet.data.Form;
import org.restlet.data.Method;
import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmGreetingSettings2Resource extends HmBaseResource {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "HmGreetingSettings2Resource";

	private static final String RESOURCE_PATH = "/api2/settings/greeting";
	private static final String PARAM_DEFAULT_GREETING_UID = "defaultuid";

	/**
	 * Set by the factory; only SetDefaultGreeting adds anything to the POST form.
	 */
	private enum OperationEnum { GetSettings, SetDefaultGreeting };
	private OperationEnum operation = OperationEnum.GetSettings;

    /**
     * Default greeting UID sent by a SetDefaultGreeting POST; stays null for a GET.
     */
    private String paramGreetingUID = null;

	/**
	 * The operation already defaults to GetSettings, so the assignment only makes the GET pairing
	 * explicit.
	 */
	public static HmGreetingSettings2Resource createGetGreetingSettingsResource(){
		final HmGreetingSettings2Resource res = new HmGreetingSettings2Resource(Method.GET);
		res.operation = OperationEnum.GetSettings;

		return res;
	}

	/**
	 * A null or empty UID still yields a POST, but its form is sent empty.
	 */
	public static HmGreetingSettings2Resource createSetDefaultGreetingResource(final String greetingUID){
		final HmGreetingSettings2Resource res = new HmGreetingSettings2Resource(Method.POST);
		res.operation = OperationEnum.SetDefaultGreeting;
		res.paramGreetingUID = greetingUID;

		return res;
	}

	/**
	 * Private, so instances come only from the two factories, which keep method and operation
	 * paired.
	 */
	private HmGreetingSettings2Resource(final Method method){
		super(method);
	}

	@Override
	protected Representation getPOSTRepresentation(){
		final Form form = new Form();

		// GetSettings has no case and falls through, so an empty form is encoded; a null or empty
		// UID is left out rather than sent as an empty value.
		switch(operation){
			case SetDefaultGreeting:
				if (paramGreetingUID != null && !paramGreetingUID.isEmpty()){
					form.add(HmGreetingSettings2Resource.PARAM_DEFAULT_GREETING_UID, paramGreetingUID);
				}
				break;
		}

		return form.getWebRepresentation();
	}

	/**
	 * Code 1000 is started here and finished by both the post-execute and cancel hooks, so the
	 * start is matched whichever way the GET ends.
	 */
	@Override
	protected void onGETQueued() {
		HmObserve.startServiceActivity(1000);
	}

    @Override
    protected void onGETPostExecute() {
    	HmObserve.finishServiceActivity(1000);
    }


	@Override
	protected void onGETCancelled() {
		HmObserve.finishServiceActivity(1000);
	}

	@Override
	protected void processGETSuccesResult(final Representation representation) {
		final String xmlOutput;
		try {
			// A read failure and a null body throw before the inner try, so they bypass its
			// logging and failure broadcast.
			xmlOutput = representation.getText();
		} catch (IOException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read " + operation.name() + " response");
		}

       	if (xmlOutput == null) {
       		throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for " + operation.name() + " success");

       	} else {
       		try {
   				// A null parse result broadcasts 1002 and leaves the stored preferences untouched.
   				final HmXMLGreetingSettings2 regReturn = HmGsonFactory.instance().fromJson(xmlOutput, HmXMLGreetingSettings2.class);

       			if (regReturn == null){
					HmObserve.broadcastUpdate(1002, null);
					return;
       			}

				// Each field goes to its own key, and a null field removes that key, as
				// SharedPreferences.Editor.putString defines. apply() updates memory at once and
				// writes to disk in the background, so readers reacting to the 1001 broadcast
				// already see the new values.
				final SharedPreferences.Editor editor = HmApplication.prefs().edit();
				editor.putString("pref.greeting_settings2_default_greeting_uid", regReturn.DefaultGreetingUID);
				editor.putString("pref.greeting_settings2_default_greeting_name", regReturn.DefaultGreetingName);
				editor.putString("pref.greeting_settings2_default_greeting_type", regReturn.DefaultGreetingType);
				editor.putString("pref.greeting_settings2_name_uid", regReturn.NameUID);
				editor.putString("pref.greeting_settings2_greeting_list_etag", regReturn.GreetingListETag);
				editor.putString("pref.greeting_settings2_cligreeting_list_etag", regReturn.CLIGreetingListETag);
				editor.putString("pref.greeting_settings2_scheduled_greeting_list_etag", regReturn.ScheduledGreetingListETag);
				editor.putString("pref.greeting_settings2_out_of_office_schedule_uid", regReturn.OutOfOfficeScheduleUID);
				editor.apply();
				HmObserve.broadcastUpdate(1001, null);

       		} catch (Throwable t) {
				// Any failure while parsing or storing is logged with the raw response and
				// reported to Crashlytics. It is then broadcast as 1002 and rethrown as an
				// internal server error.
				Log.e(LOG_TAG, "Unable to process " + operation.name() + " success response [" + xmlOutput + "]", t);
				FirebaseCrashlytics.getInstance().recordException(t);
				HmObserve.broadcastUpdate(1002, null);
       			throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
       		}
       	}


	}

	@Override
	protected void processGETErrorResult(final String xmlOutput) {
		// The error body is ignored; only failure code 1002 is broadcast.
		HmObserve.broadcastUpdate(1002, null);
	}


	@Override
	protected void onPOSTQueued() {
		// POST uses its own activity code 1011, finished by the post-execute and cancel hooks
		// below.
		HmObserve.startServiceActivity(1011);
	}

    @Override
    protected void onPOSTPostExecute() {
    	HmObserve.finishServiceActivity(1011);
    }

	@Override
	protected void onPOSTCancelled() {
		HmObserve.finishServiceActivity(1011);
	}

	@Override
	protected void processPOSTSuccesResult(final Representation representation) {
		final String xmlOutput;
		try {
			xmlOutput = representation.getText();
		} catch (IOException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read " + operation.name() + " response");
		}

       	if (xmlOutput == null) {
       		throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for " + operation.name() + " success");

       	} else {
       		try {
   				final HmXMLGreetingSettings2 regReturn = HmGsonFactory.instance().fromJson(xmlOutput, HmXMLGreetingSettings2.class);

       			if (regReturn == null){
					HmObserve.broadcastUpdate(1010, null);
					return;
       			}

				final SharedPreferences.Editor editor = HmApplication.prefs().edit();
				editor.putString("pref.greeting_settings2_default_greeting_uid", regReturn.DefaultGreetingUID);
				editor.putString("pref.greeting_settings2_default_greeting_name", regReturn.DefaultGreetingName);
				editor.putString("pref.greeting_settings2_default_greeting_type", regReturn.DefaultGreetingType);
				editor.putString("pref.greeting_settings2_name_uid", regReturn.NameUID);
				editor.putString("pref.greeting_settings2_greeting_list_etag", regReturn.GreetingListETag);
				editor.putString("pref.greeting_settings2_cligreeting_list_etag", regReturn.CLIGreetingListETag);
				editor.putString("pref.greeting_settings2_scheduled_greeting_list_etag", regReturn.ScheduledGreetingListETag);
				editor.putString("pref.greeting_settings2_out_of_office_schedule_uid", regReturn.OutOfOfficeScheduleUID);
				editor.apply();
				HmObserve.broadcastUpdate(1009, null);

       		} catch (Throwable t) {
				Log.e(LOG_TAG, "Unable to process " + operation.name() + " success response [" + xmlOutput + "]", t);
				FirebaseCrashlytics.getInstance().recordException(t);
				HmObserve.broadcastUpdate(1010, null);
       			throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
       		}
       	}


	}

	@Override
	protected void processPOSTErrorResult(final String xmlOutput) {
		// This is a plain substring check, so NameNotRecorded anywhere in the body selects 1012. A
		// null body or any other text falls back to 1010.
		if (xmlOutput != null && xmlOutput.contains("NameNotRecorded")){
			HmObserve.broadcastUpdate(1012, null);
		} else {
			HmObserve.broadcastUpdate(1010, null);
		}
	}



	/**
	 * Asks for a JSON reply, which both success handlers parse.
	 */
	@Override
	public boolean acceptsJSON(){
		return true;
	}

	@Override
	public String getResourcePath() {
		return HmGreetingSettings2Resource.RESOURCE_PATH;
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
