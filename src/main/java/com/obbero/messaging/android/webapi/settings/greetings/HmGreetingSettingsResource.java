/*
 * Fetches recorded-greeting state from /api/greeting, with GET only, and turns it into shared
 * preferences: which greeting is active, and when the personal and name greetings were last
 * updated. The queue, post-execute and cancel hooks start and finish service activity code 1000. A
 * successful reply is parsed as JSON into HmXMLGreetingSettings, the preferences are applied, and
 * 1001 is broadcast; a null parse result broadcasts 1002 instead.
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

import org.restlet.data.Status;
import org.restlet.representation.Representation;
import org.restlet.resource.ResourceException;

public class HmGreetingSettingsResource extends HmBaseResource {

    private static final long serialVersionUID = 1L;

    private static final String LOG_TAG = "HmGreetingSettingsResource";

	private static final String RESOURCE_PATH = "/api/greeting";

	public HmGreetingSettingsResource(){
	}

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
			xmlOutput = representation.getText();
		} catch (IOException e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Unable to read registration response");
		}

       	if (xmlOutput == null) {
       		throw new ResourceException(Status.SERVER_ERROR_INTERNAL, "Empty XML returned for registration success");

       	} else {
       		try {
   				final HmXMLGreetingSettings regReturn = HmGsonFactory.instance().fromJson(xmlOutput, HmXMLGreetingSettings.class);

       			if (regReturn == null){
					HmObserve.broadcastUpdate(1002, null);
					return;
       			}

				// Set when any personal entry has PlayInAnswerservice equal to 1; after the loop
				// it decides pref_greeting_active.
				boolean personalGreetingInService = false;
				final SharedPreferences.Editor editor = HmApplication.prefs().edit();
				if (regReturn.RecordedGreetings == null){
					// default greeting is in play and there are no recorded greetings
					editor.putString("pref_greeting_active", "default");
				} else {
					// Only personal and name entries store their UpdatedTimestamp; other types,
					// including a null Type, are skipped, and a repeated type keeps its last
					// entry's timestamp. Example: [personal with flag 0, personal with flag 1]
					// stores the second timestamp and makes personal active. An empty list leaves
					// the flag false, so the active greeting is default.
					for(final HmXMLGreetingSettings.Greeting greeting : regReturn.RecordedGreetings){
						if ("personal".equals(greeting.Type)){
							editor.putLong("pref_greeting_personal_timestamp", greeting.UpdatedTimestamp);
							if (greeting.PlayInAnswerservice == 1){
								personalGreetingInService = true;
							}
						} else if ("name".equals(greeting.Type)){
							editor.putLong("pref_greeting_name_timestamp", greeting.UpdatedTimestamp);
						}
					}

					if (personalGreetingInService){
						editor.putString("pref_greeting_active", "personal");
					} else {
						editor.putString("pref_greeting_active", "default");
					}
				}
				editor.apply();
				HmObserve.broadcastUpdate(1001, null);

       		} catch (Throwable t) {
				// Failures are logged with the raw body, reported to Crashlytics and rethrown;
				// this path sends no broadcast.
				Log.e(LOG_TAG, "Unable to process registration success response [" + xmlOutput + "]", t);
				FirebaseCrashlytics.getInstance().recordException(t);
       			throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
       		}
       	}


	}

	/**
	 * Error replies store nothing and broadcast nothing.
	 */
	@Override
	protected void processGETErrorResult(final String xmlOutput) {
	}

	@Override
	public boolean acceptsJSON(){
		return true;
	}

	@Override
	public String getResourcePath() {
		return HmGreetingSettingsResource.RESOURCE_PATH;
	}


}
