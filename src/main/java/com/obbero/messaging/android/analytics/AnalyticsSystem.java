/*
 * Declares an analytics backend contract and a Firebase implementation of it. Events reach
 * FirebaseAnalyticsSystem through the inherited logEvent of AnalyticsSystemInitializationStrategy,
 * which buffers them until initialize sets the initialized flag. reportEvent then sends IDs in
 * SPECIAL_KEYS through logSpecialEvent and all others through logCustomEvent. logCustomEvent
 * rewrites IDs and keys with FirebaseEventParamConverter and packs the values in a Bundle. The
 * nested FirebaseUserPropertySystem shares the outer FirebaseAnalytics instance, converter and
 * lock.
 */
package com.obbero.messaging.android.analytics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.obbero.messaging.android.analytics.firebase.FirebaseEventParamConverter;
import com.obbero.messaging.android.utils.HmPhoneNumberUtil;
import com.obbero.messaging.android.utils.Log;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public interface AnalyticsSystem {

	void initialize(boolean hasUserConsent);

	void logEvent(Context context, String eventId, Map<String, String> parameters);

	UserPropertySystem getUserPropertySystem();

	public default void logException(Context context, String eventId, Exception ex)
	{
		Map<String,String> exceptionParams = new HashMap<>();
		// The exception's own message goes in as is, even when null; only a null cause message is
		// replaced by "unknown". A null ex throws here.
		exceptionParams.put(AnalyticsParameter.REASON, ex.getMessage());
		if (ex.getCause() != null)
			exceptionParams.put("cause", ex.getCause().getMessage() == null ? "unknown" : ex.getCause().getMessage());
		logEvent(context, eventId, exceptionParams);
	}

	class FirebaseAnalyticsSystem extends AnalyticsSystemInitializationStrategy {

		/**
		 * Membership routes an event to logSpecialEvent. Only the signup and signin success IDs
		 * become built-in Firebase events. The other six still gain the SIM parameters before
		 * going through logCustomEvent.
		 */
		static HashSet SPECIAL_KEYS = new HashSet();
		static {
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNUP_SUCCESS);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNUP_FAILED);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNIN_SUCCESS);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNIN_FAILED);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNUP_STARTED);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNIN_STARTED);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNIN_COMPLETED);
			SPECIAL_KEYS.add(AnalyticsManager.EVENT_SIGNUP_COMPLETED);
		}

		private static final String TAG = "FirebaseAnalyticsSystem";

		private FirebaseAnalytics mFirebaseAnalytics;
		private final FirebaseEventParamConverter firebaseEventParamConverter = new FirebaseEventParamConverter();

		/**
		 * Both lazy-initialization paths synchronize on this object; the initialized flag makes a
		 * repeated initialize call do nothing.
		 */
		private Object initLock = new Object();
		private FirebaseUserPropertySystem userPropertySystem = new FirebaseUserPropertySystem();

		public FirebaseAnalyticsSystem(Context applicationContext) {
			super(applicationContext);
		}

		@Override
		protected void reportEvent(Context context, String eventId, Map<String, String> parameters) {

			try {
				// A lazy start passes consent as true, which enables collection. It has an effect
				// only while initialized is still false, since initialize otherwise returns at
				// once.
				if (mFirebaseAnalytics == null) {
					synchronized (initLock) {
						Log.d(TAG,"Firebase analytics event called before initializing, initializing now...");
						initialize(true);
					}
				}

				if (SPECIAL_KEYS.contains(eventId)) {
					logSpecialEvent(eventId, parameters);
				} else {
					logCustomEvent(eventId, parameters);
				}
			} catch (Exception e) {
				// Any failure, including one thrown by the converter or Firebase, is logged at
				// warning level and the event is lost.
				Log.w("FirebaseAnalyticsSystem", "Issue logging Crashlytics event: " + e.getMessage());
			}
		}

		@Override
		public void initialize(boolean hasUserConsent) {
			// Runs only once, so later calls with a different consent value are ignored; for
			// example, initialize(false) followed by initialize(true) leaves collection disabled.
			if (!initialized) {
				initialized = true;
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
				mFirebaseAnalytics.setAnalyticsCollectionEnabled(hasUserConsent);
			}
		}

		@Override
		public UserPropertySystem getUserPropertySystem() {
			return userPropertySystem;
		}

		private void logSpecialEvent(String eventId, Map<String, String> parameters) {
			if (parameters == null) {
				// A null map is replaced so the common SIM parameters can be added.
				parameters = new HashMap<>();
			}

			// When the caller passes a map, this adds the operator and HNI entries to that same
			// map. The two success cases below log with a null bundle, so these entries are sent
			// only on the default branch.
			loadCommonParams(parameters);

			switch (eventId) {
				case AnalyticsManager.EVENT_SIGNUP_SUCCESS:
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, null);
					break;
				case AnalyticsManager.EVENT_SIGNIN_SUCCESS:
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
					break;
				default:
					logCustomEvent(eventId, parameters);
			}
		}

		private void loadCommonParams(Map<String, String> parameters) {
			parameters.put(AnalyticsManager.PARAM_SIM_OPERATOR, HmPhoneNumberUtil.getActiveOperatorName());
			parameters.put(AnalyticsManager.PARAM_SIM_HNI, HmPhoneNumberUtil.getCurrentHni());
		}

		private void logCustomEvent(String eventId, Map<String, String> parameters) {
			// The converted ID, not the caller's, is what Firebase receives; a null map logs the
			// event with no bundle.
			String actualEventId = firebaseEventParamConverter.convertToValidEventId(eventId);

			if (parameters == null) {
				mFirebaseAnalytics.logEvent(actualEventId, null);
			} else {
				Bundle bundle = convertParamsToBundle(parameters);
				mFirebaseAnalytics.logEvent(actualEventId, bundle);
			}
		}

		private Bundle convertParamsToBundle(Map<String, String> parameters) {
			Bundle bundle = new Bundle();

			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				// If two keys convert to the same name, the entry iterated later overwrites the
				// earlier one, because putString replaces an existing key.
				bundle.putString(firebaseEventParamConverter.convertToValidParamKey(parameter.getKey()), parameter.getValue());
			}

			return bundle;
		}

		/**
		 * Sets the Crashlytics user ID, and any exception is swallowed.
		 */
		public static void populateCrashlyticsFallbackUserIdentifier(Application application, String userId) {
			try
			{
				FirebaseCrashlytics.getInstance().setUserId(userId);
			}
			catch(Exception ex) {

			}
		}

		// Lets external callers set user properties through Firebase.
		public class FirebaseUserPropertySystem implements UserPropertySystem
		{
			public void setUserProperty(Context context, String key, String value) {
				try {
					if (mFirebaseAnalytics == null) {
						synchronized (initLock) {
							Log.d(TAG,"Firebase analytics event called before initializing, initializing now...");
							initialize(true);
						}
					}

					// Keys and values are rewritten by the converter before reaching Firebase, so
					// the stored property can differ from what the caller passed.
					String actualKey = firebaseEventParamConverter.convertToValidPropertyKey(key);
					String actualValue = firebaseEventParamConverter.convertToValidPropertyValue(value);
					mFirebaseAnalytics.setUserProperty(actualKey, actualValue);
				} catch (Exception e) {
					Log.w("FirebaseAnalyticsSystem", "Issue logging firebase user property: " + e.getMessage());
				}
			}

			public void setUserProperty(Context context, String key, int value) {
				// Sent as a decimal string, so 42 is stored as "42".
				setUserProperty(context, key, ""+value);
			}

			@Override
			public void incrementUserProperty(Context context, String key, int value) {
			}

			public void setUserProperty(Context context, String key, boolean value) {
				setUserProperty(context, key, value ? "true" : "false");
			}

			/**
			 * A null date is ignored; otherwise the value is stored as epoch milliseconds in a
			 * string, for example "1000" for one second after the epoch.
			 */
			public void setUserProperty(Context context, String key, Date value) {
				if (value != null)
					setUserProperty(context, key, "" + value.getTime());
			}

			@Override
			public void linkUserId(String s) {
				// Calls getInstance directly instead of using mFirebaseAnalytics, so it works
				// before initialize. The ""+s concatenation turns a null ID into the string
				// "null".
				FirebaseAnalytics.getInstance(applicationContext).setUserId(""+s);
				FirebaseCrashlytics.getInstance().setUserId(""+s);
			}

			@Override
			public void linkUserDevicePhone(String s) {

			}

			@Override
			public void linkUserEmail(String s) {

			}

			@Override
			public void linkUserFirstName(String s) {

			}

			@Override
			public void linkUserLastName(String s) {

			}

			@Override
			public void setFirebaseToken(Context context, String s) {

			}
		}
	}
}
