/*
 * Forwards app analytics events and user attributes to the Appboy (Braze) SDK, keeping only event
 * ids and property names found in two fixed sets filled in the static block. reportEvent turns the
 * string params map into event properties. The inner property system, handed out by
 * getUserPropertySystem, sets, unsets or increments attributes on the SDK's current user. Its link
 * methods and its string setter store the last value sent under "braze_"-prefixed
 * SharedPreferences keys and skip repeats, so setSharedPreferences must be called before any of
 * them. The int, boolean, date and increment methods send every call without that check.
 */
package com.obbero.messaging.android.analytics.braze;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.appboy.Appboy;
import com.appboy.AppboyFirebaseMessagingService;
import com.appboy.models.outgoing.AppboyProperties;
import com.google.firebase.messaging.RemoteMessage;
import com.obbero.messaging.android.analytics.AnalyticsSystemInitializationStrategy;
import com.obbero.messaging.android.analytics.SharedPreferencesNeeded;
import com.obbero.messaging.android.analytics.UserPropertySystem;
import com.obbero.messaging.android.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BrazeMarketingSystem extends AnalyticsSystemInitializationStrategy implements SharedPreferencesNeeded {

	private static final String TAG = "BrazeMarketingSystem";

	// Date user properties are sent to Braze as formatted strings.
	public static SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

	/**
	 * Overwritten by linkUserId each time a new id is sent to the SDK.
	 */
	private String lastUsedUserId = "NOT_LOGGED_IN";

	/**
	 * Property names are matched exactly and case-sensitively, so a name outside this set is
	 * dropped silently by every setter and by incrementUserProperty.
	 */
	private static Set<String> TRACKED_PROPERTY_IDS = new HashSet<String>();

	/**
	 * Event ids are matched exactly; reportEvent returns without any SDK call for ids outside this
	 * set.
	 */
	private static Set<String> TRACKED_EVENT_IDS = new HashSet<String>();

	/**
	 * Set through setSharedPreferences and read by the inner class; its "braze_"-prefixed keys act
	 * as a cache of what the SDK was last sent.
	 */
	SharedPreferences sharedPrefs;

	/**
	 * An inner class, so it reads the outer sharedPrefs and writes lastUsedUserId directly.
	 */
	BrazeUserPropertySystem userPropertySystem = new BrazeUserPropertySystem();


	static {
		TRACKED_PROPERTY_IDS.add("device_carrier");
		TRACKED_PROPERTY_IDS.add("device_greeting_type");
		TRACKED_PROPERTY_IDS.add("device_last_seen_ring_time");
		TRACKED_PROPERTY_IDS.add("device_last_platform_history_time");
		TRACKED_PROPERTY_IDS.add("device_last_ring_blocK_result_time");
		TRACKED_PROPERTY_IDS.add("app_rating");
		TRACKED_PROPERTY_IDS.add("last_call_session");
		TRACKED_PROPERTY_IDS.add("last_call_contact_perms");
		TRACKED_PROPERTY_IDS.add("last_call_calllog_perms");
		TRACKED_PROPERTY_IDS.add("last_call_screening_status");
		TRACKED_PROPERTY_IDS.add("message_view_last_time");
		TRACKED_PROPERTY_IDS.add("paid_plan_setup_status");
		TRACKED_PROPERTY_IDS.add("reg_flow");
		TRACKED_PROPERTY_IDS.add("welcome_screen");

		TRACKED_EVENT_IDS.add("welcome.intro");
		TRACKED_EVENT_IDS.add("welcome.intro.click");
		TRACKED_EVENT_IDS.add("welcome.intro.swipe");
		TRACKED_EVENT_IDS.add("reg.hello.started");
		TRACKED_EVENT_IDS.add("reg.signup-complete.started");
		TRACKED_EVENT_IDS.add("reg.funnel.no_account.started");
		TRACKED_EVENT_IDS.add("reg.funnel.no_account.completed");
		TRACKED_EVENT_IDS.add("reg.funnel.prior_account.started");
		TRACKED_EVENT_IDS.add("reg.funnel.prior_account.completed");
		TRACKED_EVENT_IDS.add("reg.no_account.test-call.initiated");
		TRACKED_EVENT_IDS.add("reg.no_account.test-call.success");
		TRACKED_EVENT_IDS.add("reg.no_account.test-call.failed");
		TRACKED_EVENT_IDS.add("marketing.loyal-message-user");
		TRACKED_EVENT_IDS.add("folder.view");
		TRACKED_EVENT_IDS.add("message.view");
		TRACKED_EVENT_IDS.add("permission_grant.screening");
		TRACKED_EVENT_IDS.add("permission_grant.calls");
		TRACKED_EVENT_IDS.add("permission_grant.call_log");
		TRACKED_EVENT_IDS.add("permission_grant.phoneapp");
		TRACKED_EVENT_IDS.add("permission_grant.contacts");
		TRACKED_EVENT_IDS.add("nav.drawer.upgrade");
		TRACKED_EVENT_IDS.add("paid-plan.ordered");
		TRACKED_EVENT_IDS.add("paid-plan.canceled");
		TRACKED_EVENT_IDS.add("app.started");
		TRACKED_EVENT_IDS.add("signup.started");
		TRACKED_EVENT_IDS.add("signup.completed");
		TRACKED_EVENT_IDS.add("signup.failed");
		TRACKED_EVENT_IDS.add("signin.started");
		TRACKED_EVENT_IDS.add("signin.completed");
		TRACKED_EVENT_IDS.add("signin.failed");
		TRACKED_EVENT_IDS.add("subscription.started");
		TRACKED_EVENT_IDS.add("subscription.started.completed");
		TRACKED_EVENT_IDS.add("subscription.expired");
	}

	public BrazeMarketingSystem(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	public void initialize(boolean haveUserConsent) {
		// Only sets the inherited initialized flag; a call without consent leaves it as it was,
		// and later calls once it is true change nothing.
		if (haveUserConsent && !initialized) {

			initialized = true;
		}
	}

	@Override
	protected void reportEvent(Context context, String eventId, Map<String, String> params) {

		//DON'T report events not on the list of tracked events...
		if (!TRACKED_EVENT_IDS.contains(eventId)) {

			return;
		}

		// Stays null when params is null, which picks the no-properties logEvent call below; an
		// empty but non-null map still produces an empty properties object.
		AppboyProperties properties = null;

		if (params != null) {

			properties = new AppboyProperties();

			for (Map.Entry<String, String> keyValuePair : params.entrySet()) {

				// Every value goes to the SDK as a string, e.g. {"source": "menu"} becomes one
				// string property named source.
				properties.addProperty(keyValuePair.getKey(), keyValuePair.getValue());
			}
		}

		if (properties != null) {

			Appboy.getInstance(context).logCustomEvent(eventId, properties);

		} else {

			Appboy.getInstance(context).logCustomEvent(eventId);
		}
	}

	@Override
	public void setSharedPreferences(SharedPreferences sharedPrefs) {

		this.sharedPrefs = sharedPrefs;
	}

	@Override
	public UserPropertySystem getUserPropertySystem() {
		return userPropertySystem;
	}

	class BrazeUserPropertySystem implements UserPropertySystem {

		/**
		 * An empty id is ignored; the stored "braze_userid" defaults to "NOT_LOGGED_IN", so the
		 * first real id is always sent. Example: stored "42", call with "42" returns at once; call
		 * with "43" switches the SDK user and stores "43".
		 */
		public void linkUserId(String userId) {

			if (userId.length() > 0) {

				if (sharedPrefs.getString("braze_userid", "NOT_LOGGED_IN").equals(userId)) {

					return;
				}

				Log.d(TAG, "Linked user ID {" + userId + "} to Braze");

				lastUsedUserId = userId;

				Appboy.getInstance(applicationContext).changeUser("" + userId);

				// Stored after the SDK call, so the next call with the same id is skipped.
				sharedPrefs.edit().putString("braze_userid", userId).apply();
			}
		}

		/**
		 * Null or empty emails are ignored. Because the stored "braze_email" defaults to null, the
		 * first non-empty email is always sent; after that, only a changed value reaches the SDK.
		 */
		@Override
		public void linkUserEmail(String email) {

			if (!TextUtils.isEmpty(email)) {

				String oldEmail = sharedPrefs.getString("braze_email", null);

				if (!TextUtils.equals(oldEmail, email)) {

					Log.d(TAG, "Linked email {" + email + "} to Braze");

					Appboy.getInstance(applicationContext).getCurrentUser().setEmail(email);

					sharedPrefs.edit().putString("braze_email", email).apply();
				}
			}
		}

		/**
		 * Same skip-if-unchanged scheme as the email, keyed on "braze_first".
		 */
		@Override
		public void linkUserFirstName(String firstName) {

			if (!TextUtils.isEmpty(firstName)) {

				String oldName = sharedPrefs.getString("braze_first", null);

				if (!TextUtils.equals(oldName, firstName)) {

					Log.d(TAG, "Linked first name {" + firstName + "} to Braze");

					Appboy.getInstance(applicationContext).getCurrentUser().setFirstName(firstName);

					sharedPrefs.edit().putString("braze_first", firstName).apply();
				}
			}
		}

		/**
		 * Same scheme, keyed on "braze_last".
		 */
		@Override
		public void linkUserLastName(String lastName) {

			if (!TextUtils.isEmpty(lastName)) {

				String oldName = sharedPrefs.getString("braze_last", null);

				if (!TextUtils.equals(oldName, lastName)) {

					Log.d(TAG, "Linked last name {" + lastName + "} to Braze");

					Appboy.getInstance(applicationContext).getCurrentUser().setLastName(lastName);

					sharedPrefs.edit().putString("braze_last", lastName).apply();
				}
			}
		}

		/**
		 * Same scheme, keyed on "braze_phone".
		 */
		@Override
		public void linkUserDevicePhone(String userPhone) {

			if (!TextUtils.isEmpty(userPhone)) {

				String oldPhone = sharedPrefs.getString("braze_phone", null);

				if (!TextUtils.equals(oldPhone, userPhone)) {

					Log.d(TAG, "Linked phone {" + userPhone + "} to Braze");

					Appboy.getInstance(applicationContext).getCurrentUser().setPhoneNumber(userPhone);

					sharedPrefs.edit().putString("braze_phone", userPhone).apply();
				}
			}
		}

		@Override
		public void setUserProperty(Context context, String propertyName, String value) {

			if (!TRACKED_PROPERTY_IDS.contains(propertyName)) {

				return;
			}

			// The cache key is the property name with a prefix, e.g. "paid_plan_setup_status" is
			// read from "braze_paid_plan_setup_status".
			String oldValue = sharedPrefs.getString("braze_"+ propertyName, null);

			// Skip if the value stored in shared prefs already equals the new one.
			if (TextUtils.equals(oldValue, value)) {

				return;
			}

			// A null or empty value removes the attribute instead of setting an empty string.
			if (!TextUtils.isEmpty(value)) {

				Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(propertyName, value);

			} else {

				Appboy.getInstance(context).getCurrentUser().unsetCustomUserAttribute(propertyName);
			}

			// Null and empty both store "", so a later "" call is skipped but a later null call
			// unsets again, since TextUtils.equals treats null and "" as different.
			if (TextUtils.isEmpty(value)) {

				sharedPrefs.edit().putString("braze_" + propertyName, "").apply();

			} else {

				sharedPrefs.edit().putString("braze_" + propertyName, value).apply();
			}
		}

		/**
		 * Unlike the string overload, no cached value is checked, so each call reaches the SDK.
		 */
		@Override
		public void setUserProperty(Context context, String propertyName, int value) {

			if (!TRACKED_PROPERTY_IDS.contains(propertyName)) {

				return;
			}

			Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(propertyName, value);
		}

		@Override
		public void incrementUserProperty(Context context, String propertyName, int order) {

			if (!TRACKED_PROPERTY_IDS.contains(propertyName)) {

				return;
			}

			// Adds order to the attribute's current value on the SDK side, e.g. order 1 adds one;
			// nothing is cached locally.
			Appboy.getInstance(context).getCurrentUser().incrementCustomUserAttribute(propertyName, order);
		}

		@Override
		public void setUserProperty(Context context, String propertyName, boolean value) {

			if (!TRACKED_PROPERTY_IDS.contains(propertyName)) {

				return;
			}

			Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(propertyName, value);
		}

		@Override
		public void setUserProperty(Context context, String propertyName, Date value) {

			if (!TRACKED_PROPERTY_IDS.contains(propertyName)) {

				return;
			}

			// A null date unsets the attribute; otherwise the formatted string is sent.
			if (value != null) {

				Appboy.getInstance(context).getCurrentUser().setCustomUserAttribute(propertyName, DATETIME_FORMATTER.format(value));

			} else {

				Appboy.getInstance(context).getCurrentUser().unsetCustomUserAttribute(propertyName);
			}
		}

		@Override
		public void setFirebaseToken(Context context, String token) {

			// Any exception from registration is logged and not rethrown, so callers continue.
			try {

				Appboy.getInstance(context).registerAppboyPushMessages(token);

			} catch (Exception ex) {

				Log.e(TAG, "Exception while registering Firebase token with Braze.", ex);
			}
		}
	}

	/**
	 * Static pass-through that lets a messaging service hand an incoming Firebase message to the
	 * SDK and returns the SDK's boolean result.
	 */
	public static boolean handleBrazeRemoteMessage(Service context, RemoteMessage message) {

		return AppboyFirebaseMessagingService.handleBrazeRemoteMessage(context, message);
	}
}
