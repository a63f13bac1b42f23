/*
 * Defines the analytics facade that callers log through. Every convenience logEvent overload
 * builds a String map and ends in the single abstract logEvent(Context, String, Map) that an
 * implementation supplies. The interface also declares user-property and identity-linking calls.
 * It holds the shared event-name and parameter-key constants.
 */
package com.obbero.messaging.android.analytics;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public interface AnalyticsManager {

	void initialize(boolean hasUserConsent);


	default void logEvent(Context context, String eventId)
	{
		// The cast is required because a bare null would match both the Map and String[] overloads
		// and fail to compile; this is the only overload that passes a null map on.
		logEvent(context, eventId, (Map<String,String>)null);
	}

	default void logEvent(Context context,  String eventId, String key, String val)
	{
		// The capacity of 1 is only a hint; HashMap grows as entries are added, so the two-,
		// three- and four-pair overloads below still work.
		Map<String,String> params = new HashMap<>(1);
		params.put(key,val);
		logEvent(context, eventId, params);
	}

	default void logEvent(Context context,  String eventId, String  key1, String val1, String  key2, String val2)
	{
		Map<String,String> params = new HashMap<>(1);
		params.put(key1,val1);
		// If two keys are equal, the later put replaces the earlier, so key1 == key2 leaves only
		// val2 in the event.
		params.put(key2,val2);
		logEvent(context, eventId, params);
	}

	default void logEvent(Context context,  String eventId, String  key1, String val1, String  key2, String val2,  String  key3, String val3) {
		Map<String, String> params = new HashMap<>(1);
		params.put(key1, val1);
		params.put(key2, val2);
		params.put(key3, val3);
		logEvent(context, eventId, params);
	}

	default void logEvent(Context context,  String eventId, String  key1, String val1, String  key2, String val2,  String  key3, String val3, String key4, String val4)
	{
		Map<String,String> params = new HashMap<>(1);
		params.put(key1,val1);
		params.put(key2,val2);
		params.put(key3,val3);
		params.put(key4,val4);
		logEvent(context, eventId, params);
	}

	/**
	 * Reads the array as flattened key/value pairs, for example ["a","1","b","2"] becomes {a=1,
	 * b=2}.
	 */
	default void logEvent(Context context,  String eventId, String[] params)
	{
		Map<String,String> parameters = new HashMap<>(1);
		try
		{
			// With an odd length, the last step reads past the end and the exception is swallowed,
			// so ["a","1","b"] logs {a=1}. A null array throws on params.length and logs an empty
			// map.
			for (int i = 0; i < params.length; i=i+2)
				parameters.put(params[i], params[i+1]);
		}
		catch(Exception e)
		{
		}
		// Always passes a map, possibly empty, never null.
		logEvent(context,eventId, parameters);
	}

	default void logEvent(Context context,  AnalyticsEvent e)
	{
		// Passes the event's own params map rather than a copy, so any entries an implementation
		// adds also appear in the AnalyticsEvent; a null event throws here.
		logEvent(context, e.getEventId(), e.getParamMap());
	}

	/**
	 * Sole abstract logging method that every overload above reaches; parameters can be null, via
	 * the two-argument overload.
	 */
	void logEvent(Context context,  String eventId, Map<String, String> parameters);

	void logException(Context context, String eventId, Exception ex);

	// User Property Calls
	void setUserProperty(Context context, String key, String value);

	void setUserProperty(Context context, String key, int value);

	void incrementUserProperty(Context context, String key, int value);

	void setUserProperty(Context context, String key, boolean value);

	void setUserProperty(Context context, String key, Date value);

	void setSharedPreferencesProvider(SharedPreferencesProvider sharedPreferencesProvider);

	void linkUserId(String contactId);

	void linkUserDevicePhone(String devicePhoneNumber);

	void linkUserEmail(String emailAddress);

	void linkUserFirstName(String firstName);

	void linkUserLastName(String lastName);

	void setFirebaseToken(Context context, String token);

	/**
	 * Event IDs passed as eventId. FirebaseAnalyticsSystem.SPECIAL_KEYS includes the eight signin
	 * and signup IDs that end in completed, failed, started or success.
	 */
	public static final String EVENT_NOT_SIGNED_STARTED="not-signed.started";
	public static final String EVENT_NOT_SIGNED_SIGN_UP="not-signed.sign-up";
	public static final String EVENT_NOT_SIGNED_SIGNUP_PERSONAL="not-signed.sign-up-personal";
	public static final String EVENT_NOT_SIGNED_SIGNUP_PROFESSIONAL="not-signed.sign-up-professional";

	public static final String EVENT_SIGNIN_COMPLETED="signin.completed";
	public static final String EVENT_SIGNIN_FAILED="signin.failed";
	public static final String EVENT_SIGNIN_STARTED="signin.started";
	public static final String EVENT_SIGNIN_TIMEOUT="signin.timeout";
	/**
	 * FirebaseAnalyticsSystem logs this ID as Firebase's built-in LOGIN event without parameters.
	 */
	public static final String EVENT_SIGNIN_SUCCESS="signin.success";

	public static final String EVENT_SIGNUP_FAILED="signup.failed";
	public static final String EVENT_SIGNUP_STARTED="signup.started";
	/**
	 * FirebaseAnalyticsSystem logs this ID as Firebase's built-in SIGN_UP event without
	 * parameters.
	 */
	public static final String EVENT_SIGNUP_SUCCESS="signup.success";
    public static final String EVENT_SIGNUP_COMPLETED="signup.completed";

	public static final String EVENT_PAID_PLAN_CANCELED="paid-plan.canceled";
	public static final String EVENT_PAID_PLAN_ORDERED="paid-plan.ordered";
	public static final String EVENT_ACCOUNT_PLAN_DID_BECOME_PAID="account-plan.did-become-paid";
	public static final String EVENT_ACCOUNT_CREATED_CARRIER_OK="reg.account-created.carrier-ok";

	public static final String EVENT_PLAN_FALLBACK_CHOOSE_PERSONAL="plan-fallback.choose-personal";
	public static final String EVENT_PLAN_FALLBACK_CHOOSE_PROFESSIONAL="plan-fallback.choose-professional";

	public static final String EVENT_PUSH_NEW_TOKEN="push.new-token";
	public static final String EVENT_SESSION_RESTORE_START="session.restore.start";
	public static final String EVENT_SESSION_RESTORE_COMPLETE="session.restore.complete";
	public static final String EVENT_APP_OPEN="app.open";
	public static final String EVENT_FOLDER_VIEWED="folder.view";

	public static final String EVENT_ONBOARDING_SIGN_UP_REGISTRATION_COMPLETED="onboarding.activity_signup.registration-completed";
	public static final String EVENT_ACTIVATE_VIEW_STARTED = "onboarding.activity_activate.started";
	public static final String EVENT_ACTIVATE_PROGRESS_VIEW_STARTED = "onboarding.activity_activate-progress.started";
	public static final String EVENT_ACTIVATE_ADVANCE_TO_VERIFY = "onboarding.activity_activate.advance-to-verify";
	public static final String EVENT_TEST_CALL_FAILED = "onboarding.test-call.call-failed";
	public static final String EVENT_TEST_CALL_PLACED = "onboarding.test-call.call-initiated";
	public static final String EVENT_TEST_CALL_SUCCESS = "onboarding.test-call.call-success";
	public static final String EVENT_TEST_CALL_VIEW_STARTED = "onboarding.test-call-prompt.started";

	public static final String EVENT_REG_FUNNEL_ACCOUNT_COMPLETED = "reg.funnel.no_account.completed";

	public static final String EVENT_REG_FUNNEL_PRIOR_ACCOUNT_COMPLETED = "reg.funnel.prior_account.completed";
	public static final String EVENT_REG_HELLO_STARTED = "reg.hello.started";
	public static final String EVENT_REG_PLAN_GRADE_PERSONAL_STARTED = "reg.plan-grade-personal.started";
	public static final String EVENT_REG_PLAN_GRADE_PROFESSIONAL_STARTED = "reg.plan-grade-professional.started";
	public static final String EVENT_REG_PLAN_UPGRADE_WEB_STARTED = "reg.plan-upgrade.web-started";
	public static final String EVENT_REG_PLAN_UPGRADE_WEB_DONE = "reg.plan-upgrade.web-done";
	public static final String EVENT_REG_PLAN_UPGRADE_WEB_CANCELED = "reg.plan-upgrade.web-canceled";
	public static final String EVENT_REG_PLAN_FREE_CLICKED = "reg.plan-free.clicked";
	public static final String EVENT_REG_PLAN_BLOCKER_CLICKED = "reg.plan-blocker.clicked";
	public static final String EVENT_REG_PLAN_PRO_CLICKED = "reg.plan-pro.clicked";


	public static final String EVENT_REG_SIGNUP_COMPLETE_STARTED = "reg.signup-complete.started";

	public static final String EVENT_ECOMMERCE_PURCHASE = "ecommerce_purchase";

	public static final String EVENT_MESSAGE_VIEWED="message.view";

	public static final String EVENT_REGISTRATION_RESURRECTION="registration.resurrection";


	public static final String PARAM_NETWORK="network";
	public static final String PARAM_NETWORK_VALUE="networkvalue";
	public static final String PARAM_NETWORK_CONTRACT="networkcontract";
	public static final String PARAM_USER_CONTRACT="user_contract";
	public static final String PARAM_USER_SIM_OPERATOR="user_sim_operator";
	public static final String PARAM_USER_SIM_HNI="user_hni";
	/**
	 * FirebaseAnalyticsSystem fills this key and PARAM_SIM_HNI itself for events in SPECIAL_KEYS.
	 */
	public static final String PARAM_SIM_OPERATOR="sim_operator";
	public static final String PARAM_SIM_HNI="sim_hni";
}
