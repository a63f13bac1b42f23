/*
 * Polls the server for new messages with a GET whose query carries the stored domain, login,
 * password and last-notified message timestamp. The base resource drives the request through the
 * overridden hooks. A non-empty reply body means new messages exist and triggers a message-list
 * refresh through HmCoreService, while an empty body needs no action. Both result hooks first
 * check sign-in and stop the notification alarm if the user has signed out.
 */
package com.obbero.messaging.android.webapi.polling;

import android.content.SharedPreferences;

import com.obbero.messaging.android.HmApplication;
import com.obbero.messaging.android.service.HmCoreService;
import com.obbero.messaging.android.utils.Log;
import com.obbero.messaging.android.webapi.HmBaseResource;
import com.obbero.messaging.android.webapi.ResourceException;
import com.obbero.messaging.android.webapi.Status;

import okhttp3.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HmPollResource extends HmBaseResource
{
	private static final long serialVersionUID = 1L;
	private static final String LOG_TAG = "HmPollResource";
	private static final String URL_PATH = "/api2/messagepoll";
	
	/**
	 * Only the domain parameter lacks a leading '&' because it opens the query, so the appends
	 * must keep this order.
	 */
	private static String PARAM_USER_DOMAIN_ID = "DI=";
	private static String PARAM_USER_LOGIN_ID = "&user=";
	private static String PARAM_USER_PASSWORD = "&pass=";
	private static String PARAM_TIMESTAMP = "&time=";
	
	@Override public String getResourcePath()
	{
		return URL_PATH;
	}

	@Override public boolean requiresAuthentication()
	{
		return false;
	}

	@Override public boolean usesJSessionId()
	{
		return false;
	}

	@Override protected void onGETPreExecute()
	{	
	}

	@Override protected void onGETPostExecute()
	{
	}

	@Override protected String getGETUrlParameters()
	{
        SharedPreferences prefs = HmApplication.prefs();
        String domain = prefs.getString("user_domain", null);
        String user = prefs.getString("user_login", null);
        String pass = prefs.getString("user_password", null);
        // Defaults to 0 when no message has been notified yet.
        long timestamp = prefs.getLong("pref_last_notified_message_timestamp", 0);
        StringBuilder urlParams = new StringBuilder();
        // Example: domain "a b", user "x", pass "p" and timestamp 5 give
        // "DI=a+b&user=x&pass=p&time=5", since URLEncoder turns a space into '+'.
        urlParams.append(PARAM_USER_DOMAIN_ID).append(encodeParam(domain)).append(PARAM_USER_LOGIN_ID).append(encodeParam(user)).append(PARAM_USER_PASSWORD).append(encodeParam(pass)).append(PARAM_TIMESTAMP).append(timestamp);
		return urlParams.toString();
	}

	private static String encodeParam(String value)
	{
		try {
			// String.valueOf turns a missing (null) preference into the text "null", so an unset
			// value is sent as that word.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this unencoded fallback is not
			// expected to run.
			return String.valueOf(value);
		}
	}

	@Override protected void processGETSuccessResult(Response result)
	{
		// If user has logged out, just stop the polling
		if(!HmApplication.isSignedIn())
		{
			HmApplication.stopNotificationAlarm();
			return;
		}

		// Update last message poll time
		HmApplication.prefs().edit().putLong("pref_message_list_update_time", System.currentTimeMillis()).apply();

		// Read response
		String pollResult = null;
		try {
			// The body is read once here, and any read failure becomes an internal server error.
			pollResult = result.body().string();
		} catch (Exception e) {
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL,"Unable to read message list response");
		}
		
		// If no new messages - nothing to do, polling will roll over to next attempt
		if(pollResult != null && pollResult.length() != 0)
		{
			try
			{
				// New message(s) exist - need to load message list
				HmCoreService service = HmCoreService.getInstance();
				// A successful refresh returns at once, so the exception below is thrown only when
				// the refresh throws.
				service.refreshMessageList(true);
				return;
			}
			catch(Throwable ex)
			{
				// The raw reply is logged before the failure is reported.
				Log.e(LOG_TAG, "Unable to process polling response [" + pollResult + "]", ex);
			}
			
			throw new ResourceException(Status.SERVER_ERROR_INTERNAL);
		}
	}

	@Override protected void processGETErrorResult(String result)
	{
		// If user has logged out, just stop the polling
		if(!HmApplication.isSignedIn())
		{
			// While the user is still signed in, an error reply is ignored here.
			HmApplication.stopNotificationAlarm();
			return;
		}
	}
}
